/*
 * Drives MainActivity under Robolectric, with a MediaProviderStub registered for the MediaStore
 * authority, and checks its four pages, the music page's sort and start-page choices, theme and
 * night-mode persistence, the drawer items and the back-to-exit flow. Every test builds the
 * activity through launch(), which also waits for the theme background to finish loading. Tests
 * act by clicking views and then idling the main looper so posted work runs. Several tests call
 * launch() a second time to show that a choice survives into a new activity. Tests that bind a
 * MusicService set the static MusicUtils.service, and tearDown clears it.
 */
package galrito.music.player.allformate.activities.videoplayer.presenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.Request;

import app.audio.SongLoader;
import app.music.player.core.fragments.ThemeFragment;
import app.playback.MusicService;
import app.playback.MusicUtils;
import app.playback.PlayBackService;
import app.player.events.MediaUtils;
import app.ui.fragments.AlbumsFragment;
import app.ui.fragments.ArtistsFragment;
import app.ui.fragments.MainPagerFragment;
import app.ui.fragments.SettingsFragment;
import app.ui.fragments.SongsFragment;
import app.ui.fragments.VideoTabsFragment;

import galrito.music.player.allformate.R;
import galrito.music.player.allformate.activities.ExitAdActivity;
import galrito.music.player.allformate.activities.GiftAdActivity;
import galrito.music.player.allformate.activities.SearchMusicActivity;
import galrito.music.player.allformate.activities.SearchVideoMusicActivity;
import galrito.music.player.allformate.activities.SongNowPlayingMusicActivity;
import galrito.music.player.allformate.fragments.ActivityMusicPlayingQueue;
import galrito.music.player.allformate.fragments.ActivtiySelectFolders;
import galrito.music.player.allformate.fragments.AlbumDetailMusicActivity;
import galrito.music.player.allformate.fragments.ArtistDetailsMusicActivity;
import galrito.music.player.allformate.fragments.SongsPlaylistActivity;

import mediastore.MediaProviderStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The main screen: its four pages, the music page's start page and sort, the theme page and the
 * exit flow.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Each test gets a fresh MediaProviderStub under MediaStore.AUTHORITY, so the songs
        // inserted through the content resolver are what the screens' queries read.
        Robolectric.setupContentProvider(MediaProviderStub.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        // MusicUtils.service is static, so clearing it keeps a service bound in one test from
        // reaching the next.
        MusicUtils.service = null;
    }

    /** Runs the main looper until done holds (fails after about 20 s: slow machines). */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Runs at most 2000 rounds of idling plus a real 10 ms sleep, about 20 s in all; the sleep
        // gives background threads time to post their results back to the main looper.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle delivers anything posted after the final check; the condition is then
        // asserted, so a timeout fails here rather than at a later, less clear check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("still waiting", done.getAsBoolean());
    }

    /**
     * Holds the latest launch's controller so a test can pause it or read the activity it
     * currently drives, which is a new instance after a recreate.
     */
    ActivityController<MainActivity> controller;

    MainActivity launch() throws InterruptedException {
        // setup() runs create, start and resume; waiting for a shown background means the Glide
        // load of the theme, started during creation, has completed.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> shownBackground() != 0);
        return controller.get();
    }

    static void tap(MainActivity activity, int item) {
        // Clicks the bottom-navigation item with this id, then idles so the page change it posts
        // takes effect.
        activity.bottomNavigation.findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows' texts of these views, "a/b" per row, rows joined by commas. */
    static String texts(RecyclerView list, int... ids) {
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            for (int j = 0; j < ids.length; j++) {
                // Separator rule: nothing before the very first text, a comma before each later
                // row's first text, a slash between texts within a row. Two rows read with title
                // and artist ids give "First/Abe,Second/Abe". Each adapter position must have a
                // bound view holder, so every row has to be laid out.
                joined.append(i + j == 0 ? "" : j == 0 ? "," : "/").append(((TextView) list.findViewHolderForAdapterPosition(i)
                        .itemView.findViewById(ids[j])).getText());
            }
        }
        return joined.toString();
    }

    static String titles(RecyclerView list) {
        return texts(list, R.id.song_title);
    }

    /** The drawable resource of the background Glide has shown, 0 while none is. */
    static int shownBackground() {
        // Glide keeps its current Request on the target view under this tag id.
        Request request = (Request) MainActivity.themeBackgroundView.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        try {
            // The model is read through the request's private field; here it holds the drawable
            // resource handed to Glide, so it unboxes to an int. A request that has not completed
            // counts as 0, and a missing field turns into an AssertionError.
            Field model = request.getClass().getDeclaredField("model");
            model.setAccessible(true);
            return request.isComplete() ? (Integer) model.get(request) : 0;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void bottomItemsAndSwipesShowTheirPages() throws Exception {
        MainActivity activity = launch();
        // Page 3 holds the settings; away from the music page the now-playing bar, contentRoot, is
        // hidden.
        tap(activity, R.id.navigation_setting);
        assertEquals(3, activity.viewPager.getCurrentItem());
        assertTrue(activity.pagerAdapter.getItem(3) instanceof SettingsFragment);
        assertEquals(View.GONE, activity.contentRoot.getVisibility());
        // A swipe selects the page's item; the now-playing bar shows on the music page.
        activity.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.navigation_music, activity.bottomNavigation.getSelectedItemId());
        assertTrue(activity.pagerAdapter.getItem(1) instanceof MainPagerFragment);
        assertEquals(View.VISIBLE, activity.contentRoot.getVisibility());
    }

    @Test
    public void theStoredStartPageOpensTheMusicPageThere() throws Exception {
        MainActivity activity = launch();
        ((SettingsFragment) activity.pagerAdapter.getItem(3)).startPagePref.callChangeListener("artists");
        // The start-page choice, stored by firing the preference's change listener directly, is
        // read by this second launch, so the inner pager opens on tab 2, the artists tab.
        activity = launch();
        MainPagerFragment music = (MainPagerFragment) activity.pagerAdapter.getItem(1);
        assertEquals(2, music.viewPager.getCurrentItem());
        assertTrue(((MainPagerFragment.MainPagerAdapter) music.viewPager.getAdapter()).getItem(2) instanceof ArtistsFragment);

        // "Last opened": the page left last time.
        ((SettingsFragment) activity.pagerAdapter.getItem(3)).startPagePref.callChangeListener("last_opened");
        // The inner pager is left on tab 1 and the activity is paused before relaunching; with
        // "last_opened" stored, the new activity opens on tab 1.
        music.viewPager.setCurrentItem(1);
        controller.pause();
        activity = launch();
        assertEquals(1, ((MainPagerFragment) activity.pagerAdapter.getItem(1)).viewPager.getCurrentItem());
    }

    static SongsFragment songsPage(MainActivity activity) {
        MainPagerFragment music = (MainPagerFragment) activity.pagerAdapter.getItem(1);
        // instantiateItem returns the fragment the pager adapter holds for position 0 and creates
        // it if it isn't there yet.
        return (SongsFragment) music.viewPager.getAdapter().instantiateItem(music.viewPager, 0);
    }

    @Test
    public void aSortChoiceReordersTheSongsAndIsKeptAndATapPlaysTheList() throws Exception {
        long[] ids = new long[3];
        // Mixed case is deliberate: the default order puts "alpha" before "Bravo", so the sort
        // ignores case.
        String[] titles = {"Bravo", "alpha", "Charlie"};
        for (int i = 0; i < 3; i++) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.Audio.Media.TITLE, titles[i]);
            v.put(MediaStore.Audio.Media.DATA, "/music/" + titles[i] + ".mp3");
            // A 60000 ms duration registered for the path lets ShadowMediaPlayer prepare the file
            // when the service plays it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/" + titles[i] + ".mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
            ids[i] = ContentUris.parseId(context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v));
        }
        MainActivity activity = launch();
        tap(activity, R.id.navigation_music);
        SongsFragment songs = songsPage(activity);
        idleUntil(() -> songs.recyclerView.getAdapter() != null);
        assertEquals("alpha,Bravo,Charlie", titles(songs.recyclerView));

        // The more button opens the sort popup that clickPopupItem then searches.
        activity.findViewById(R.id.btn_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The songs reach the list's adapter on the main thread, not where they are read.
        List<Runnable> background = new ArrayList<>();
        // Background work is captured and run synchronously on the test thread; the adapter still
        // starting with "alpha" afterwards shows that the re-sort is applied only in the later
        // main-thread step.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        clickPopupItem("Z-A");
        background.forEach(Runnable::run);
        assertEquals("alpha", songs.songAdapter.songs.get(0).title);
        // Passing null drops the override, so idling can deliver the re-sorted list.
        ShadowPausedAsyncTask.overrideExecutor(null);
        idleUntil(() -> titles(songs.recyclerView).startsWith("Charlie"));
        assertEquals("Charlie,Bravo,alpha", titles(songs.recyclerView));

        // The service is bound through its binder directly, so MusicUtils calls it in-process.
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        MusicUtils.service = PlayBackService.Stub.asInterface(service.onBind(null));
        // Row 1 shows Bravo in Z-A order. The queue follows the list as shown, ids[2], ids[0],
        // ids[1], and ids[0] is the song that plays.
        songs.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new long[]{ids[2], ids[0], ids[1]}, MusicUtils.getSongIds());
        assertEquals(ids[0], MusicUtils.getCurrentAudioId());
        MusicUtils.service = null;

        // A fresh launch still lists Z-A, so the sort choice was stored.
        SongsFragment kept = songsPage(launch());
        idleUntil(() -> kept.recyclerView.getAdapter() != null);
        assertEquals("Charlie,Bravo,alpha", titles(kept.recyclerView));
    }

    /** Clicks the item with this text in the popup window shown last. */
    static void clickPopupItem(String text) {
        // The last view root is taken as the newest window, the popup just opened.
        String[] roots = WindowManagerGlobal.getInstance().getViewRootNames();
        ListView list = findList(WindowManagerGlobal.getInstance().getRootView(roots[roots.length - 1]));
        for (int i = 0; i < list.getCount(); i++) {
            // Items are matched by toString, the label the popup shows. performItemClick gets no
            // view and uses the position as the id. Every matching item is clicked, and no match
            // clicks nothing.
            if (list.getAdapter().getItem(i).toString().equals(text)) {
                list.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ListView findList(View view) {
        // Searches depth-first and returns the first ListView found, or null if the tree has none.
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aThemePickIsStoredAndShown() throws Exception {
        MainActivity activity = launch();
        // Before any pick, the background is theme_bg1 and only entry 0 is enabled.
        assertEquals(R.drawable.theme_bg1, shownBackground());
        assertTrue(MainActivity.themeBackgrounds.get(0).isEnabled());
        tap(activity, R.id.navigation_theme);
        RecyclerView list = ((ThemeFragment) activity.pagerAdapter.getItem(2)).recyclerView;
        assertEquals(10, list.getAdapter().getItemCount());
        // Position 3 is the fourth theme, whose background is theme_bg4.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        idleUntil(() -> shownBackground() == R.drawable.theme_bg4);
        assertEquals(R.drawable.theme_bg4, shownBackground());
        // After the pick exactly one entry, index 3, is enabled.
        for (int i = 0; i < 10; i++) {
            assertEquals(i == 3, MainActivity.themeBackgrounds.get(i).isEnabled());
        }
        // Idling again lets the adapter rebind, so row 3 shows its check mark.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.theme_check).getVisibility());

        // The next start shows the stored one, among the ten.
        launch();
        assertEquals(R.drawable.theme_bg4, shownBackground());
        // themeBackgrounds is static and outlives the first activity; the size check shows the
        // second launch still leaves ten entries, not twenty.
        assertEquals(10, MainActivity.themeBackgrounds.size());
        assertTrue(MainActivity.themeBackgrounds.get(3).isEnabled());
    }

    @Test
    public void theNightSwitchTurnedOffGivesALightScreenThatStaysLight() throws Exception {
        MainActivity activity = launch();
        assertTrue(activity.nightModeSwitch.isChecked());
        // Switching night mode off recreates the activity: the controller then holds a new
        // instance, and that instance reports day mode with its switch off.
        activity.nightModeSwitch.setChecked(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(activity, controller.get());
        assertFalse(controller.get().isNightMode(controller.get()));
        assertFalse(controller.get().nightModeSwitch.isChecked());
        // The next start is light too, and switching on gives night again.
        activity = launch();
        assertFalse(activity.nightModeSwitch.isChecked());
        // Switching it back on recreates the activity once more, in night mode.
        activity.nightModeSwitch.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isNightMode(controller.get()));
    }

    @Test
    public void backWithTheDrawerClosedEndsInExitAdActivity() throws Exception {
        MainActivity activity = launch();
        // Passing false opens the drawer without animation, so it counts as open at once.
        activity.drawerLayout.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        // With the drawer open, back only closes it (no views are drawn here, so the close
        // animation is ended by hand).
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // loadingDialog is still null, so the exit path never started; back only closed the
        // drawer.
        assertNull(activity.loadingDialog);
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.drawerLayout.closeDrawer(GravityCompat.START, false);

        activity.onBackPressed();
        // The loading dialog shows as soon as back is pressed. After idling it is gone and
        // ExitAdActivity has been started, so that step runs from posted work.
        assertTrue(activity.loadingDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.loadingDialog.isShowing());
        assertEquals(ExitAdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Declining goes back, confirming closes the app.
        ExitAdActivity exit = Robolectric.buildActivity(ExitAdActivity.class).setup().get();
        // Both the no and the yes button finish ExitAdActivity.
        exit.findViewById(R.id.btn_exit_no).performClick();
        assertTrue(exit.isFinishing());
        exit = Robolectric.buildActivity(ExitAdActivity.class).setup().get();
        exit.findViewById(R.id.btn_exit_yes).performClick();
        assertTrue(exit.isFinishing());
    }

    static String started(MainActivity activity) {
        // getNextStartedActivity takes the oldest unread started intent off Robolectric's record,
        // so successive calls read successive starts. With none left it returns null and this line
        // throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void drawerItemsSearchAndGiftOpenTheirScreens() throws Exception {
        MainActivity activity = launch();
        // items and screens pair up by index; each click must start exactly the screen at the same
        // index.
        int[] items = {R.id.nav_folders, R.id.nav_nowplaying, R.id.nav_playlists, R.id.nav_queue, R.id.giftBtn};
        Class<?>[] screens = {ActivtiySelectFolders.class, SongNowPlayingMusicActivity.class,
                SongsPlaylistActivity.class, ActivityMusicPlayingQueue.class, GiftAdActivity.class};
        for (int i = 0; i < items.length; i++) {
            activity.findViewById(items[i]).performClick();
            assertEquals(screens[i].getName(), started(activity));
        }
        // The drawer's settings entry switches the main pager to page 3 instead of starting a
        // screen.
        activity.navSettings.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, activity.viewPager.getCurrentItem());

        // The video page searches videos with its tab as "type", the others search music.
        tap(activity, R.id.navigation_video);
        // Tab 1 comes first, then tab 0, so each search follows a real tab change.
        // VideoTabsFragment.viewPager is static and is reached without the fragment. The default
        // of -1 tells a missing extra apart from tab 0.
        for (int tab = 1; tab >= 0; tab--) {
            VideoTabsFragment.viewPager.setCurrentItem(tab);
            activity.searchButton.performClick();
            Intent search = shadowOf(activity).getNextStartedActivity();
            assertEquals(SearchVideoMusicActivity.class.getName(), search.getComponent().getClassName());
            assertEquals(tab, search.getIntExtra("type", -1));
        }
        tap(activity, R.id.navigation_music);
        activity.searchButton.performClick();
        assertEquals(SearchMusicActivity.class.getName(), started(activity));
    }

    @Test
    public void theNowPlayingBarShowsTheSongOncePlaybackChanges() throws Exception {
        long[] ids = new long[2];
        for (int i = 0; i < 2; i++) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.Audio.Media.TITLE, "Song " + i);
            v.put(MediaStore.Audio.Media.ARTIST, "Artist " + i);
            v.put(MediaStore.Audio.Media.DATA, "/music/s" + i + ".mp3");
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/s" + i + ".mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
            ids[i] = ContentUris.parseId(context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v));
        }
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        // Robolectric answers any bindService for MusicService with this binder, so the activity
        // binds to the same service the test drives.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, MusicService.class), service.onBind(null));
        MainActivity activity = launch();
        // Playback starts at position 0; idling lets the change reach the bar's title and artist.
        MusicUtils.playAll(ids, 0, -1, MediaUtils.SourceType.NA, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Song 0", activity.songTitle.getText().toString());
        assertEquals("Artist 0", activity.songArtist.getText().toString());
        // Skipping to the next song updates the bar the same way, to Song 1 by Artist 1.
        MusicUtils.next();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Song 1", activity.songTitle.getText().toString());
        assertEquals("Artist 1", activity.songArtist.getText().toString());
        // A tap on the bar opens the now-playing screen.
        activity.contentRoot.performClick();
        assertEquals(SongNowPlayingMusicActivity.class.getName(), started(activity));
    }

    @Test
    @Config(qualifiers = "h1000dp") // room for both rows of albums
    public void theAlbumAndArtistGridsShowTheirEntriesAndOpenTheirScreens() throws Exception {
        // Abe has two songs on two albums and Bea has one, which the artists' count texts reflect.
        String[][] songs = {{"One", "Abe", "First"}, {"Two", "Abe", "Second"}, {"Three", "Bea", "Third"}};
        for (String[] song : songs) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.Audio.Media.TITLE, song[0]);
            v.put(MediaStore.Audio.Media.ARTIST, song[1]);
            v.put(MediaStore.Audio.Media.ALBUM, song[2]);
            v.put(MediaStore.Audio.Media.DATA, "/music/" + song[0] + ".mp3");
            context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
        }
        MainActivity activity = launch();
        tap(activity, R.id.navigation_music);
        ViewPager tabs = ((MainPagerFragment) activity.pagerAdapter.getItem(1)).viewPager;
        tabs.setCurrentItem(1);
        RecyclerView albums = ((AlbumsFragment) tabs.getAdapter().instantiateItem(tabs, 1)).recyclerView;
        // Waiting for three child views means every album cell is laid out, which texts() needs.
        idleUntil(() -> albums.getChildCount() == 3);
        assertEquals("First/Abe,Second/Abe,Third/Bea", texts(albums, R.id.album_title, R.id.album_artist));
        albums.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumDetailMusicActivity.class.getName(), album.getComponent().getClassName());
        // The expected album id is read back through SongLoader from Two.mp3's row instead of
        // being assumed.
        assertEquals(SongLoader.getSongFromPath("/music/Two.mp3", context).albumId, album.getLongExtra("album_id", -1));

        tabs.setCurrentItem(2);
        RecyclerView artists = ((ArtistsFragment) tabs.getAdapter().instantiateItem(tabs, 2)).recyclerView;
        idleUntil(() -> artists.getChildCount() == 2);
        // Counts of one use the singular: "1 album | 1 song".
        assertEquals("Abe/2 albums | 2 songs,Bea/1 album | 1 song", texts(artists, R.id.artist_name, R.id.album_song_count));
        // Position 1 is Bea, so the artist id expected is that of her only song, Three.mp3.
        artists.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent artist = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArtistDetailsMusicActivity.class.getName(), artist.getComponent().getClassName());
        assertEquals(SongLoader.getSongFromPath("/music/Three.mp3", context).artistId, artist.getLongExtra("artist_id", -1));
    }

    @Test
    public void drawerExtrasPrivacyPolicyShareAndEqualizer() throws Exception {
        MainActivity activity = launch();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the policy isn't opened; a toast asks for a connection instead.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.privacyPolicyLayout.performClick();
        assertEquals("Connect to internet to view privacy policy", ShadowToast.getTextOfLatestToast());
        // A connected Wi-Fi network lets the click open the policy dialog.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.privacyPolicyLayout.performClick();
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        // The dialog's WebView has loaded the policy address, and its OK button dismisses the
        // dialog.
        assertEquals("https://privacy.example/home\n",
                shadowOf((WebView) policy.findViewById(R.id.webViewPolicy)).getLastLoadedUrl());
        policy.findViewById(R.id.okBtn).performClick();
        assertFalse(policy.isShowing());

        activity.shareAppLayout.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Sharing starts a chooser that wraps the share intent, and the share text includes the
        // app's package name.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(context.getPackageName()));

        activity.navEqualizer.performClick();
        // No activity resolves the equalizer request here, so a toast shows and nothing is
        // started.
        assertEquals("No Equilizer found on this Device", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
