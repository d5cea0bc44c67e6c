/*
 * Feeds a RecyclerView from one list of AlbumItem, showing each entry either as an album row or as
 * an inline native ad slot depending on the entry's isSelected flag. Rows show the name, a size
 * resolved from the item's URI, a formatted date-taken time and a Glide-loaded image. Taps and
 * popup-menu choices go to the PlaybackListener with the item's path and bind-time position. Ad
 * holders request an ad as soon as they are created, but only when a connected network is
 * reported, and hide their card when offline or when loading fails.
 */
package app.video.adapter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.widget.PopupMenu;

import com.bumptech.glide.Glide;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import app.media.FileSizeUtils;
import app.player.callback.PlaybackListener;
import app.player.events.MediaUtils;
import app.ui.recycler.SectionTextProvider;

import galrito.music.player.allformate.R;
import galrito.music.player.allformate.activities.utilsvideo.utilsvideothumbnail.CustomImageView;
import galrito.music.player.allformate.models.AlbumItem;

import java.util.ArrayList;

/**
 * Holders are created per view type, and onBindViewHolder casts only type 0 holders, so every
 * value getItemViewType returns must have a case in onCreateViewHolder.
 */
public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionTextProvider {
    public final Context context;
    public PlaybackListener listener;
    /**
     * Held by reference, so changes the caller makes to this list are seen here, though the
     * RecyclerView redraws only after a notify call.
     */
    public ArrayList<AlbumItem> albums;


    public AlbumAdapter(Context context, ArrayList<AlbumItem> albums, PlaybackListener playbackListener ) {
        this.context = context;
        this.albums = albums;


        try {
            this.listener = playbackListener;
        } catch (ClassCastException e) {
            throw new ClassCastException("Parent class must implement VideoUserInteraction");
        }
    }




    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the RecyclerView shows an empty list instead of
        // calling size on null.
        if (albums != null) {
            return albums.size();
        }
        return 0;
    }

    // View type 1 is a native ad slot, 0 a regular item row
    @Override
    public int getItemViewType(final int position) {
        // Ads appear only where the list itself holds entries whose isSelected returns true; the
        // adapter inserts no extra positions.
        return (albums.get(position).isSelected()) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 0:
                // Inflating against parent without attaching lets the row take its layout params
                // from the RecyclerView, which attaches the view itself.
                View rowView = LayoutInflater.from(context).inflate(R.layout.item_video, parent, false);
                holder = new AlbumViewHolder(rowView);
                break;
            case 1:
                View adSlotView = LayoutInflater.from(context).inflate(R.layout.item_native_adapter, parent, false);
                // The ad request starts inside this constructor, so a load happens once per new ad
                // holder, not on each bind; a recycled holder keeps the ad it already shows.
                holder = new NativeAdViewHolder(adSlotView);
                break;
            default:
                holder = null;
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final AlbumItem album = albums.get(position);

        // The holder's own type decides the cast; RecyclerView hands back a holder built for the
        // same type that getItemViewType gave this position.
        int type = holder.getItemViewType();

        // Ad slots need no binding here, since their content comes from the load started when the
        // holder was created.
        if (type == 0) {

            AlbumViewHolder rowHolder = (AlbumViewHolder) holder;
            rowHolder.titleView.setText(album.getName());
            // The formatted date-taken time fills the view that rows otherwise use for duration.
            String date = MediaUtils.formatTime(album.getDateTaken());


            // The size is computed from the item's URI on every bind.
            String formattedSize = FileSizeUtils.getFileSize(context,album.getUri(context));

            rowHolder.sizeView.setText(formattedSize);
            rowHolder.durationView.setText(date);

            // Glide loads whatever getSubtitle returns into the row's image view, replacing any
            // earlier request made for the same recycled view.
            Glide.with(context).load(album.getSubtitle()).into(rowHolder.thumbnailView);

            // Passes the path as a string, the position captured at bind time, the item's duration
            // and true; the matching call in VideoAdapter passes false, which lets the listener
            // tell the two lists apart.
            rowHolder.itemView.setOnClickListener(view -> {
                listener.onVideoClick(String.valueOf(album.getPath()), position, album.getDuration(), true);
            });


            rowHolder.moreButton.setOnClickListener(view -> {
                // A new menu is built on each tap and anchored to the more button.
                PopupMenu popupMenu = new PopupMenu(rowHolder.itemView.getContext(), rowHolder.moreButton);
                popupMenu.getMenuInflater().inflate(R.menu.menu_video_long_press, popupMenu.getMenu());

                popupMenu.setOnMenuItemClickListener(item -> {
                    // Returning true marks the menu click as handled.
                    listener.onVideoMenuItemClick(String.valueOf(album.getPath()) ,item.getItemId(), position);
                    return true;
                });

                popupMenu.show();
            });

        }
    }
    @Override
    public String getPopupText(int position) {
        ArrayList<AlbumItem> arrayList = this.albums;
        if (arrayList != null) {
            // A null or empty list gives an empty string; otherwise the first character of the
            // name is used, so a name of "Holiday" gives "H".
            if (arrayList.size() != 0) {
                return Character.toString(this.albums.get(position).getName().charAt(0));
            }
        }
        return "";
    }

    public static class AlbumViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView,sizeView,durationView;
        public CustomImageView thumbnailView;
        public ImageView moreButton;

        /**
         * Views are looked up once per holder so binding only sets their content; the view named
         * for duration receives the date here.
         */
        public AlbumViewHolder(View view) {
            super(view);
            moreButton = view.findViewById(R.id.ic_more);
            titleView = view.findViewById(R.id.VideoTitleNew);
            sizeView = view.findViewById(R.id.VideoSizeNew);
            thumbnailView = view.findViewById(R.id.VideoThumbnailNew);
            durationView = view.findViewById(R.id.VideoDurationNew);

        }

    }


    /**
     * Inner rather than static so it can reach the adapter's context and network check.
     */
    public class NativeAdViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout adContainer;
        public LinearLayout nativeCard;

        public NativeAdViewHolder(View view) {
            super(view);
            adContainer = view.findViewById(R.id.admob_native_container);
            nativeCard = view.findViewById(R.id.native_card);

            // Connectivity is checked only once, at creation, so a card hidden while offline stays
            // hidden for the life of this holder.
            if (checkNetwork(AlbumAdapter.this)) {
                loadNativeAd();

            } else {
                nativeCard.setVisibility(View.GONE);
            }
        }

        public final void loadNativeAd() {
            // The ad unit id is read from a string resource.
            AdLoader.Builder builder = new AdLoader.Builder(context, getContext(AlbumAdapter.this).getString(R.string.admob_native_id));
            builder.forUnifiedNativeAd(unifiedNativeAd -> {
                // A fresh ad view is inflated for each delivered ad, and its sub-views are
                // registered before populateAdView fills them and setNativeAd is called.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(getContext(AlbumAdapter.this)).inflate(R.layout.admob_native_video, null);
                adView.setMediaView(adView.findViewById(R.id.media_view));
                adView.setHeadlineView(adView.findViewById(R.id.primary));
                adView.setBodyView(adView.findViewById(R.id.secondary));
                adView.setCallToActionView(adView.findViewById(R.id.cta));
                adView.setIconView(adView.findViewById(R.id.icon));
                populateAdView(unifiedNativeAd, adView);
                nativeCard.setVisibility(View.VISIBLE);
                // Clearing first keeps only the latest ad in the container if this callback runs
                // more than once.
                adContainer.removeAllViews();
                adContainer.addView(adView);
            });
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // On failure the card collapses, so the slot takes no space in the list.
                    nativeCard.setVisibility(View.GONE);
                }
            });
            builder.withNativeAdOptions(new com.google.android.gms.ads.formats.NativeAdOptions.Builder().build());
            builder.build().loadAd(new AdRequest.Builder().build());
        }

        public void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            // A missing icon is made INVISIBLE rather than GONE, so it keeps its space and the
            // layout does not shift.
            com.google.android.gms.ads.formats.NativeAd.Image icon = nativeAd.getIcon();
            if (icon == null) {
                adView.getIconView().setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
            // Called last, after every asset view is filled, so the ad is registered with a
            // complete view.
            adView.setNativeAd(nativeAd);
        }
    }


    public final boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null and therefore false; otherwise the result is the active
        // network's connected state.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Static helper that the inner ad holder uses to reach the enclosing adapter's network check.
     */
    public static boolean checkNetwork(AlbumAdapter albumAdapter) {
        return albumAdapter.isNetworkConnected();
    }

    public static Context getContext(AlbumAdapter albumAdapter) {
        return albumAdapter.context;
    }
}
