/*
 * Feeds a RecyclerView from one list of VideoModel, showing each entry either as a video row or as
 * an inline native ad slot according to the entry's isPlaceholder flag. Rows show the title
 * without its extension, a formatted byte size, the stored duration text and a Glide-loaded
 * thumbnail. Taps and popup-menu choices are forwarded to the PlaybackListener with the video's
 * path and bind-time position. Ad holders start their own request on creation, only when a
 * connected network is reported, and collapse their card when offline or on failure. getPopupText
 * gives the first title character for a fast-scroll popup.
 */
package app.video.adapter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;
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

import app.player.callback.PlaybackListener;
import app.ui.recycler.SectionTextProvider;
import app.util.format.FileSizeFormatter;

import galrito.music.player.allformate.R;
import galrito.music.player.allformate.activities.utilsvideo.utilsvideothumbnail.CustomImageView;
import galrito.music.player.allformate.models.VideoModel;

import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionTextProvider {
    public final Context context;
    public PlaybackListener listener;
    /**
     * The reference is final but the list contents are not, and any changes the caller makes
     * appear only after the adapter is notified.
     */
    public final ArrayList<VideoModel> videos;

    public VideoAdapter(Context context, ArrayList<VideoModel> videos, PlaybackListener playbackListener)
    {
        this.context = context;
        this.videos = videos;
        try {
            this.listener = playbackListener;
        }
        catch (ClassCastException e) {
            throw new ClassCastException("Parent class must implement VideoUserInteraction");
        }
}
    // View type 1 is a native ad slot, 0 a regular video row
    @Override
    public int getItemViewType(final int position) {
        // Placeholder entries in the list become ad slots in place; no extra positions are added
        // for ads.
        return (videos.get(position).isPlaceholder()) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 0:
                // Inflated without attaching so the row gets layout params from the RecyclerView,
                // which attaches it itself.
                View rowView = LayoutInflater.from(context).inflate(R.layout.item_video, parent, false);
                holder = new VideoViewHolder(rowView);
                break;
            case 1:
                View adSlotView = LayoutInflater.from(context).inflate(R.layout.item_native_adapter, parent, false);
                // Creating this holder triggers the ad load, so loads happen per new holder, while
                // recycled ad holders are reused with their current ad.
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
        final VideoModel video = videos.get(position);

        // The holder's type matches the type getItemViewType gave this position, which makes the
        // cast below sound for type 0.
        int type = holder.getItemViewType();

        // Ad slots are left untouched on bind; their content is filled by their own load callback.
        if (type == 0) {

            VideoViewHolder rowHolder = (VideoViewHolder) holder;
            // Only the last extension is stripped, so "clip.mp4" shows as "clip" and "a.b.mkv" as
            // "a.b".
            rowHolder.titleView.setText(org.apache.commons.io.FilenameUtils.removeExtension(video.getTitle()));
            String duration = video.getDuration();

            // The size is formatted from the stored byte count, with no file lookup during bind.
            String formattedSize = FileSizeFormatter.formatSize(video.getSize());

            rowHolder.sizeView.setText(formattedSize);
            rowHolder.durationView.setText(duration);

            // Glide loads the stored thumbnail into the row's image view and replaces any previous
            // request for that recycled view.
            Glide.with(context).load(video.getThumbnail()).into(rowHolder.thumbnailView);

            rowHolder.itemView.setOnClickListener(view -> {
                // Passes the path, the position captured at bind time, the video's id and false,
                // where AlbumAdapter passes a duration and true.
                listener.onVideoClick(String.valueOf(video.getPath()), position, video.getId(), false);
            });


            rowHolder.moreButton.setOnClickListener(view -> {
                // The menu is rebuilt on each tap and anchored to the more button.
                PopupMenu popupMenu = new PopupMenu(rowHolder.itemView.getContext(), rowHolder.moreButton);
                popupMenu.getMenuInflater().inflate(R.menu.menu_video_long_press, popupMenu.getMenu());

                popupMenu.setOnMenuItemClickListener(item -> {
                    // Returning true tells the menu the click was consumed.
                    listener.onVideoMenuItemClick(String.valueOf(video.getPath()) ,item.getItemId(), position);
                    return true;
                });

                popupMenu.show();
            });

        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items instead of failing.
        if (videos!= null){
            return videos.size();
        }
        else {
            return 0;
        }
    }

    @Override
    public String getPopupText(int position) {
        ArrayList<VideoModel> arrayList = this.videos;
        if (arrayList != null) {
            // TextUtils.isEmpty covers both null and empty titles, so charAt(0) below always has a
            // character to read.
            if (arrayList.size() != 0 && !TextUtils.isEmpty(this.videos.get(position).getTitle())) {
                // The popup label is the title's first character. A null or empty list, or a
                // null or empty title (as on the ad slot), gives an empty string.
                return Character.toString(this.videos.get(position).getTitle().charAt(0));
            }
        }

        return "";
    }


    /**
     * Static holder that caches the row's view lookups so each bind only sets content.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView,sizeView,durationView;
        public CustomImageView thumbnailView;
        public ImageView moreButton;

        public VideoViewHolder(View view) {
            super(view);
            moreButton = view.findViewById(R.id.ic_more);
            titleView = view.findViewById(R.id.VideoTitleNew);
            sizeView = view.findViewById(R.id.VideoSizeNew);
            thumbnailView = view.findViewById(R.id.VideoThumbnailNew);
            durationView = view.findViewById(R.id.VideoDurationNew);

        }

    }


    /**
     * Inner so it can use the adapter's context and network check without extra references.
     */
    public class NativeAdViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout adContainer;
        public LinearLayout nativeCard;

        public NativeAdViewHolder(View view) {
            super(view);
            adContainer = view.findViewById(R.id.admob_native_container);
            nativeCard = view.findViewById(R.id.native_card);

            // Connectivity is tested once, at creation; a card hidden offline stays hidden for
            // this holder's lifetime.
            if (checkNetwork(VideoAdapter.this)) {
                loadNativeAd();

            } else {
                nativeCard.setVisibility(View.GONE);
            }
        }

        public final void loadNativeAd() {
            // The ad unit id comes from a string resource.
            AdLoader.Builder builder = new AdLoader.Builder(context, getContext(VideoAdapter.this).getString(R.string.admob_native_id));
            builder.forUnifiedNativeAd(unifiedNativeAd -> {
                // Each delivered ad gets a freshly inflated view whose asset views are registered
                // before being filled.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(getContext(VideoAdapter.this)).inflate(R.layout.admob_native_video, null);
                adView.setMediaView(adView.findViewById(R.id.media_view));
                adView.setHeadlineView(adView.findViewById(R.id.primary));
                adView.setBodyView(adView.findViewById(R.id.secondary));
                adView.setCallToActionView(adView.findViewById(R.id.cta));
                adView.setIconView(adView.findViewById(R.id.icon));
                populateAdView(unifiedNativeAd, adView);
                nativeCard.setVisibility(View.VISIBLE);
                // Removing old children first leaves only the newest ad in the slot.
                adContainer.removeAllViews();
                adContainer.addView(adView);
            });
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // A failed load collapses the card so the slot takes no visible space.
                    nativeCard.setVisibility(View.GONE);
                }
            });
            // Default native ad options are used.
            builder.withNativeAdOptions(new com.google.android.gms.ads.formats.NativeAdOptions.Builder().build());
            builder.build().loadAd(new AdRequest.Builder().build());
        }

        public void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            com.google.android.gms.ads.formats.NativeAd.Image icon = nativeAd.getIcon();
            // INVISIBLE keeps the icon's space when the ad has no icon, so the ad's layout stays
            // the same.
            if (icon == null) {
                adView.getIconView().setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
            // Registering the ad comes after all asset views are filled.
            adView.setNativeAd(nativeAd);
        }
    }


    public final boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network yields null and so false; otherwise the active network's connected
        // state is returned.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    public static boolean checkNetwork(VideoAdapter videoAdapter) {
        return videoAdapter.isNetworkConnected();
    }

    /**
     * Static accessor giving the inner ad holder the adapter's context for inflating and reading
     * resources.
     */
    public static Context getContext(VideoAdapter videoAdapter) {
        return videoAdapter.context;
    }
}
