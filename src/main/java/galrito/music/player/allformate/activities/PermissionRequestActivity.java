/*
 * Gates entry to MainActivity on storage read and write permission. The start button opens
 * MainActivity when both are held, and otherwise requests them under code 100. The result handler
 * moves on when both are granted, or, on Android M and later, opens this app's settings page when
 * neither permission may show a rationale any more. onResume re-checks on every return, so
 * granting in settings and coming back also moves on.
 */
package galrito.music.player.allformate.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;

import galrito.music.player.allformate.R;
import galrito.music.player.allformate.activities.videoplayer.presenter.MainActivity;

public class PermissionRequestActivity extends AppCompatActivity {
    /**
     * The rest of the class indexes this array, taking [0] as read and [1] as write, so the order
     * must stay.
     */
    public static final String[] requiredPermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public MaterialButton startButton;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);

        initViews();

        startButton.setOnClickListener(view -> {
            // This path starts MainActivity without finishing, leaving this screen below it; the
            // result and resume paths do finish.
            if (hasPermission(requiredPermissions[0]) && hasPermission(requiredPermissions[1])) {
                startActivity(new Intent(this, MainActivity.class));

            } else {
                ActivityCompat.requestPermissions(this, requiredPermissions, 100);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // Both permissions must be granted; a single denial falls through to the rationale
            // check.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(requiredPermissions[0])
                    && !shouldShowRequestPermissionRationale(requiredPermissions[1])) {
                // permissions were denied permanently, so open the app's settings page
                Intent intent = new Intent();
                // Opens the system details page for this package as its own task, kept out of
                // history and recents.
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                // Coming back from settings triggers onResume, which re-checks both permissions.
                startActivityForResult(intent, 100);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (hasPermission(requiredPermissions[0]) && hasPermission(requiredPermissions[1])) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    public final boolean hasPermission(String permission) {
        // At API 22 or below permissions are granted at install time, so the check returns true
        // without asking the system.
        return !isRuntimePermissionRequired()
                || ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public final boolean isRuntimePermissionRequired() {
        // For example, API 22 gives false and API 23 gives true.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public final void initViews() {
        startButton = findViewById(R.id.startBtn);
    }
}
