package app.base;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items whose subclasses make and bind their own holders; it keeps
 * the list, an inflater, the context and an item click listener for them.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * In milliseconds; canClick drops taps closer together than this.
     */
    private static final long CLICK_INTERVAL = 500;

    protected Context mContext;
    protected List<T> mList;
    protected LayoutInflater mInflater;
    protected OnItemClickListener<T> mOnItemClickListener;
    /**
     * One time for the whole adapter, so taps on any rows or buttons that check canClick count
     * together.
     */
    private long lastClickTime;

    public BaseRecyclerAdapter(Context context) {
        this(context, new ArrayList<>());
    }

    public BaseRecyclerAdapter(Context context, List<T> list) {
        mContext = context;
        // A non-null list is kept as given, so refreshData and clearData change the caller's list
        // too.
        mList = list == null ? new ArrayList<>() : list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public List<T> getList() {
        return mList;
    }

    /**
     * Shows these items instead of the current ones.
     */
    public void refreshData(List<T> list) {
        // Cleared before copying, so passing getList() here leaves the list empty.
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends items after the current ones.
     */
    public void insertList(List<T> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = mList.size();
        mList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void clearData() {
        mList.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    /**
     * False for a tap that comes within half a second of the last one allowed.
     */
    protected boolean canClick() {
        long now = System.currentTimeMillis();
        // A dropped tap does not move lastClickTime: with taps at 1000, 1400 and 1600 ms, the
        // second is dropped and the third allowed.
        if (now - lastClickTime < CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T bean, int position);
    }
}
