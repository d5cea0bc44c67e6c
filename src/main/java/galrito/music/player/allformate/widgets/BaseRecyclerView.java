/*
 * Keeps an optional empty view's visibility tied to the adapter's item count. An observer
 * registered on the current adapter rechecks the count whenever items change, are inserted or are
 * removed. setAdapter moves that observer from the old adapter to the new one.
 */
package galrito.music.player.allformate.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that shows an empty view while its adapter has no items.
 */
public class BaseRecyclerView extends RecyclerView {

    public View emptyView;

    /**
     * Range changes and moves keep the item count, so only these three callbacks recheck.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public BaseRecyclerView(Context context) {
        super(context);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The empty view shows while the adapter is empty; a TextView gets the given text. */
    public void setEmptyView(Context context, View emptyView, String text) {
        this.emptyView = emptyView;
        if (emptyView instanceof TextView) {
            ((TextView) emptyView).setText(text);
        }
        // Checks at once, so the view is right before any adapter change arrives.
        checkIfEmpty();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            // Unregistering stops a replaced adapter from still toggling this list's empty view.
            old.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        checkIfEmpty();
    }

    /** Shows the empty view when an adapter is set and has no items, hides it otherwise. */
    public void checkIfEmpty() {
        if (emptyView != null) {
            Adapter adapter = getAdapter();
            // With no adapter the empty view stays hidden, so nothing shows before setAdapter.
            emptyView.setVisibility(adapter != null && adapter.getItemCount() == 0 ? VISIBLE : GONE);
        }
    }
}
