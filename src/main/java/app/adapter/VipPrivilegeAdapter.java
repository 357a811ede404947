/*
 * Lists VIP privileges; each row shows an icon loaded through ImgLoader, a title and a
 * description. The holder looks up its three views once, and onBindView fills them from the
 * VipPrivilegeBean at the position, using getText1 for the title and getText2s for the
 * description.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralvafen.common.glide.ImgLoader;
import com.ralvafen.main.R;
import com.ralvafen.main.bean.VipPrivilegeBean;

import app.base.BaseItemAdapter;

/**
 *    desc   : vip 特权
 */
public class VipPrivilegeAdapter extends BaseItemAdapter<VipPrivilegeBean> {

    public VipPrivilegeAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public VipPrivilegeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VipPrivilegeHolder();
    }

    private final class VipPrivilegeHolder extends BaseItemHolder {
        private ImageView icon;
        private TextView title;
        private TextView content;

        VipPrivilegeHolder() {
            super(R.layout.item_vips);
            icon = findViewById(R.id.icon);
            title = findViewById(R.id.title);
            content =  findViewById(R.id.content);
        }

        @Override
        public void onBindView(int position) {
            // These rows have no click handling. The icon is reloaded on every bind, so a recycled
            // row shows the image of the bean it now holds.
            ImgLoader.display(getContext(),getItem(position).getIcon(),icon);
            title.setText(getItem(position).getText1());
            content.setText(getItem(position).getText2s());
        }
    }
}
