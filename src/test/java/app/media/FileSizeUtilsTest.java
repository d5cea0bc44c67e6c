/*
 * Checks the text FileSizeUtils.SizeFormatter gives for two byte counts.
 */
package app.media;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileSizeUtilsTest {

    @Test
    public void sizeIsScaledByThousands() {
        Context context = RuntimeEnvironment.getApplication();
        // Exactly 1000 stays in bytes with three decimals, while 1,500,000 is divided by 1000
        // twice, giving 1.500 MB.
        assertEquals("1000.000 Bytes", FileSizeUtils.SizeFormatter.formatSize(context, 1000));
        assertEquals("1.500 MB", FileSizeUtils.SizeFormatter.formatSize(context, 1500000));
    }
}
