/*
 * Shows a gallery of promoted apps in an auto-scrolling pager and a three-column grid, both fed
 * from the static list MainActivity.nativeAdItems. On create, a non-empty list is shown at once;
 * an empty one triggers a network fetch if a network is connected, or a toast if not. The fetch
 * goes through Retrofit behind a loading dialog, and its callbacks dismiss the dialog, refill the
 * shared list with only ads whose package is not installed, and show the views. If the list still
 * holds items on a later visit, no request is made. A Timer turns the pager every two seconds
 * until onDestroy cancels it.
 */
package galrito.music.player.allformate.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.rbrooks.indefinitepagerindicator.IndefinitePagerIndicator;

import galrito.music.player.allformate.R;
import galrito.music.player.allformate.activities.videoplayer.presenter.MainActivity;
import galrito.music.player.allformate.new_gift_ad.houseAdd.AdAdapter;
import galrito.music.player.allformate.new_gift_ad.houseAdd.PagerClassAdapter;
import galrito.music.player.allformate.new_gift_ad.nativead.NativeClass;
import galrito.music.player.allformate.new_gift_ad.nativead.NativeClient;
import galrito.music.player.allformate.new_gift_ad.nativead.NativeService;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GiftAdActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public CardView adCardOne, adCardTwo;
    public Dialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_ad);
        toolbar = findViewById(R.id.toolbar);
        adCardOne = findViewById(R.id.card1);
        adCardTwo = findViewById(R.id.card2);
        setSupportActionBar(this.toolbar);
        this.toolbar.setNavigationOnClickListener(view -> finish());
        // An empty shared list means nothing is loaded yet, so only then does the screen go to the
        // network.
        if (MainActivity.nativeAdItems.size() == 0) {
            if (isNetworkConnected()) {
                loadAds();
            } else {
                Toast.makeText(GiftAdActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        } else {
            showAds();
        }
    }

    /**
     * The cards are made visible before setupAdViews binds the adapters to the list.
     */
    public final void showAds() {
        adCardOne.setVisibility(View.VISIBLE);
        adCardTwo.setVisibility(View.VISIBLE);
        setupAdViews();
    }


    /**
     * enqueue runs the request asynchronously, and on Android Retrofit delivers the callbacks on
     * the main thread, so they can touch views directly.
     */
    public final void loadAds() {
        showLoadingDialog();
        try {
            NativeClient.getRetrofit().create(NativeService.class).getAds("bday_gami_auth", 5).enqueue(new Callback<NativeClass>() {
                @Override
                public void onResponse(Call<NativeClass> call, Response<NativeClass> response) {
                    if (loadingDialog.isShowing()) {
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                    }
                    // An unsuccessful HTTP response or a false status leaves the screen unchanged
                    // apart from the dismissed dialog, with no message.
                    if (response.isSuccessful() && response.body().getStatus()) {
                        if (response.body().getAds().size() > 0) {
                            // Old entries are cleared so the refill replaces the list instead of
                            // appending to it.
                            if (MainActivity.nativeAdItems.size() != 0) {
                                MainActivity.nativeAdItems.clear();
                            }
                            // keep only ads for apps that are not installed yet
                            for (int i = 0; i < response.body().getAds().size(); i++) {
                                // For example, if 5 ads come back and 2 are for installed
                                // packages, 3 are added. If every package is installed the list
                                // ends empty, yet showAds still shows the cards.
                                if (!isPackageInstalled(response.body().getAds().get(i).getAds_package_name())) {
                                    MainActivity.nativeAdItems.add(response.body().getAds().get(i));
                                }
                            }
                            showAds();

                        } else {
                            // An empty ad array hides the cards and shows a dialog whose OK button
                            // closes the screen.
                            adCardOne.setVisibility(View.GONE);
                            adCardTwo.setVisibility(View.GONE);
                            AlertDialog alertDialog = new AlertDialog.Builder(GiftAdActivity.this).create();
                            alertDialog.setTitle("No Data!");
                            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialog, which) -> onBackPressed());
                            alertDialog.show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<NativeClass> call, Throwable t) {
                    if (loadingDialog.isShowing()) {
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                    }
                    // A network or parse failure only shows a toast; the list stays empty, so the
                    // next visit retries the request.
                    Toast.makeText(GiftAdActivity.this, "Failed to load", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public RecyclerView giftList;
    public Timer slideshowTimer;
    /**
     * Index of the next page the slideshow will move to, wrapped back to 0 when it reaches the
     * list size.
     */
    public int currentPage = 0;

    public final void setupAdViews() {
        giftList = findViewById(R.id.rv);
        final ViewPager viewPager = findViewById(R.id.viewpager);
        IndefinitePagerIndicator pageIndicatorView = findViewById(R.id.pageIndicatorView);
        // The pager and the grid below are both given MainActivity.nativeAdItems.
        PagerClassAdapter adapter = new PagerClassAdapter(this, MainActivity.nativeAdItems);
        viewPager.setAdapter(adapter);
        pageIndicatorView.attachToViewPager(viewPager);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        giftList.setLayoutManager(gridLayoutManager);
        AdAdapter gridAdapter = new AdAdapter(getApplicationContext(), MainActivity.nativeAdItems);
        giftList.setAdapter(gridAdapter);
        // The Handler is created on the main thread. The TimerTask runs on the Timer's own thread,
        // so it posts the page change here instead of touching the ViewPager itself.
        final Handler handler = new Handler();
        // Define the updateSlideshowRunnable
        final Runnable updateSlideshowRunnable = new Runnable() {
            public void run() {
                // The wrap is checked before the post-increment: with 3 ads the pages go 0, 1, 2,
                // then currentPage is 3 and resets to 0.
                if (currentPage == MainActivity.nativeAdItems.size())
                    currentPage = 0;
                viewPager.setCurrentItem(currentPage++, true);
            }
        };

        // Start the timer
        slideshowTimer = new Timer();
        // The first page change comes after half a second, then one every two seconds.
        long DELAY_MS = 500; //delay in milliseconds before task is to be executed
        long PERIOD_MS = 2000; // time in milliseconds between successive task executions.
        slideshowTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(updateSlideshowRunnable);
            }
        }, DELAY_MS, PERIOD_MS);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public final boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when there is no active network, which yields false.
        NetworkInfo ni = cm.getActiveNetworkInfo();

        return ni != null && ni.isConnected();
    }

    @SuppressLint("WrongConstant")
    public boolean isPackageInstalled(String packagename) {
        try {
            // A NameNotFoundException from the lookup means the package is not installed, so any
            // other result counts as installed.
            getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public final void showLoadingDialog() {
        // Each call builds a new dialog and stores it in the field that both Retrofit callbacks
        // dismiss.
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
        // The user can close the dialog with back, which is why the callbacks check isShowing
        // before dismissing.
        loadingDialog.setCancelable(true);
        LottieAnimationView lottieAnimationView = loadingDialog.findViewById(R.id.animationView);
        lottieAnimationView.setAnimation("abc.json");
        lottieAnimationView.playAnimation();
        loadingDialog.show();
    }

    @Override
    public void onDestroy() {
        // The slideshow stops with the screen.
        if (slideshowTimer != null) slideshowTimer.cancel();
        // slideshowTimer stays null if the ads were never shown, hence the check above.
        super.onDestroy();
    }
}
