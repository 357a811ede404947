package com.ralvafen.main.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvafen.common.glide.ImgLoader;
import com.ralvafen.common.views.LifecycleGreetingView;
import com.ralvafen.main.R;

/**
 * A background-wall picture shown full screen, with a close button and, when asked for, a more
 * button.
 */
public class ImageWallView extends LifecycleGreetingView {

    private String thumbUrl;
    private boolean showMore;
    private ActionListener actionListener;

    /**
     * The arguments are passed in the order parseArgs reads them: args[0] is the picture url and
     * args[1] is showMore.
     */
    public ImageWallView(Context context, ViewGroup parentView, String thumbUrl, boolean showMore) {
        super(context, parentView, thumbUrl, showMore);
    }

    @Override
    protected void parseArgs(Object... args) {
        thumbUrl = (String) args[0];
        showMore = (boolean) args[1];
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_wall_image;
    }

    @Override
    public void init() {
        ImgLoader.display(mContext, thumbUrl, (ImageView) findViewById(R.id.image));
        View moreButton = findViewById(R.id.btn_more);
        moreButton.setVisibility(showMore ? View.VISIBLE : View.GONE);
        // A tap before setActionLister has been called does nothing. The listener is read when the
        // tap happens, not when init runs.
        moreButton.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onMoreClick();
            }
        });
        findViewById(R.id.btn_close).setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onCloseClick();
            }
        });
    }

    /**
     * This can be set before or after init, because both buttons look the field up at tap time.
     */
    public void setActionLister(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface ActionListener {

        void onCloseClick();

        void onMoreClick();
    }
}
