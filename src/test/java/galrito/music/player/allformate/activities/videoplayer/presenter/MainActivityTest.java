package galrito.music.player.allformate.activities.videoplayer.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import galrito.music.player.allformate.R;

import mediastore.MediaProviderStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaProviderStub.class, MediaStore.AUTHORITY);
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
        MainActivity.themeBackgrounds.clear();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void explore() throws Exception {
        org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        MainActivity a = c.get();
        System.out.println("EXPLORE finishing=" + a.isFinishing() + " destroyed=" + a.isDestroyed() + " bgs=" + MainActivity.themeBackgrounds.size());
        System.out.println("EXPLORE drawable=" + MainActivity.themeBackgroundView.getDrawable());
        for (int i = 0; i < 4; i++) {
            Fragment f = a.pagerAdapter.getItem(i);
            System.out.println("EXPLORE page " + i + " " + f + " view=" + f.getView() + " menuVis=" + f.isMenuVisible());
        }
    }
}
