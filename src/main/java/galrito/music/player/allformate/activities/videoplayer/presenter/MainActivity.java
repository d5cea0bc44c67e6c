/*
 * Runs the main screen of a combined video and music player. It applies the stored night mode,
 * builds four pager pages (video, music, theme, settings) kept in step with a bottom navigation
 * bar, and sends every side-drawer entry through one click handler. It binds to the playback
 * service through MusicUtils, and the connection and pause callbacks refresh the title, artist and
 * album art. Ads run alongside: an interstitial is preloaded, native ads come from a Retrofit
 * service into a static list and from the ads SDK into a container, and Back loads a fresh
 * interstitial before the exit screen opens. onCreate must run bindViews before any step that
 * touches a view.
 */
package galrito.music.player.allformate.activities.videoplayer.presenter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.onesignal.OneSignal;

import app.playback.MusicUtils;
import app.playback.PlayBackService;
import app.media.PlayerState;
import app.player.events.AlbumArtNavigator;
import app.player.events.AppPrefs;
import app.player.events.MediaUtils;
import app.music.player.core.events.ViewUtils;
import app.callbacks.PlaybackCallback;
import app.ui.dialogs.RateDialog;
import app.ui.fragments.MainPagerFragment;
import app.ui.fragments.SettingsFragment;
import app.music.player.core.fragments.ThemeFragment;
import app.ui.fragments.VideoTabsFragment;
import app.music.player.core.ui.home.tabs.TabsPagerAdapter;

import galrito.music.player.allformate.R;
import galrito.music.player.allformate.activities.BaseMusicActivity;
import galrito.music.player.allformate.activities.ExitAdActivity;
import galrito.music.player.allformate.activities.GiftAdActivity;
import galrito.music.player.allformate.activities.SearchMusicActivity;
import galrito.music.player.allformate.activities.SearchVideoMusicActivity;
import galrito.music.player.allformate.fragments.ActivityMusicPlayingQueue;
import galrito.music.player.allformate.fragments.ActivtiySelectFolders;
import galrito.music.player.allformate.fragments.SongsPlaylistActivity;
import galrito.music.player.allformate.new_gift_ad.nativead.NativeClass;
import galrito.music.player.allformate.new_gift_ad.nativead.NativeClient;
import galrito.music.player.allformate.new_gift_ad.nativead.NativeService;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Overrides the playback and service callbacks of BaseMusicActivity and is the one click listener
 * that bindViews registers on all nine drawer entries.
 */
public class MainActivity extends BaseMusicActivity implements View.OnClickListener {


    public ViewPager viewPager;
    public BottomNavigationView bottomNavigation;
    public Toolbar toolbar;
    public FrameLayout exitAdContainer;
    /**
     * Static, so it outlives a single instance, but preloadInterstitialAd replaces it on every
     * onCreate.
     */
    public static InterstitialAd preloadedInterstitialAd;
    /**
     * Built anew on each Back press that happens while the drawer is closed, separately from the
     * preloaded ad.
     */
    public InterstitialAd exitInterstitialAd;

    public ImageView searchButton;
    public ImageView moreButton;
    /**
     * A static field that holds a view also holds that view's activity, so onDestroy sets it back
     * to null.
     */
    public static ImageView themeBackgroundView;
    public ConstraintLayout navSettings;
    public ConstraintLayout navPlaylists;
    public ConstraintLayout navFolders;
    public ConstraintLayout navNowPlaying;
    public ConstraintLayout navQueue;
    public ConstraintLayout navEqualizer;

    public ConstraintLayout shareAppLayout;
    public ConstraintLayout rateAppLayout;
    public ConstraintLayout privacyPolicyLayout;
    public TabsPagerAdapter pagerAdapter;
    public TextView songTitle;
    public TextView songArtist;
    public ImageView albumArt;
    public AdView bannerAdView;
    public UnifiedNativeAd nativeAd;
    public CoordinatorLayout contentRoot;


    public Dialog loadingDialog;
    public DrawerLayout drawerLayout;


    public SharedPreferences.Editor settingPrefsEditor;
    public SwitchCompat nightModeSwitch;
    /**
     * Loop cursor for loadThemeBackgrounds. It starts at 0 and ends at the list size (10) after
     * one run, and only a new instance starts it at 0 again.
     */
    public int themeIndex = 0;
    /**
     * Static, so it survives the recreation of this activity. onCreate fetches only while the list
     * is empty, which still holds after a fetch whose ads were all filtered out as installed.
     */
    public static ArrayList<NativeClass.AdItem> nativeAdItems = new ArrayList<>();
    /**
     * Static list of ten theme backgrounds that loadThemeBackgrounds clears and refills.
     */
    public static ArrayList<PlayerState> themeBackgrounds = new ArrayList<>();
    public FrameLayout newAdContainer;
    public RelativeLayout giftButton;

    public SharedPreferences settingPrefs;
    public SharedPreferences videoPrefs;
    public SharedPreferences.Editor videoPrefsEditor;
    /**
     * Returned by MusicUtils.bindToService. onDestroy unbinds with it and then sets it to null, so
     * the unbind runs at most once.
     */
    public MusicUtils.ServiceToken playbackConnection;
    /**
     * Nothing in this class adds to the list. onPlaybackStarted and onPlaybackStopped walk it and
     * skip null entries, and onDestroy empties it.
     */
    public final ArrayList<PlaybackCallback> lifecycleListeners = new ArrayList<>();
    public ArrayList<Fragment> fragments;
    public SharedPreferences musicPrefs;
    public SharedPreferences.Editor musicPrefsEditor;
    public PlaybackStatus playbackStatus2;
    /**
     * Created while the activity is being constructed on the main thread, so runnables posted to
     * it run on the UI thread.
     */
    public Handler handler = new Handler();
    public final Runnable giftAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposts itself before it shakes the button, so once it has been posted it repeats
            // every 2000 ms until it is removed from the handler.
            handler.postDelayed(giftAnimationRunnable, 2000);
            Animation animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.shake_gift);
            giftButton.startAnimation(animation);
        }
    };


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The stored choice (night unless the switch turned it off) is applied before the screen
        // is built, so the screen is created in it.
        AppCompatDelegate.setDefaultNightMode("light".equals(getSharedPreferences("VideoMusic", MODE_PRIVATE)
                .getString("isNightModeEnabled", "night")) ? AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_YES);
        // super.onCreate comes after setDefaultNightMode so the activity is inflated in the chosen
        // mode.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player_main);

        c.e.d.l.c_2.a();
        FirebaseAnalytics.getInstance(this);
        OneSignal.initWithContext(this);
        OneSignal.setAppId(getResources().getString(R.string.onesignal));
        // This is the same "VideoMusic" file that was read for the night mode above. The switch
        // code below writes back to it.
        videoPrefs = getSharedPreferences("VideoMusic", MODE_PRIVATE);

        // Binding is asynchronous. MusicUtils.service is set only later, in onServiceConnected.
        playbackConnection = MusicUtils.bindToService(this, this);
        musicPrefs = getApplicationContext().getSharedPreferences("MUSIC_PREFS", MODE_PRIVATE);
        musicPrefsEditor = musicPrefs.edit();
        // A value of -1 means the key is missing, so only a first launch stores theme 1. An
        // existing choice is kept.
        if (musicPrefs.getInt("themeno", -1) == -1) {
            musicPrefsEditor.putInt("themeno", 1);
            musicPrefsEditor.apply();
        }

        // bindViews has to run before the toolbar, the listeners and the switch below are used,
        // because it is what assigns those fields.
        bindViews();
        preloadInterstitialAd();
        if (nativeAdItems.size() == 0) {
            loadNativeAds();
        }
        settingPrefs = getApplicationContext().getSharedPreferences("SETTING_PREF", MODE_PRIVATE);
        settingPrefsEditor = settingPrefs.edit();
        // Rewritten on every launch, so "playersetting" holds "VideoSetting" whenever this screen
        // has started.
        settingPrefsEditor.putString("playersetting", "VideoSetting");
        settingPrefsEditor.apply();
        setSupportActionBar(toolbar);

        // Initialize the playback status handler
        playbackStatus2 = new PlaybackStatus(this);

        // Enable volume control within this activity
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        new LoadQuickControlsTask().execute("");
        // The search target depends on the page. On page 0 it opens video search, and its "type"
        // extra comes from the inner tab of VideoTabsFragment: tab 0 gives 0 and any other tab
        // gives 1. On every other page it opens music search.
        searchButton.setOnClickListener(view -> {
            Intent intent;
            if (viewPager.getCurrentItem() == 0) {
                intent = new Intent(MainActivity.this, SearchVideoMusicActivity.class);
                intent.putExtra("type", VideoTabsFragment.viewPager.getCurrentItem() == 0 ? 0 : 1);
            } else {
                intent = new Intent(MainActivity.this, SearchMusicActivity.class);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.setAction("navigate_search");
            startActivity(intent);
        });

        // Maps each menu item to the page index set in setupViewPager. contentRoot is visible only
        // on the music page. An unknown item returns false, and the bar then does not select it.
        bottomNavigation.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.navigation_video:
                    viewPager.setCurrentItem(0);
                    contentRoot.setVisibility(View.GONE);
                    return true;
                case R.id.navigation_music:
                    viewPager.setCurrentItem(1);
                    contentRoot.setVisibility(View.VISIBLE);
                    return true;
                case R.id.navigation_theme:
                    viewPager.setCurrentItem(2);
                    contentRoot.setVisibility(View.GONE);
                    return true;
                case R.id.navigation_setting:
                    viewPager.setCurrentItem(3);
                    contentRoot.setVisibility(View.GONE);
                    return true;
            }
            return false;
        });

        // The sync runs the other way too. A swipe selects the matching bottom item, which runs
        // the item listener above, so the contentRoot visibility also follows swipes.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageSelected(int position) {
                // The more button is hidden only on the video page.
                moreButton.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                switch (position) {
                    case 0:
                        bottomNavigation.setSelectedItemId(R.id.navigation_video);
                        break;
                    case 1:
                        bottomNavigation.setSelectedItemId(R.id.navigation_music);
                        break;
                    case 2:
                        bottomNavigation.setSelectedItemId(R.id.navigation_theme);
                        break;
                    case 3:
                        bottomNavigation.setSelectedItemId(R.id.navigation_setting);
                        break;
                }
            }
        });

        toolbar.setNavigationOnClickListener(view -> drawerLayout.openDrawer(GravityCompat.START));

        // The switch shows the configuration that is actually active, not the stored string. The
        // block below then rewrites the preference to match it, so the two agree even if they
        // drifted apart.
        nightModeSwitch.setChecked(isNightMode(this));

        if (nightModeSwitch.isChecked()) {
            videoPrefsEditor = videoPrefs.edit();
            videoPrefsEditor.putString("isNightModeEnabled", "night");
        } else {
            videoPrefsEditor = videoPrefs.edit();
            videoPrefsEditor.putString("isNightModeEnabled", "light");
        }
        videoPrefsEditor.apply();

        // Changing the default night mode makes AppCompat recreate the activity. The new instance
        // reads the value stored here at the top of onCreate.
        nightModeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isChecked) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                videoPrefsEditor = videoPrefs.edit();
                videoPrefsEditor.putString("isNightModeEnabled", "light");
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                videoPrefsEditor.putString("isNightModeEnabled", "night");
            }
            videoPrefsEditor.apply();
        });

        // Runs last, after the page listener is attached and the views are bound.
        setupViewPager();
    }

    public boolean isNightMode(AppCompatActivity activity) {
        // Masks uiMode down to its night bits and compares them with UI_MODE_NIGHT_YES. Any other
        // value, including undefined, counts as day.
        return (activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * The order of this list fixes the page indices used by the bottom bar, onPageSelected, the
     * settings drawer entry (3) and the search button (0 means video).
     */
    public final void setupViewPager() {
        fragments = new ArrayList<>();
        fragments.add(new VideoTabsFragment());
        fragments.add(new MainPagerFragment());
        fragments.add(ThemeFragment.newInstance());
        fragments.add(new SettingsFragment());
        pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 keeps the other three pages alive beside the current one, so switching
        // never destroys a page.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(0);
    }

    public final boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no network, and the && stops before
        // isConnected in that case.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    @SuppressLint("WrongConstant")
    public boolean isPackageInstalled(String packagename) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // the catch turns that into false.
            getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Enqueues an asynchronous Retrofit call and adds the returned ads to the static
     * nativeAdItems. A failed call, an unsuccessful response or a false status adds nothing, and
     * any exception in the callback, such as from a null body, is swallowed.
     */
    public final void loadNativeAds() {
        try {
            NativeClient.getRetrofit().create(NativeService.class).getAds("YOUR_AUTH_KEY", 5).enqueue(new Callback<NativeClass>() {
                @Override
                public void onResponse(Call<NativeClass> call, Response<NativeClass> response) {
                    try {
                        if (response.isSuccessful() && response.body().getStatus()) {
                            if (response.body().getAds().size() > 0) {
                                for (int i = 0; i < response.body().getAds().size(); i++) {
                                    // Skips ads whose package is already on the device. If the
                                    // server returns three ads and one app is installed, two are
                                    // added.
                                    if (!isPackageInstalled(response.body().getAds().get(i).getAds_package_name())) {
                                        nativeAdItems.add(response.body().getAds().get(i));
                                    }
                                }
                            } else {
                                // An empty ad list shows a "No Data!" dialog, and its OK runs
                                // onBackPressed, which starts the exit-ad flow.
                                AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
                                alertDialog.setTitle("No Data!");
                                alertDialog.setButton("OK", (dialog, which) -> onBackPressed());
                                alertDialog.show();
                            }
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onFailure(Call<NativeClass> call, Throwable t) {

                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void showPrivacyPolicy(Context context) {
        // A full-screen dialog that cannot be cancelled, so only the OK button closes it.
        final Dialog dialog = new Dialog(context, R.style.mydialog);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        @SuppressLint("InflateParams") View inflate = layoutInflater.inflate(R.layout.dialog_privacy_policy, null);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(inflate);
        dialog.setCancelable(false);
        WebView webView = inflate.findViewById(R.id.webViewPolicy);
        MaterialButton materialButton = inflate.findViewById(R.id.okBtn);
        materialButton.setOnClickListener(view -> dialog.dismiss());
        webView.loadUrl("https://privacy.example/home\n");
        // Both overloads, the request-based one and the older string one, load the link into this
        // same WebView, so navigation stays inside the dialog.
        webView.setWebViewClient(new WebViewClient() {
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });
        dialog.show();
    }

    public void preloadInterstitialAd() {
        // A new ad object on each call. The listener reloads it after it is closed, so another ad
        // is loading for the next showing.
        preloadedInterstitialAd = new InterstitialAd(this);
        preloadedInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_inter_id));
        preloadedInterstitialAd.loadAd(new AdRequest.Builder().build());
        preloadedInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                preloadedInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdFailedToLoad(int i) {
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
    public void onBackPressed() {

        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            showLoadingDialog();
            loadExitAd();
        }
    }

    /**
     * Relies on showLoadingDialog having run first, as onBackPressed does, because both load
     * callbacks read loadingDialog. The exit screen opens whether the load succeeds or fails.
     */
    public void loadExitAd() {
        exitInterstitialAd = new InterstitialAd(this);
        exitInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_inter_id));

        exitInterstitialAd.loadAd(new AdRequest.Builder().build());
        exitInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // The dialog may already be gone because it is cancellable, so it is dismissed
                // only if it is still showing.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Intent intent = new Intent(MainActivity.this, ExitAdActivity.class);
                startActivity(intent);
            }


            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdLoaded() {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // ExitAdActivity is started first, and the interstitial is then shown over it if
                // it has finished loading.
                Intent intent = new Intent(MainActivity.this, ExitAdActivity.class);
                startActivity(intent);

                try {
                    if (exitInterstitialAd != null) {
                        if (exitInterstitialAd.isLoaded()) {
                            exitInterstitialAd.show();
                        }
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }
        });
    }

    public final void showLoadingDialog() {
        // Full width, wrapped height and a transparent window background, so only the animation
        // layout is visible. It can be cancelled, but a load callback that arrives later still
        // starts the exit screen.
        loadingDialog = new Dialog(this, android.R.style.Theme_Material_Dialog);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(R.layout.loading_view);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(loadingDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.getWindow().setAttributes(layoutParams);
        loadingDialog.setCancelable(true);
        LottieAnimationView animationView = loadingDialog.findViewById(R.id.animationView);
        // Loads the Lottie animation from the app's assets by file name.
        animationView.setAnimation("abc.json");
        animationView.playAnimation();
        loadingDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Plays the shake once on each resume. It does not post the repeating
        // giftAnimationRunnable.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake_gift);
        giftButton.startAnimation(animation);
    }

    @Override
    public void onDestroy() {

        // Releases resources in this order: the service binding, the banner, the receiver, the
        // native ad, the listeners and the static view. super.onDestroy comes last.
        if (playbackConnection != null) {
            MusicUtils.unbindFromService(playbackConnection);
            playbackConnection = null;
        }
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        // unregisterReceiver throws if the receiver is not registered, so any throwable is ignored
        // here.
        try {
            //Unbind receiver
            unregisterReceiver(playbackStatus2);
        } catch (Throwable e) {
            //do nothing
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        lifecycleListeners.clear();
        themeBackgroundView = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.nav_folders:
                intent = new Intent(this, ActivtiySelectFolders.class);
                startActivity(intent);
                break;
            case R.id.nav_nowplaying:
                AlbumArtNavigator.openNowPlaying(this);
                break;
            case R.id.nav_playlists:
                intent = new Intent(this, SongsPlaylistActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_queue:
                intent = new Intent(this, ActivityMusicPlayingQueue.class);
                startActivity(intent);
                break;
            case R.id.nav_settings:
                viewPager.setCurrentItem(3);
                break;
            case R.id.equilizer_video:
                // Opens the system audio-effect panel. Checking resolveActivity first avoids
                // ActivityNotFoundException on devices that have no equalizer. Request code 100 is
                // not handled in this class.
                intent = new Intent(android.media.audiofx.AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
                // Check if an app exists to handle the equalizer intent
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(intent, 100);
                } else {
                    Toast.makeText(this, "No Equilizer found on this Device", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.privacyPolicy:
                if (isNetworkAvailable(this)) {
                    showPrivacyPolicy(this);
                } else {
                    Toast.makeText(this, "Connect to internet to view privacy policy", Toast.LENGTH_SHORT).show();
                }
                return;
            case R.id.shareApp:
                drawerLayout.closeDrawer(GravityCompat.START);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // The share text is a string resource formatted with this app's package name.
                String shareBody = getResources().getString(R.string.share_app_desc, getPackageName());
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(shareIntent, "Share App"));
                return;
            case R.id.rateApp:
                // Shows the rating dialog only while AppPrefs says the app has not been rated.
                if (!AppPrefs.isRated(this)) {
                    new RateDialog(this).show();
                } else {
                    Toast.makeText(this, "You have already rated this app!", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                return;
        }
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    @Override
    public void onPlaybackStarted() {
        // Notify all the lifecycle listeners
        for (PlaybackCallback listener : lifecycleListeners) {
            if (listener != null) {
                listener.onPlaybackStarted();
            }
        }
    }

    @Override
    public void onPlaybackPaused() {
        super.onPlaybackPaused();
        updateNowPlayingInfo();
    }

    @Override
    public void onPlaybackStopped() {
        // Notify all the lifecycle listeners
        for (PlaybackCallback listener : lifecycleListeners) {
            if (listener != null) {
                listener.onPlaybackStopped();
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Stores the service proxy in the static MusicUtils.service and then reuses the pause
        // path, so the now-playing views are filled as soon as the binding is ready.
        MusicUtils.service = PlayBackService.Stub.asInterface(service);
        onPlaybackPaused();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The static field is cleared when the binding drops. onServiceConnected sets it again on
        // reconnect.
        MusicUtils.service = null;
    }

    /**
     * Connects the views of the layout to the ad assets. The headline is always set. A missing
     * body or call to action is made INVISIBLE and keeps its space, while a missing icon is made
     * GONE and collapses. setNativeAd comes after the asset views are bound.
     */
    public final void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        // Bind the asset views of the layout.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));

        adView.setBodyView(adView.findViewById(R.id.ad_body));

        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Hide the optional assets that are missing.

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);
    }

    public void updateNowPlayingInfo() {
        // Title and artist change only when both are non-null, so partial information leaves the
        // previous text in place. Any exception, from the getters or the art URI, leaves the views
        // as they were.
        try {
            String title = MusicUtils.getTitle();
            String artist = MusicUtils.getArtist();
            if (title != null && artist != null) {
                songTitle.setText(title);
                songArtist.setText(artist);
            }
            // Universal Image Loader caches the art in memory, resets the view before each load so
            // old art does not linger, and shows the app logo if loading fails.
            ImageLoader.getInstance().displayImage(MediaUtils.getAlbumArtUri(MusicUtils.getAlbumId()).toString(),
                    albumArt, new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnFail(R.drawable.app_logo).resetViewBeforeLoading(true).build());
        } catch (Exception ex) {
        }
    }

    public static DrawerLayout getDrawerLayout(MainActivity mainActivity) {
        // Static accessor that the layout listener in bindViews uses to reach the drawer.
        return mainActivity.drawerLayout;
    }

    public static void bindNativeAd(MainActivity mainActivity, UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Static forwarder to populateAdView for the given activity.
        mainActivity.populateAdView(nativeAd, adView);
    }

    public static Runnable getGiftAnimationRunnable(MainActivity mainActivity) {
        // Exposes the repeating shake runnable. Posting it to the handler starts the two-second
        // loop.
        return mainActivity.giftAnimationRunnable;
    }

    public final void loadThemeBackgrounds() {
        // themeBackgrounds is static, so it is emptied first: each MainActivity instance (a night
        // mode change recreates it) holds the ten entries once.
        themeBackgrounds.clear();
        themeBackgrounds.add(new PlayerState(R.drawable.theme_bg1));
        themeBackgrounds.add(new PlayerState(R.drawable.theme_bg2));
        themeBackgrounds.add(new PlayerState(R.drawable.theme_bg3));
        themeBackgrounds.add(new PlayerState(R.drawable.theme_bg4));
        themeBackgrounds.add(new PlayerState(R.drawable.theme_bg5));
        themeBackgrounds.add(new PlayerState(R.drawable.theme_bg6));
        themeBackgrounds.add(new PlayerState(R.drawable.theme_bg7));
        themeBackgrounds.add(new PlayerState(R.drawable.theme_bg8));
        themeBackgrounds.add(new PlayerState(R.drawable.theme_bg9));
        themeBackgrounds.add(new PlayerState(R.drawable.theme_bg10));

        // This walks every entry and reloads AppPrefs on each pass. With a stored index of 3, only
        // entry 3 (theme_bg4) is enabled and shown. With a stored index of 0 or less, the else
        // branch resets it to 0, enables entry 0 and loads it on every one of the passes.
        while ((themeIndex < themeBackgrounds.size())) {
            Runnable runnable;
            AppPrefs.load(this);
            if (AppPrefs.getThemeIndex() > 0) {
                int index = themeIndex;
                AppPrefs.load(this);
                if (index == AppPrefs.getThemeIndex()) {
                    themeBackgrounds.get(themeIndex).setEnabled(true);

                    // runOnUiThread runs this at once, because loadThemeBackgrounds is called from
                    // bindViews on the main thread. themeIndex therefore still points at the
                    // matching entry when it is read.
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            Glide.with(MainActivity.this)
                                    .load(themeBackgrounds.get(themeIndex).getImageResource())
                                    .apply(new RequestOptions().centerCrop())
                                    .into(themeBackgroundView);
                            // The colour filter is applied with SRC_ATOP, so it tints only the
                            // image's own pixels.
                            themeBackgroundView.setColorFilter(0x88000000, PorterDuff.Mode.SRC_ATOP);
                        }
                    };
                    runOnUiThread(runnable);
                }

            } else {
                AppPrefs.load(this);
                AppPrefs.setThemeIndex(0);
                themeBackgrounds.get(0).setEnabled(true);

                runnable = new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(MainActivity.this)
                                .load(themeBackgrounds.get(0).getImageResource())
                                .apply(new RequestOptions().centerCrop())
                                .into(themeBackgroundView);
                        themeBackgroundView.setColorFilter(0x88000000, PorterDuff.Mode.SRC_ATOP);
                    }
                };
                runOnUiThread(runnable);
            }
            themeIndex += 1;
        }

    }

    public final void loadNativeAd() {
        // Requests one native ad through the ads SDK using the native unit id from resources.
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.admob_native_id));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                // Destroys the previously held ad before replacing it, so only the newest ad stays
                // referenced.
                if (MainActivity.this.nativeAd != null) {
                    MainActivity.this.nativeAd.destroy();
                }
                MainActivity.this.nativeAd = nativeAd;
                try {
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.small_native, null);
                    populateAdView(nativeAd, adView);
                    // Clears the container before adding the new view, so it shows only the latest
                    // ad.
                    MainActivity.this.newAdContainer.removeAllViews();
                    MainActivity.this.newAdContainer.addView(adView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // A failed load is ignored, and the container keeps whatever it showed before.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        });

        AdLoader adLoader = builder.build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Looks up every view, then fills the theme background, wires the clicks and starts a native
     * ad load, in that order.
     */
    public final void bindViews() {
        albumArt = findViewById(R.id.album_art);
        giftButton = findViewById(R.id.giftBtn);
        newAdContainer = findViewById(R.id.new_ad);
        contentRoot = findViewById(R.id.content_root);
        drawerLayout = findViewById(R.id.drawer_layout);
        searchButton = findViewById(R.id.btn_search);
        moreButton = findViewById(R.id.btn_more);
        viewPager = findViewById(R.id.viewpagerHome);
        toolbar = findViewById(R.id.toolbar);
        bottomNavigation = findViewById(R.id.bottom_navigation_video);
        nightModeSwitch = findViewById(R.id.nightmode_switch);
        exitAdContainer = findViewById(R.id.frameLayout_exit_ad);
        navSettings = findViewById(R.id.nav_settings);
        navEqualizer = findViewById(R.id.equilizer_video);
        navPlaylists = findViewById(R.id.nav_playlists);
        navFolders = findViewById(R.id.nav_folders);
        navNowPlaying = findViewById(R.id.nav_nowplaying);
        navQueue = findViewById(R.id.nav_queue);
        shareAppLayout = findViewById(R.id.shareApp);
        rateAppLayout = findViewById(R.id.rateApp);
        privacyPolicyLayout = findViewById(R.id.privacyPolicy);
        themeBackgroundView = findViewById(R.id.music_theme_bg);


        // Must follow the lookup of themeBackgroundView, because its runnables load the image into
        // that view immediately.
        loadThemeBackgrounds();

        navSettings.setOnClickListener(this);
        navEqualizer.setOnClickListener(this);
        navPlaylists.setOnClickListener(this);
        navFolders.setOnClickListener(this);
        navNowPlaying.setOnClickListener(this);
        navQueue.setOnClickListener(this);
        shareAppLayout.setOnClickListener(this);
        rateAppLayout.setOnClickListener(this);
        privacyPolicyLayout.setOnClickListener(this);

        songTitle = findViewById(R.id.song_title);
        songArtist = findViewById(R.id.song_artist);
        // The listener removes itself on its first callback, so ViewUtils.setupLayout runs once,
        // after the drawer's first layout pass.
        drawerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getDrawerLayout(MainActivity.this).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewUtils.setupLayout(MainActivity.this);
            }
        });

        // The gift button opens GiftAdActivity.
        giftButton.setOnClickListener(view -> {
            Intent intent = new Intent(MainActivity.this, GiftAdActivity.class);
            startActivity(intent);
        });

        // Started last, once newAdContainer has been found, since the loaded ad is placed into it.
        loadNativeAd();
    }

}
