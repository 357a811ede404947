/*
 * Shows a list of lottery results, each row an image and a text from a LotteryResultsBean. Each
 * view holder, when created, sets the result image's side margins from the current item count. It
 * also starts an animator loaded from R.animator.property_animator on the row background.
 * onBindView only swaps the drawable and the text, so margins fixed at creation are not recomputed
 * when the item count changes later.
 */
package app.dialog;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralvafen.common.R;
import com.ralvafen.common.bean.LotteryResultsBean;
import com.ralvafen.common.views.RatioImageView;

import app.base.BaseItemAdapter;
import app.base.BaseViewHolder;

final class LotteryResultsAdapter extends BaseItemAdapter<LotteryResultsBean> {

    LotteryResultsAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public LotteryResultsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LotteryResultsViewHolder();
    }

    private final class LotteryResultsViewHolder extends BaseViewHolder<BaseViewHolder<?>.BaseItemHolder>.BaseItemHolder {
        private RatioImageView backgroundView;
        private ImageView resultImage;  // 结果图标
        private TextView resultText;    // 结果文本

        LotteryResultsViewHolder() {
            super(R.layout.item_lottery_results);

            backgroundView = findViewById(R.id.bg_lottery_results);
            resultImage = findViewById(R.id.lottery_results_img);

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) resultImage.getLayoutParams();
            // The margin is chosen when the holder is built: 3 items give 60, 2 give 102 and any
            // other count 144. The value is applied to both left and right in pixels.
            int margin = 144;
            if (getItemCount() == 3) {
                margin = 60;
            } else if (getItemCount() == 2) {
                margin = 102;
            }
            layoutParams.leftMargin = margin;
            layoutParams.rightMargin = margin;
            resultImage.setLayoutParams(layoutParams);

            Animator colorAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.property_animator);
            colorAnimator.setTarget(backgroundView);
            colorAnimator.setInterpolator(new LinearInterpolator());
            // Each new holder starts its own animator on its own background view.
            colorAnimator.start();
            resultText = findViewById(R.id.text);
        }

        @Override
        public void onBindView(int position) {
            resultImage.setImageDrawable(getDrawable(getItem(position).getTypeImg()));
            resultText.setText(getItem(position).getText());
        }
    }
}
