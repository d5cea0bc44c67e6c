/*
 * Checks that BaseRecyclerView shows its empty view exactly when the attached adapter reports no
 * items, follows both item insertions and full data changes, and stops listening to an adapter
 * once another one replaces it. A minimal adapter drives it, and the test edits that adapter's
 * list directly before each notify call.
 */
package galrito.music.player.allformate.widgets;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerViewTest {

    /**
     * The count is read from the public list, so the test must change the list and then call a
     * notify method; changing the list alone tells no observer.
     */
    static class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<String> items = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The anonymous subclass is needed because RecyclerView.ViewHolder is abstract;
            // binding does nothing, since only the item count matters here.
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    @Test
    public void emptyViewFollowsTheAdapter() {
        Context context = RuntimeEnvironment.getApplication();
        BaseRecyclerView list = new BaseRecyclerView(context);
        TextView empty = new TextView(context);
        // setEmptyView also writes the given message into the empty view.
        list.setEmptyView(context, empty, "No media found");
        assertEquals("No media found", empty.getText().toString());

        ListAdapter adapter = new ListAdapter();
        list.setAdapter(adapter);
        // An adapter with zero items shows the empty view as soon as it is set, before any notify
        // call.
        assertEquals(View.VISIBLE, empty.getVisibility());

        adapter.items.add("a");
        // An item insertion notice must update visibility too, not only notifyDataSetChanged.
        adapter.notifyItemInserted(0);
        assertEquals(View.GONE, empty.getVisibility());

        adapter.items.clear();
        adapter.notifyDataSetChanged();
        assertEquals(View.VISIBLE, empty.getVisibility());

        // A replaced adapter no longer drives the empty view
        ListAdapter full = new ListAdapter();
        full.items.add("b");
        list.setAdapter(full);
        assertEquals(View.GONE, empty.getVisibility());
        // The old adapter now reports 0 items, so the view would turn VISIBLE if its observer were
        // still registered.
        adapter.notifyDataSetChanged();
        assertEquals(View.GONE, empty.getVisibility());
    }
}
