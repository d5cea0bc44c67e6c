/*
 * Player screen for the second theme: it inflates its layout, binds the base fragment's controls,
 * places a newly created AdView in the banner slot, sets up album art and lists songs in a
 * horizontal queue. The repeat and shuffle icons track PlaybackController's modes, and each click
 * toggles a mode there and then refreshes both icons. queueRecycler must be bound in onCreateView
 * before setupQueueList runs, because that method dereferences it.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;

import com.google.android.gms.ads.AdView;

import galrito.music.player.allformate.R;

import app.adapters.SongQueueAdapter;
import app.audio.SongLoader2;
import app.playback.PlaybackController;

public class ThemeTwoFragment extends BaseThemeFragment {

    public RecyclerView queueRecycler;
    public SongQueueAdapter queueAdapter;
    public LinearLayout adContainer;

    /**
     * Requests a smart banner and starts loading. The listener set afterwards has empty bodies, so
     * load, click or failure events do nothing here.
     */
    public static void loadBannerAd(Activity activity, AdView adView) {
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("YOUR_TEST_DEVICE_ID");
        AdRequest adRequest = builder.build();
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClicked() {

            }
        });
    }

    @Override
    public void updateRepeatIcon() {
        // Mode 0 shows repeat2 and mode 1 shows repeat_theme2; other values leave the icon as it
        // is. Each call replaces the click listener with one that toggles repeat and then redraws
        // both buttons.
        if (repeatButton != null && getActivity() != null) {
            if (PlaybackController.getRepeatMode() == 0) {
                repeatButton.setImageDrawable(getResources().getDrawable(R.drawable.repeat2));
            } else if (PlaybackController.getRepeatMode() == 1) {
                repeatButton.setImageDrawable(getResources().getDrawable(R.drawable.repeat_theme2));
            }
            repeatButton.setOnClickListener(v -> {
                PlaybackController.toggleRepeat();
                updateRepeatIcon();
                updateShuffleIcon();
            });
        }
    }

    @Override
    public void updateShuffleIcon() {
        // Mode 0 shows shuffle2 and every other mode shows shuffle_theme2. A click toggles shuffle
        // and then redraws both icons.
        if (shuffleButton != null && getActivity() != null) {
            if (PlaybackController.getShuffleMode() == 0) {
                shuffleButton.setImageDrawable(getResources().getDrawable(R.drawable.shuffle2));
            } else {
                shuffleButton.setImageDrawable(getResources().getDrawable(R.drawable.shuffle_theme2));
            }

            shuffleButton.setOnClickListener(v -> {
                PlaybackController.toggleShuffle();
                updateShuffleIcon();
                updateRepeatIcon();
            });
        }
    }

    /**
     * Puts the songs from SongLoader2.querySongs in a horizontal list and scrolls to three before
     * the current index; for example, index 4 scrolls to position 1.
     */
    public final void setupQueueList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        queueRecycler.setLayoutManager(linearLayoutManager);
        queueAdapter = new SongQueueAdapter(getActivity(), SongLoader2.querySongs(getActivity()));
        queueRecycler.setAdapter(queueAdapter);
        queueRecycler.scrollToPosition(PlaybackController.getCurrentIndex() - 3);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_theme2, container, false);
        setupControls();
        bindViews(rootView);
        adContainer = rootView.findViewById(R.id.adaptive);
        AdView adView = new AdView(getActivity());
        adView.setAdUnitId(getResources().getString(R.string.admob_banner_id));
        // Removing old children first keeps a single banner in the slot when the view is rebuilt.
        adContainer.removeAllViews();
        adContainer.addView(adView);
        loadBannerAd(getActivity(), adView);
        setupAlbumArt(rootView.findViewById(R.id.album_art));
        queueRecycler = rootView.findViewById(R.id.queue_recyclerview_horizontal);
        setupQueueList();
        return rootView;
    }

}
