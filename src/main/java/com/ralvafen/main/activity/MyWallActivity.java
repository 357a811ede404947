package com.ralvafen.main.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.ralvafen.common.action.SingleClick;
import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.common.glide.ImgLoader;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.main.R;
import com.ralvafen.main.bean.WallBean;

import java.util.Arrays;
import java.util.List;

import api.UserApi;
import app.base.BaseItemAdapter;
import app.base.BaseViewHolder;
import app.util.DialogUtils;
import app.util.ToastUtils;

/**
 * 背景墙: the images and videos of the user's background wall. An entry opens
 * MyWallDetailActivity (replace or delete it there); the title's right button adds an image or a
 * video. The list is fetched again each time the screen shows, so changes made on those screens
 * appear.
 */
public class MyWallActivity extends AbsActivity {

    private WallAdapter adapter;
    private TextView emptyView;

    public static void forward(Context context) {
        context.startActivity(new Intent(context, MyWallActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_wall;
    }

    @Override
    protected void init() {
        setTitleText(getString(R.string.background_wall));
        setTitleBarWhite(findViewById(R.id.common_title));
        TextView addButton = findViewById(R.id.btn_right);
        addButton.setText(R.string.wall_add);
        addButton.setVisibility(View.VISIBLE);
        // This activity handles the click itself; onClick checks for btn_right.
        addButton.setOnClickListener(this);
        emptyView = findViewById(R.id.no_data);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        adapter = new WallAdapter(mContext);
        adapter.setOnItemClickListener((parent, itemView, position) -> {
            WallBean wall = adapter.getItem(position);
            // The viewer receives the entry, the number of entries, and whether the entry is a
            // video (a non-empty href).
            MyWallDetailActivity.forward(mContext, wall, adapter.getCount(), !TextUtils.isEmpty(wall.getHref()));
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // init does not load, so this call both fills the list the first time and picks up changes
        // made in the detail and chooser screens.
        loadWall();
    }

    private void loadWall() {
        UserApi.getMyWall(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code != 0) {
                    ToastUtils.show(msg);
                    return;
                }
                // Each element of info is one JSON object, and Arrays.toString wraps them as
                // "[{...}, {...}]", which parses as an array. An empty info gives "[]", an empty
                // list and the empty hint.
                List<WallBean> list = JSON.parseArray(Arrays.toString(info), WallBean.class);
                adapter.setData(list);
                emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_right) {
            // The items are string ids, and the chosen item comes back as its id in tag.
            Integer[] items = {R.string.wall_add_img, R.string.wall_add_video};
            DialogUtils.showStringArrayDialog(mContext, items, true, (text, tag) -> {
                if (tag == R.string.wall_add_img) {
                    // Action 0 adds a new entry, so no old id is needed.
                    MyWallChooseImageActivity.forward(mContext, 0, "");
                } else if (tag == R.string.wall_add_video) {
                    // The video chooser is opened by its route path; action 0 adds a new entry.
                    ARouter.getInstance().build("/video/MyWallChooseVideoActivity")
                            .withInt("wallAction", 0)
                            .navigation();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the wall request keeps its reply from reaching a closed screen.
        UserApi.cancel("getMyWall");
        super.onDestroy();
    }

    /**
     * The wall's entries: the thumbnail, marked when the entry is a video.
     */
    private static final class WallAdapter extends BaseItemAdapter<WallBean> {

        WallAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public WallHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new WallHolder();
        }

        private final class WallHolder extends BaseViewHolder<BaseViewHolder<?>.BaseItemHolder>.BaseItemHolder {

            private final ImageView thumbView;
            private final View videoMark;

            private WallHolder() {
                super(R.layout.item_my_wall);
                thumbView = findViewById(R.id.thumb);
                videoMark = findViewById(R.id.video_mark);
            }

            @Override
            public void onBindView(int position) {
                WallBean wall = getItem(position);
                ImgLoader.display(getContext(), wall.getThumb(), thumbView);
                // An entry is a video exactly when its href is non-empty.
                videoMark.setVisibility(TextUtils.isEmpty(wall.getHref()) ? View.GONE : View.VISIBLE);
            }
        }
    }
}
