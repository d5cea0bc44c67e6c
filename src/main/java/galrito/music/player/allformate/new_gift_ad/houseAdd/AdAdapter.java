/*
 * Lists ad items in a RecyclerView, one row per item: the icon loads through Glide while a spinner
 * shows, the name is set as text, and a tap opens the item's URL in another activity. The adapter
 * keeps the list reference it is given, so edits to that list appear only after the caller sends a
 * notify call.
 */
package galrito.music.player.allformate.new_gift_ad.houseAdd;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import galrito.music.player.allformate.R;
import galrito.music.player.allformate.new_gift_ad.nativead.NativeClass;

import java.util.ArrayList;

public class AdAdapter extends RecyclerView.Adapter<AdAdapter.MyVholder> {

    public Context context;
    public ArrayList<NativeClass.AdItem> adsList;

    public AdAdapter(Context context, ArrayList<NativeClass.AdItem> list){

        this.context = context;
        this.adsList = list;
    }

    @Override
    public int getItemCount() {
        // The row count is the list size, so a null list fails here on the first layout.
        return adsList.size();
    }

    @Override
    public void onBindViewHolder(final MyVholder holder, final int position) {

        // Both callbacks hide the spinner, so it disappears whether the icon loads or fails;
        // returning false lets Glide still put the image, or its own failure handling, into the
        // target.
        Glide.with(context)
                .load(adsList.get(position).getAds_icon()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                return false;
            }
        }).into(holder.iconView);

        holder.nameView.setText(adsList.get(position).getAds_name());

        // The lambda uses the position from this bind, and the URL is read only when the row is
        // tapped.
        holder.itemView.setOnClickListener(view -> {
            try {
                Uri uri=Uri.parse(adsList.get(position).getAds_url());
                Intent intent=new Intent(Intent.ACTION_VIEW,uri);
                // The context may not be an Activity, and starting an activity from a non-Activity
                // context without this flag throws.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            } catch (Exception e) {
                // This catches, for example, a missing handler for the URI or a null URL, so a bad
                // ad only logs a stack trace and never crashes the list.
                e.printStackTrace();
            }
        });

    }

    @Override
    public MyVholder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent supplies layout params, but attachToRoot is false because RecyclerView
        // attaches the row itself.
        View view= LayoutInflater.from(context).inflate(R.layout.ads_itms,viewGroup,false);
        return new MyVholder(view);
    }

    public static class MyVholder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;

        public ProgressBar progressBar;
        public MyVholder(View itemView) {
            super(itemView);

            // The views are looked up once per holder and reused on every rebind.
            progressBar=itemView.findViewById(R.id.progressBar);
            iconView=itemView.findViewById(R.id.ads_singal_item);
            nameView=itemView.findViewById(R.id.app_name);
        }
    }
}
