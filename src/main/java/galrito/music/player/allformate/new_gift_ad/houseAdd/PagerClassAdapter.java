/*
 * Builds one ViewPager page per ad, showing its media image, name and title, and a tap opens the
 * ad URL in another activity. instantiateItem inflates the page, adds it to the container and
 * returns the view itself as the page key. isViewFromObject then matches views by identity, and
 * destroyItem removes that same view.
 */
package galrito.music.player.allformate.new_gift_ad.houseAdd;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import galrito.music.player.allformate.R;
import galrito.music.player.allformate.new_gift_ad.nativead.NativeClass;

import java.util.ArrayList;

public class PagerClassAdapter extends PagerAdapter {

    public ArrayList<NativeClass.AdItem> ads;
    public Context context;


    public PagerClassAdapter(Context context, ArrayList<NativeClass.AdItem> data) {


        this.ads = data;
        this.context = context;

    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // The object is the page view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }


    @Override
    public int getCount() {
        return ads.size();
    }




    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.nativepageritem, container, false);
        // PagerAdapter expects instantiateItem to add the page itself, which is why the inflate
        // call passes false.
        container.addView(layout);

        ImageView mediaView=layout.findViewById(R.id.ads_icon);
        TextView nameView=layout.findViewById(R.id.ads_name);
        TextView titleView=layout.findViewById(R.id.title);
        // Unlike the list rows, this uses the larger media image and shows no spinner.
        Glide.with(context).load(ads.get(position).getAds_media()).into(mediaView);
        nameView.setText(ads.get(position).getAds_name());
        titleView.setText(ads.get(position).getAds_title());


        layout.setOnClickListener(view ->{

            try {

                Uri uri=Uri.parse(ads.get(position).getAds_url());
                Intent intent=new Intent(Intent.ACTION_VIEW,uri);
                // The context may not be an Activity, so the flag is needed to start one from it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);


            } catch (Exception e) {
                // A bad URL or a missing handler only logs a stack trace.
                e.printStackTrace();


            }
        });





        return layout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // Identity works because the key object is the page view itself.
        return view == object;
    }

}
