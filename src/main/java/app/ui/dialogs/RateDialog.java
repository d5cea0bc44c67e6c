/*
 * Shows a five-star rating dialog whose submit action depends on the chosen rating. One to three
 * stars opens FeedbackActivity. Four or five stars open the app's store page by package name and
 * record the rating as shown. Tapping a star sets rating and calls updateStars, which redraws the
 * stars, the button text and the Lottie progress. The later button records the rating as not shown
 * and closes the dialog.
 */
package app.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import app.player.events.AppPrefs;

import galrito.music.player.allformate.R;
import galrito.music.player.allformate.activities.FeedbackActivity;

/**
 * {@link Dialog} for showing a smart rate dialog
 */
public class RateDialog extends Dialog implements View.OnClickListener {

    public final Activity activity;
    public int rating;
    public TextView submitButton;
    /**
     * Holds the five star views in order, so index i is star i+1. updateStars depends on this
     * order.
     */
    public final ImageView[] stars = new ImageView[5];
    public ViewGroup ratingBar;
    public LottieAnimationView starAnimation;

    /**
     * {@link RateDialog} used for showing a smart rate dialog
     *
     * @param activity the activity used for instantiation
     */
    public RateDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // The layout must be set before initViews, because its findViewById calls look views up in
        // it. initViews also assigns ratingBar, which the shake animation needs.
        this.setContentView(R.layout.dialog_smart_rate);
        this.initViews();
        this.ratingBar.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake));
        // Zero means no star has been chosen yet. In that state, submit only shakes the stars.
        this.rating = 0;
    }

    /**
     * Initializes the views for the dialog
     */
    public final void initViews() {
        submitButton = findViewById(R.id.tv_submit);
        TextView later = findViewById(R.id.tv_later);
        starAnimation = findViewById(R.id.lottie);
        // Starts the animation at its end frame until a star is picked.
        starAnimation.setProgress(1f);
        ratingBar = findViewById(R.id.scaleRatingBar);
        TextView rateText = findViewById(R.id.rate_text);
        rateText.setText(activity.getResources().getString(R.string.rating_desc, activity.getResources().getString(R.string.app_name)));
        submitButton.setOnClickListener(this);
        later.setOnClickListener(this);

        final ImageView star1 = findViewById(R.id.star_1);
        final ImageView star2 = findViewById(R.id.star_2);
        final ImageView star3 = findViewById(R.id.star_3);
        final ImageView star4 = findViewById(R.id.star_4);
        final ImageView star5 = findViewById(R.id.star_5);

        star1.setOnClickListener(this);
        star2.setOnClickListener(this);
        star3.setOnClickListener(this);
        star4.setOnClickListener(this);
        star5.setOnClickListener(this);

        stars[0] = star1;
        stars[1] = star2;
        stars[2] = star3;
        stars[3] = star4;
        stars[4] = star5;
    }

    /**
     * Sets the correct drawables for all ImageViews
     */
    public final void updateStars() {
        // Fills the stars below the rating. Example: rating 3 fills indices 0 to 2 and blurs
        // indices 3 and 4.
        for (int i = 0; i < stars.length; i++)
            stars[i].setImageResource(i < rating ? R.drawable.ic_star : R.drawable.ic_star_blur);
        // Ratings 1 to 3 label the button for feedback. Ratings 4 and 5 label it for submitting.
        if (rating < 4) {
            submitButton.setText(R.string.rating_dialog_feedback_title);
        } else {
            submitButton.setText(R.string.rating_dialog_submit);
        }

        // Maps the rating to animation progress. For example, 3 gives 0.6 and 5 gives 1.0.
        starAnimation.setProgress(rating / 5f);
    }

    /**
     * {@inheritDoc}
     *
     * @param view the view which has been clicked
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.star_1) {
            //star 1
            this.rating = 1;
            updateStars();
        } else if (id == R.id.star_2) {
            //star 2
            this.rating = 2;
            updateStars();
        } else if (id == R.id.star_3) {
            //star 3
            this.rating = 3;
            updateStars();
        } else if (id == R.id.star_4) {
            //star 4
            this.rating = 4;
            updateStars();
        } else if (id == R.id.star_5) {
            //star 5
            this.rating = 5;
            updateStars();
        } else if (id == R.id.tv_submit) {
            //submit
            if (rating < 4) {
                // A low rating closes the dialog and opens the feedback screen without recording
                // the rating as shown.
                if (rating > 0) {
                    dismiss();
                    activity.startActivity(new Intent(activity, FeedbackActivity.class));
                } else {
                    //shake the stars
                    this.ratingBar.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake));
                }
            } else {
                final String appPackageName = activity.getPackageName();
                // Opens the store details page for this app's own package id.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                AppPrefs.setRateShown(activity, true);
                dismiss();
            }
        } else if (id == R.id.tv_later) {
            AppPrefs.setRateShown(activity, false);
            dismiss();
        }
    }
}
