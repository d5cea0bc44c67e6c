/*
 * Shows the user's playlists in one of three layouts, taken from the stored playlist-view
 * preference: a pager of PlaylistPagerFragment pages, a one-column list or a two-column grid. An
 * adaptive banner ad sits below them. onCreate binds the views, starts the banner, loads the
 * playlists with PlaylistLoader and calls showPagerAdapter or showRecyclerAdapter. The popup menu
 * on the create button opens the create dialog, switches layout or toggles auto playlists. Each
 * path that reloads sets playlists and playlistCount together, because the pager counts pages from
 * playlistCount while the recycler adapter takes the playlists list.
 */
package galrito.music.player.allformate.fragments;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.PlaylistAdapter;
import app.media.NamedId;
import app.ui.dialogs.CreatePlaylistDialog;
import app.music.player.core.fragments.PlaylistPagerFragment;
import app.audio.PlaylistLoader;
import app.player.events.AppPrefs;
import app.ui.recycler.DividerItemDecoration;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;

import com.google.android.gms.ads.AdView;

import galrito.music.player.allformate.R;
import galrito.music.player.allformate.widgets.MultiViewPager;

import java.util.ArrayList;
import java.util.List;

public class SongsPlaylistActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener {

    public Toolbar toolbar;
    public MultiViewPager playlistPager;
    public RecyclerView recyclerView;
    public AppPrefs settings;
    public ImageView createPlaylistButton;
    public FrameLayout bannerContainer;
    public AdView adView;
    public TextView bannerSpace;
    public boolean gridMode;
    public boolean pagerMode;
    public GridLayoutManager gridLayoutManager;
    public RecyclerView.ItemDecoration itemDecoration;
    public List<NamedId> playlists = new ArrayList<>();
    public boolean showAutoPlaylists;
    /**
     * Cached size of playlists, read by the pager's getCount through getItemCount; if playlists is
     * reassigned without updating this, the pager reports a stale page count.
     */
    public int playlistCount;

    public static int getItemCount(SongsPlaylistActivity activity) {
        return activity.playlistCount;
    }

    /**
     * Both listener callbacks hide bannerSpace, so the reserved gap goes away whether the ad
     * arrives or fails. The view is added to bannerContainer before loadAd sends the first
     * request.
     */
    public final void setupAdBanner() {
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner_id));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                bannerSpace.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                bannerSpace.setVisibility(View.GONE);
            }

        });
        bannerContainer.addView(adView);
        loadAd();
    }

    public final AdSize computeAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // banner width in dp
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts the screen width from pixels to dp for the adaptive size; for example 1080 px
        // at density 2.625 gives 411.43, which the int cast truncates to 411 dp.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Hides the recycler and drops its adapter, then builds a new pager adapter on every call, so
     * a mode switch or reload always starts from fresh pages.
     */
    public final void showPagerAdapter() {
        playlistPager.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        recyclerView.setAdapter(null);

        FragmentStatePagerAdapter pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                // Page count comes from the cached playlistCount, not from the list itself.
                return getItemCount(SongsPlaylistActivity.this);
            }

            @Override
            public Fragment getItem(int position) {
                // Each page is created from its position alone.
                return PlaylistPagerFragment.newInstance(position);
            }
        };

        playlistPager.setAdapter(pagerAdapter);
        playlistPager.setOffscreenPageLimit(3);
    }

    /**
     * Order matters: the layout manager is set before the adapter, and the decoration is replaced
     * last so it matches the current gridMode. A one-span manager is used for list mode and a
     * two-span one for grid mode.
     */
    public final void showRecyclerAdapter() {
        recyclerView.setVisibility(View.VISIBLE);
        playlistPager.setVisibility(View.GONE);

        updateLayoutManager();
        PlaylistAdapter adapter = new PlaylistAdapter(this, playlists);
        recyclerView.setAdapter(adapter);
        updateItemDecoration();
    }

    /**
     * The size is computed from the current display width on each call and set on the view before
     * the request is sent.
     */
    public final void loadAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();

        AdSize adSize = computeAdSize();
        adView.setAdSize(adSize);

        adView.loadAd(adRequest);
    }

    /**
     * Called after a playlist is created and after the auto-playlist toggle; it reloads with the
     * current showAutoPlaylists flag and rebuilds whichever layout is active.
     */
    public void reloadPlaylists() {
        playlists = PlaylistLoader.load(this, showAutoPlaylists);
        playlistCount = playlists.size();

        if (pagerMode) {
            showPagerAdapter();
        } else {
            showRecyclerAdapter();
        }
    }

    /**
     * The decoration is kept in itemDecoration so resetAdapter can remove that exact instance.
     * Each call replaces the one added before.
     */
    public final void updateItemDecoration() {
        // The instance added last is removed first, so repeated calls never stack decorations.
        recyclerView.removeItemDecoration(itemDecoration);
        if (gridMode) {
            // In grid mode every item gets the spacing on all four sides, so two neighbouring
            // cards end up twice the spacing apart.
            int spacing = getResources().getDimensionPixelSize(R.dimen.spacing_card_album_grid);
            itemDecoration = new SpacingItemDecoration(spacing);
        } else {
            itemDecoration = new DividerItemDecoration(this, RecyclerView.VERTICAL);
        }

        recyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * Both modes use a GridLayoutManager held in gridLayoutManager, so resetAdapter can later
     * change its span count without swapping the manager.
     */
    public final void updateLayoutManager() {
        gridLayoutManager =
                gridMode ?
                        new GridLayoutManager(this, 2)
                        :
                        new GridLayoutManager(this, 1);

        recyclerView.setLayoutManager(gridLayoutManager);
    }

    /**
     * The adapter gets a newly loaded list, while the playlists field and playlistCount keep their
     * earlier values. The span count is changed on the existing manager, and the decoration is
     * then rebuilt for the current gridMode.
     */
    public final void resetAdapter(int spanCount) {
        recyclerView.removeItemDecoration(itemDecoration);

        PlaylistAdapter adapter = new PlaylistAdapter(this, PlaylistLoader.load(this, showAutoPlaylists));
        recyclerView.setAdapter(adapter);

        gridLayoutManager.setSpanCount(spanCount);
        gridLayoutManager.requestLayout();

        updateItemDecoration();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request code 111 with RESULT_OK triggers a reload; any other result is
        // ignored.
        if (requestCode == 111) {
            if (resultCode == RESULT_OK) {
                reloadPlaylists();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_song_playlist);

        settings = AppPrefs.getInstance(this);
        // Preference 0 selects the pager and 2 the grid; any other value, such as 1, leaves both
        // flags false and shows the list.
        gridMode = settings.getPlaylistView() == 2;
        pagerMode = settings.getPlaylistView() == 0;
        showAutoPlaylists = settings.isAutoPlaylistShown();

        toolbar = findViewById(R.id.toolbar);
        playlistPager = findViewById(R.id.playlistpager);
        recyclerView = findViewById(R.id.recyclerview);
        createPlaylistButton = findViewById(R.id.create_playlist);
        bannerContainer = findViewById(R.id.banner_main);
        bannerSpace = findViewById(R.id.bottom_space);

        // Must run after bannerContainer and bannerSpace are bound, because the ad setup and its
        // listener use them.
        setupAdBanner();

        Drawable backIcon = ContextCompat.getDrawable(this, R.drawable.ic_back);
        // Tints the back arrow with the primary text colour before it becomes the toolbar's
        // navigation icon.
        backIcon.setTint(ContextCompat.getColor(this, R.color.textColorPrimary));
        toolbar.setNavigationIcon(backIcon);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> {
            finish();
        });

        ((TextView) toolbar.findViewById(R.id.app_title)).setText("Playlists");

        // Both fields are filled before a layout is chosen, because the pager reads the count and
        // the recycler reads the list.
        playlists = PlaylistLoader.load(this, showAutoPlaylists);
        playlistCount = playlists.size();

        if (pagerMode) {
            showPagerAdapter();
        } else {
            showRecyclerAdapter();
        }

        createPlaylistButton.setOnClickListener(view -> {
            showMenu(view);
        });
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_new_playlist:
                CreatePlaylistDialog.newInstance().show(getSupportFragmentManager(), "CREATE_PLAYLIST");
                return true;

            case R.id.menu_show_as_list:
                // List mode stores 1 and clears both flags. showRecyclerAdapter builds a one-span
                // layout, and resetAdapter(1) then sets a new adapter with span 1.
                settings.setPlaylistView(1);
                gridMode = false;
                pagerMode = false;
                showRecyclerAdapter();
                resetAdapter(1);
                return true;
            case R.id.menu_show_as_grid:
                // Grid mode stores 2 and gets the same two-step rebuild with a span of 2.
                settings.setPlaylistView(2);
                gridMode = true;
                pagerMode = false;
                showRecyclerAdapter();
                resetAdapter(2);
                return true;
            case R.id.menu_show_as_default:

                // Pager mode stores 0 and sets pagerMode; gridMode keeps its previous value.
                settings.setPlaylistView(0);
                pagerMode = true;
                showPagerAdapter();
                return true;

            case R.id.action_view_auto_playlists:
                // Flips the flag and persists it, then reloads so the lists reflect the new
                // setting and refreshes the options menu.
                if (showAutoPlaylists) {
                    showAutoPlaylists = false;
                    settings.setAutoPlaylistShown(showAutoPlaylists);
                } else {
                    showAutoPlaylists = true;
                    settings.setAutoPlaylistShown(showAutoPlaylists);
                }

                reloadPlaylists();
                invalidateOptionsMenu();
                // Unlike the other cases this one breaks, so its return value, like that of any
                // unmatched item, comes from super.onOptionsItemSelected.
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The popup is anchored at the tapped view and uses this activity as its click listener, so
     * every choice is handled by onMenuItemClick.
     */
    public void showMenu(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.setOnMenuItemClickListener(this);

        final Menu menu = popup.getMenu();
        popup.getMenuInflater().inflate(R.menu.menu_playlist, menu);

        popup.show();
    }

    /**
     * Adds the same pixel inset on all four sides of every item, whatever its position.
     */
    public static class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        public final int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.top = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
        }
    }
}
