package app.base;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items of one type; the holders read them with getItem.
 */
public abstract class BaseItemAdapter<T> extends BaseViewHolder<BaseViewHolder<?>.BaseItemHolder> {

    /**
     * Never null: setData turns null into an empty list.
     */
    private List<T> mData = new ArrayList<>();

    public BaseItemAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // The row count comes from getCount, so a subclass overriding getCount changes the rows
        // shown.
        return getCount();
    }

    public int getCount() {
        return mData.size();
    }

    /**
     * The shown items; never null.
     */
    public List<T> getData() {
        return mData;
    }

    /**
     * Shows these items instead; the list itself is kept, so later changes to it show after a
     * notify. Null shows none.
     */
    public void setData(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        int start = mData.size();
        // Appends into the list held, which is the caller's own list if it came through setData.
        mData.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public void addItem(T item) {
        mData.add(item);
        // Appended last, so its index is size - 1.
        notifyItemInserted(mData.size() - 1);
    }

    public void addItem(int position, T item) {
        // position must be from 0 to the size; the list throws otherwise.
        mData.add(position, item);
        notifyItemInserted(position);
    }

    public void removeItem(T item) {
        // Only the first equal item is removed.
        int index = mData.indexOf(item);
        if (index >= 0) {
            mData.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void setItem(int position, T item) {
        mData.set(position, item);
        notifyItemChanged(position);
    }

    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }
}
