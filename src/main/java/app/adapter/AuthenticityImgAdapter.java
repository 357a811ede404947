/*
 * Lists example items for a verification screen, each shown as an image with rounded corners above
 * a caption. The adapter only creates holders; each holder inflates authenticity_img_item itself
 * and, on bind, reads its item through getItem to load the image URL and set the caption text.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralvafen.common.custom.SquareImageView;
import com.ralvafen.common.glide.ImgLoader;
import com.ralvafen.main.R;
import com.ralvafen.main.bean.AuthenticityBean;

public class AuthenticityImgAdapter extends app.base.BaseItemAdapter<AuthenticityBean.ExampleBean> {

    public AuthenticityImgAdapter(@NonNull Context context) {
        super(context);
    }


    @NonNull
    @Override
    public AuthenticityImgViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AuthenticityImgViewHolder();
    }

    private final class AuthenticityImgViewHolder extends app.base.BaseViewHolder<app.base.BaseViewHolder<?>.BaseItemHolder>.BaseItemHolder {

        private SquareImageView imgView;

        private TextView textView;

        /**
         * Views are looked up once per holder, so binding only sets content; the layout must
         * contain views with ids img and text, or these fields stay null.
         */
        private AuthenticityImgViewHolder() {
            super(R.layout.authenticity_img_item);
            this.imgView = findViewById(R.id.img);
            this.textView = findViewById(R.id.text);
        }

        @Override
        public void onBindView(int position) {
            ImgLoader.displayRadius(getContext(), getItem(position).getImg(), imgView, 4);
            textView.setText(getItem(position).getText());
        }
    }
}
