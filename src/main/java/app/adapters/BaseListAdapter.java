/*
 * Keeps one data object for a RecyclerView adapter, read and replaced through a plain getter and
 * setter, while subclasses supply the rows and views.
 */
package app.adapters;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter over one data object (a list), set before the adapter is attached.
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
