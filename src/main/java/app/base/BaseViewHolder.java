package app.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the app's list adapters (named after its holders): each holder inflates its own item
 * layout and binds itself in onBindView; a registered OnItemClickListener hears taps on the rows.
 */
public abstract class BaseViewHolder<VH extends BaseViewHolder<?>.BaseItemHolder> extends RecyclerView.Adapter<VH> {

    private final Context mContext;
    private RecyclerView mRecyclerView;
    private OnItemClickListener mItemClickListener;

    public BaseViewHolder(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public String getString(@StringRes int id) {
        return mContext.getString(id);
    }

    public int getColor(@ColorRes int id) {
        return ContextCompat.getColor(mContext, id);
    }

    public Drawable getDrawable(@DrawableRes int id) {
        return ContextCompat.getDrawable(mContext, id);
    }

    /**
     * The RecyclerView this adapter is attached to, or null before it is attached.
     */
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
        // Rebinds every row, so rows bound before a listener was set get the click handler. Rows
        // keep it after the listener is cleared, but rowClick then ignores the tap.
        notifyDataSetChanged();
    }

    @Override
    public final void onBindViewHolder(@NonNull VH holder, int position) {
        if (mItemClickListener != null) {
            // The handler is attached only while a listener exists. Rows created without one stay
            // unclickable until the next bind.
            holder.itemView.setOnClickListener(holder.rowClick);
        }
        holder.onBindView(position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so holders can inflate against the list and rowClick can pass it to the listener.
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mRecyclerView = null;
    }

    /**
     * One row. The constructor inflates the item layout into the attached RecyclerView's
     * parameters; onBindView shows the item at a position.
     */
    public abstract class BaseItemHolder extends RecyclerView.ViewHolder {

        /**
         * The row's view, as itemView.
         */
        protected final View mItemView;

        final View.OnClickListener rowClick = view -> {
            // This is the row's place in this adapter at tap time. It is NO_POSITION while the row
            // is being removed or the data has changed but the layout has not caught up.
            int position = getBindingAdapterPosition();
            if (mItemClickListener != null && position != RecyclerView.NO_POSITION) {
                mItemClickListener.onItemClick(mRecyclerView, view, position);
            }
        };

        public BaseItemHolder(@LayoutRes int id) {
            // The attached RecyclerView serves only as the parent for layout parameters; the row
            // is not added to it. Before attach it is null, and the layout root's own parameters
            // are dropped.
            this(LayoutInflater.from(BaseViewHolder.this.mContext).inflate(id, BaseViewHolder.this.mRecyclerView, false));
        }

        public BaseItemHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
        }

        public final View getItemView() {
            return itemView;
        }

        public <V extends View> V findViewById(@IdRes int id) {
            return itemView.findViewById(id);
        }

        public abstract void onBindView(int position);
    }

    /**
     * Hears a tap on a row: the list, the row's view and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, View itemView, int position);
    }
}
