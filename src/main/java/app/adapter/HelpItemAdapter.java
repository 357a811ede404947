package app.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralvafen.main.R;
import com.ralvafen.main.bean.HelpBean;

import app.base.BaseItemAdapter;
import app.base.BaseViewHolder;

/**
 * The articles of a help section (HelpAdapter): each question over its answer.
 */
public class HelpItemAdapter extends BaseItemAdapter<HelpBean.Article> {

    public HelpItemAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ArticleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ArticleHolder();
    }

    /**
     * A holder inflates its own row from help_article_item.
     */
    private final class ArticleHolder extends BaseViewHolder<BaseViewHolder<?>.BaseItemHolder>.BaseItemHolder {

        private final TextView titleView;
        private final TextView contentView;

        private ArticleHolder() {
            super(R.layout.help_article_item);
            titleView = findViewById(R.id.title);
            contentView = findViewById(R.id.content);
        }

        @Override
        public void onBindView(int position) {
            // Each row shows the article's title over its content.
            titleView.setText(getItem(position).getTitle());
            contentView.setText(getItem(position).getContent());
        }
    }
}
