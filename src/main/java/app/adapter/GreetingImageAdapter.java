/*
 * Shows greeting image slots. Each row is either an uploaded image with its review-status label
 * and a delete button, or, when it is the last slot and its status is -1, an add entry with a
 * motivating label. onBindView picks the case. The three private click helpers pass taps to the
 * optional GreetingActionListener set through setActionListener, and taps are dropped while no
 * listener is set. The holder gets only a layout id from this adapter and finds its own views.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralvafen.common.glide.ImgLoader;
import com.ralvafen.common.views.RatioImageView;
import com.ralvafen.main.R;
import com.ralvafen.main.bean.GreetingBean;

import app.base.BaseItemAdapter;
import app.base.BaseViewHolder;

public class GreetingImageAdapter extends BaseItemAdapter<GreetingBean> {
    public GreetingImageAdapter(@NonNull Context context) {
        super(context);
    }

    /**
     * May stay null. Each click helper checks it before calling, so a missing listener means taps
     * are ignored.
     */
    private GreetingActionListener actionListener;

    public void setActionListener(GreetingActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @NonNull
    @Override
    public GreetingImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GreetingImageHolder();
    }

    /**
     * onAddItemClick receives the current item count, not a bean. The other two callbacks receive
     * the tapped bean and the position captured at bind time.
     */
    public interface GreetingActionListener {

        void onAddItemClick(int position);

        void onItemClick(GreetingBean bean, int position);

        void onItemDelete(GreetingBean bean, int position);
    }


    private final class GreetingImageHolder extends BaseViewHolder<BaseViewHolder<?>.BaseItemHolder>.BaseItemHolder {

        private RatioImageView imageView;
        private ImageView deleteView;
        private TextView auditStatusView;

        private GreetingImageHolder() {
            super(R.layout.item_greeting_image_settings);
            this.imageView = findViewById(R.id.image);
            this.deleteView = findViewById(R.id.delete);
            this.auditStatusView = findViewById(R.id.greeting_audit_status);
        }

        @Override
        public void onBindView(int position) {
            //最后一项且状态为-1时显示添加入口
            if (position == getItemCount() - 1 && getItem(position).getStatus() == -1) {
                deleteView.setVisibility(View.GONE);
                ImgLoader.display(getContext(), R.mipmap.ic_add_image, imageView);
                auditStatusView.setVisibility(View.VISIBLE);
                auditStatusView.setBackground(getDrawable(R.drawable.bg_greeting_audit_status_add));
                // The label depends on the slot index. Positions 0, 1 and 2 give "增加100%曝光",
                // "增加200%曝光" and "增加300%曝光". Position 3 gives "再来1张美美哒", and position 4 or higher
                // gives "再来1张曝光起飞".
                auditStatusView.setText(position < 3 ?
                        "增加" + (position + 1) + "00%曝光" : position == 3 ? "再来1张美美哒" : "再来1张曝光起飞");
                // 文本颜色
                auditStatusView.setTextColor(getColor(R.color.color_FFB264));
                // The add slot ignores its position. onAddClick reports getItemCount() read at the
                // moment of the tap.
                imageView.setOnClickListener(v -> onAddClick(v));
            } else {
                deleteView.setVisibility(View.VISIBLE);
                // Starts as null, so status 1 and any status not listed below clear a background
                // left from a recycled row.
                Drawable backgroundDrawable = null;
                if (getItem(position).getStatus() == 3) {
                    backgroundDrawable = getDrawable(R.drawable.bg_greeting_audit_status_add1);
                } else if (getItem(position).getStatus() == 0) {
                    backgroundDrawable = getDrawable(R.drawable.bg_greeting_audit_status1);
                } else if (getItem(position).getStatus() == 2) {
                    backgroundDrawable = getDrawable(R.drawable.bg_greeting_audit_status_refuse1);
                }
                auditStatusView.setBackground(backgroundDrawable);
                // Status 1 hides the label. Otherwise status 3 shows "待上传", 0 shows "审核中" and
                // every other value shows "已拒绝".
                auditStatusView.setVisibility(getItem(position).getStatus() == 1 ? View.GONE : View.VISIBLE);
                auditStatusView.setText(getItem(position).getStatus() == 3 ? "待上传" : getItem(position).getStatus() == 0 ? "审核中" : "已拒绝");
                // Set on every bind because the add branch gives this same view an orange color,
                // and holders move between the two branches when they are recycled.
                auditStatusView.setTextColor(getColor(R.color.color_FFFFFF));
                ImgLoader.display(getContext(), getItem(position).getContent(), imageView);
                // Both lambdas capture the position from this bind and call getItem(position) only
                // when tapped, so they report this row's index as of its last bind.
                imageView.setOnClickListener(v -> onImageClick(position, v));
                deleteView.setOnClickListener(v -> onDeleteClick(position, v));
            }
        }

        /**
         * With three images plus the add slot, getItemCount() is 4, one more than the add slot's
         * index of 3.
         */
        private void onAddClick(@NonNull View view) {
            if (actionListener != null) {
                actionListener.onAddItemClick(getItemCount());
            }
        }


        private void onImageClick(int position, @NonNull View view) {
            if (actionListener != null) {
                actionListener.onItemClick(getItem(position), position);
            }
        }

        private void onDeleteClick(int position, @NonNull View view) {
            if (actionListener != null) {
                actionListener.onItemDelete(getItem(position), position);
            }
        }
    }
}
