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
    public void keepsTheNewestDistinctQueries() throws Exception {
        SearchHistory history = SearchHistory.getInstance(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 30; i++) {
            history.saveQuery("q" + i);
            Thread.sleep(2);
        }
        history.saveQuery(" q10 ");
        history.saveQuery(null);
        history.saveQuery("  ");
        try (Cursor c = history.getReadableDatabase().rawQuery(
                "SELECT search_string FROM history ORDER BY time_searched DESC", null)) {
            assertEquals(SearchHistory.MAX_ITEMS, c.getCount());
            c.moveToFirst();
            assertEquals("q10", c.getString(0));
            c.moveToNext();
            assertEquals("q29", c.getString(0));
            c.moveToLast();
            assertEquals("q5", c.getString(0));
        }
    }
}
