/*
 * Wraps a list of items for a RecyclerView and pairs each change to that list with the matching
 * RecyclerView notification, so rows animate without a full reload. Subclasses supply a layout id
 * and a holder that subclasses the inner BaseViewHolder. onCreateViewHolder inflates that layout,
 * and onBindViewHolder passes the item at each position to the holder's setData.
 */
package com.evnetor.backgrounderaser.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Holds the caller's list reference as given, so changes made by either side are shared. It
     * may be null, which getItemCount reports as zero.
     */
    private List<T> mObjects;

    public BaseRecyclerViewAdapter(Context context, List<T> objects) {
        this.context = context;
        this.mObjects = objects;
    }

    public void add(T object) {
        mObjects.add(object);
        notifyItemInserted(getItemCount() - 1);
    }

    public void addAll(List<T> objects) {
        // The old size is read before adding so the range starts at the old end: 3 items plus 2
        // new ones gives notifyItemRangeInserted(3, 2).
        int count = getItemCount();
        if (mObjects != null) {
            mObjects.addAll(objects);
            notifyItemRangeInserted(count, objects.size());
        }
    }

    public void clear() {
        if (mObjects != null) {
            // The size must be captured before clearing, because afterwards getItemCount returns
            // 0.
            int s = getItemCount();
            mObjects.clear();
            notifyItemRangeRemoved(0, s);
        }
    }

    /**
     * Replaces the reference itself and accepts null, unlike swap, which refills the existing
     * list.
     */
    public void setList(@Nullable List<T> list) {
        mObjects = list;
        notifyDataSetChanged();
    }

    /**
     * Copies into the current list rather than replacing it, so a list first passed to the
     * constructor is changed in place. If the list is null, nothing happens.
     */
    public void swap(List<T> newData) {
        if (mObjects != null) {
            mObjects.clear();
            mObjects.addAll(newData);
            notifyDataSetChanged();
        }
    }

    /**
     * The caller must send the RecyclerView notification itself after this call.
     */
    public void swapWithoutNotifyDataSetChange(List<T> objects) {
        if (mObjects != null) {
            mObjects.clear();
            mObjects.addAll(objects);
        }
    }

    @Override
    public int getItemCount() {
        return mObjects == null ? 0 : mObjects.size();
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    public List<T> getItems() {
        // Lazily creates an empty list, so the result is never null.
        if (mObjects == null) mObjects = new ArrayList<>();
        return mObjects;
    }

    public int getPosition(T item) {
        return mObjects.indexOf(item);
    }

    public void insert(T object, int index) {
        mObjects.add(index, object);
        notifyItemInserted(index);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever it moves.
        return position;
    }

    public void remove(T object) {
        // The index is looked up while the item is still in the list, since afterwards it can no
        // longer be found.
        int index = getPosition(object);
        mObjects.remove(object);
        notifyItemRemoved(index);

    }


    public void sort(Comparator<? super T> comparator) {
        Collections.sort(mObjects, comparator);
        // Every row is reported as changed, because sorting can move any item.
        notifyItemRangeChanged(0, getItemCount());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated without being attached, and the RecyclerView attaches it later.
        return getViewHolder(LayoutInflater.from(context).inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).setData(mObjects.get(position));
    }

    /**
     * Returns the row layout resource used for every view type.
     */
    protected abstract int getLayoutId();


    /**
     * Must return a BaseViewHolder, because onBindViewHolder casts every holder to that type.
     */
    protected abstract BaseViewHolder getViewHolder(View view);

    /**
     * A non-static inner class, so setData receives the adapter's own item type T.
     */
    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void setData(T data);
    }
}
