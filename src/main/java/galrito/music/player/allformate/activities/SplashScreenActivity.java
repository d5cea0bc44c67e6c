/*
 * Shows a splash screen for five seconds while an interstitial ad loads. It then opens the
 * permission screen if storage access is missing, otherwise the main screen, and finishes. The
 * paused flag, set by the lifecycle methods, lets the ad show only if this activity is still
 * resumed when the delay ends. Leaving by back, or being destroyed, cancels the pending step.
 */
package galrito.music.player.allformate.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import galrito.music.player.allformate.R;
import galrito.music.player.allformate.activities.videoplayer.presenter.MainActivity;

public class SplashScreenActivity extends AppCompatActivity {
    /**
     * The delayed step checks both permissions by index, 0 and 1.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE
            , Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public boolean paused;
    public Handler handler;
    public InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);
        MobileAds.initialize(this, initializationStatus -> {

        });

        paused = false;
        loadAd();

        handler = new Handler();
        handler.postDelayed(() -> {
            Intent intent;
            // On Android 6.0 and later, missing either permission sends the user to
            // PermissionRequestActivity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (!hasPermission(PERMISSIONS[0]) || !hasPermission(PERMISSIONS[1]))) {
                intent = new Intent(SplashScreenActivity.this, PermissionRequestActivity.class);
            } else {
                intent = new Intent(SplashScreenActivity.this, MainActivity.class);
            }
            startActivity(intent);
            try {
                // The ad is shown after the next activity has been started, and only if it
                // finished loading within the delay.
                if (interstitialAd != null && interstitialAd.isLoaded() && !SplashScreenActivity.this.paused) {
                    interstitialAd.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        }, 5000L);
    }

    public final boolean hasPermission(String permission) {
        // Versions without runtime permissions always count as granted.
        return !needsRuntimePermission() || ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void loadAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_inter_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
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

    public final boolean needsRuntimePermission() {
        // True from API 23 on, the same boundary as the Build.VERSION_CODES.M check in onCreate.
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    @Override
    public void onBackPressed() {
        try {
            // Removing the pending callback keeps the delayed step from opening another screen
            // after the user has backed out.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        paused = true;
        try {
            // Cancels the delayed step here too, so it cannot run after the activity is gone.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        paused = true;
    }
}
