/*
 * Shows a leaderboard of ProfitArrBean entries, each row with an avatar, a rank cell and a detail
 * line. The rank cell is derived from the row position alone, so the list has to arrive already
 * sorted in rank order. getRankingDrawable supplies the medal image and getRankText the number,
 * and the two together fill one DrawableTextView.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.makeramen.roundedimageview.RoundedImageView;
import com.ralvafen.common.custom.DrawableTextView;
import com.ralvafen.common.glide.ImgLoader;
import com.ralvafen.main.R;
import com.ralvafen.main.bean.ProfitArrBean;

/**
 * Ranking list. The first three positions get a medal drawable and no number; later positions show
 * their 1-based rank as text.
 */
public class RankingAdapter extends app.base.BaseItemAdapter<ProfitArrBean> {

    public RankingAdapter(@NonNull Context context) {
        super(context);
    }


    @NonNull
    @Override
    public RankingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RankingViewHolder();
    }

    private final class RankingViewHolder extends app.base.BaseViewHolder<app.base.BaseViewHolder<?>.BaseItemHolder>.BaseItemHolder {

        private DrawableTextView rankingView;

        private RoundedImageView avatarView;

        private TextView detailView;

        private RankingViewHolder() {
            // Uses the invite_fraends_item layout, which must hold views with ids ranking, avatar
            // and detail.
            super(R.layout.invite_fraends_item);
            this.rankingView = findViewById(R.id.ranking);
            this.avatarView = findViewById(R.id.avatar);
            this.detailView = findViewById(R.id.detail);
        }

        @Override
        public void onBindView(int position) {
            ImgLoader.display(getContext(), getItem(position).getIcon(), avatarView);
            // Both parts of the rank cell are set on every bind, including empty ones, since a
            // recycled holder may have shown a top-three row before.
            rankingView.setLeftDrawable(getRankingDrawable(position));
            rankingView.setText(getRankText(position));
            detailView.setText(getItem(position).getDetail());

        }
    }

    /**
     * Maps positions 0, 1 and 2 to the first, second and third medal images; every other position,
     * including a negative one, gets null.
     */
    private Drawable getRankingDrawable(int rank) {
        if (rank == 0) {
            return getDrawable(R.mipmap.ranking1);
        } else if (rank == 1) {
            return getDrawable(R.mipmap.ranking2);
        } else if (rank == 2) {
            return getDrawable(R.mipmap.ranking3);
        }
        return null;
    }

    private String getRankText(int rank) {
        // The top three are shown only by their medal. From position 3 on, the 1-based rank is
        // shown, so the fourth row reads "4".
        if (rank < 3) {
            return "";
        }
        return String.valueOf(rank + 1);
    }
}
