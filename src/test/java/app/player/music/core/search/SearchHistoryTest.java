/*
 * Feeds a mix of queries into the search history and reads the history table back directly. It
 * checks that queries are stored once each and come out newest first. Queries are compared after
 * trimming, and null or blank input is never stored.
 */
package app.player.music.core.search;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    @Test
    public void keepsEachQueryOnceNewestFirst() throws Exception {
        SearchHistory history = SearchHistory.getInstance(RuntimeEnvironment.getApplication());
        // " q1 " trims to q1 and moves that row to newest, while null and "  " are skipped, which
        // leaves 3 rows. The 2 ms sleep gives each save its own time_searched, so the ordering is
        // fixed.
        for (String query : new String[]{"q0", "q1", "q2", " q1 ", null, "  "}) {
            history.saveQuery(query);
            Thread.sleep(2);
        }
        try (Cursor c = history.getReadableDatabase().rawQuery(
                "SELECT search_string FROM history ORDER BY time_searched DESC", null)) {
            assertEquals(3, c.getCount());
            c.moveToFirst();
            assertEquals("q1", c.getString(0));
        }
    }
}
