/*
 * Collects a feedback title and description and passes them to an email app. onCreate binds the
 * views and toolbar, wires the send button, then keeps the soft keyboard hidden, both through the
 * window's input mode and by dismissing any keyboard already open for the focused view. On send,
 * both fields must be non-empty, otherwise a toast names the missing one and nothing is sent. A
 * valid form records a flag in AppPrefs and opens a chooser for a mailto intent whose subject is
 * the app name plus the title.
 */
package galrito.music.player.allformate.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.player.music.core.util.AppInfo;
import app.player.events.AppPrefs;

import galrito.music.player.allformate.R;

public class FeedbackActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public EditText TextTitle, TextDescription;
    public Button SendEmail;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        initViews();
        setupSendButton();
        configureSoftInput();
        hideKeyboard();
    }

    /**
     * The title is checked before the description, so with both empty only the title message
     * shows. equalsIgnoreCase("") matches only the empty string, so a field holding just spaces
     * passes.
     */
    public final void setupSendButton() {

        SendEmail.setOnClickListener(v -> {
            if(TextTitle.getText().toString().equalsIgnoreCase(""))
                Toast.makeText(FeedbackActivity.this,getResources().getString(R.string.TITLE_TEXT_SET_PRE_CONDITION),Toast.LENGTH_SHORT).show();
            else
            if(TextDescription.getText().toString().equalsIgnoreCase(""))
                Toast.makeText(FeedbackActivity.this,getResources().getString(R.string.DESCRIPTION_TEXT_SET_PRE_CONDITION),Toast.LENGTH_SHORT).show();
            else
            {
                AppPrefs.setEmailSent(FeedbackActivity.this, true);
                // ACTION_SENDTO with a bare mailto: URI limits the targets to email handlers,
                // while recipient, subject and body travel as extras.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                // For example, app name "Player" and title "Crash" give the subject "Player:
                // Crash".
                intent.putExtra(Intent.EXTRA_SUBJECT, AppInfo.getAppName(FeedbackActivity.this) + ": " + TextTitle.getText().toString());
                intent.putExtra(Intent.EXTRA_TEXT, TextDescription.getText().toString());
                // If no activity can take the chooser, the ActivityNotFoundException is caught and
                // a toast shown instead of the screen crashing.
                try {
                    startActivity(Intent.createChooser(intent, "Send Email"));
                    AppPrefs.setEmailSent(FeedbackActivity.this, true);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(FeedbackActivity.this, getResources().getString(R.string.NO_EMAIL_FOUND_ERROR), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }



    /**
     * getCurrentFocus returns null when no view holds focus, and then nothing is hidden; any
     * exception is logged and swallowed.
     */
    public final void hideKeyboard() {
        try {
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before setupSendButton, which dereferences SendEmail.
     */
    public final void initViews() {
        TextTitle = findViewById(R.id.TextTitle);
        TextDescription = findViewById(R.id.TextDescription);
        SendEmail = findViewById(R.id.SendEmail);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The navigation icon goes through onBackPressed, which only finishes this screen.
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
       }


    @Override
    public void onBackPressed() {
        finish();
    }

    public final void configureSoftInput() {
        // Keeps the keyboard from opening on its own for the first EditText when the screen
        // appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
