package giftanim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvafen.common.bean.ChatReceiveGiftBean;
import com.ralvafen.common.glide.ImgLoader;
import com.ralvafen.common.views.LifecycleGreetingView;
import com.ralvafen.im.R;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Plays received gifts over a parent view, one after another: the gift's picture and
 * "name x count" grow in, stay a moment and fade out.
 */
public class GiftAnimView extends LifecycleGreetingView {

    private static final long SHOW_MS = 2000;

    /**
     * Gifts waiting to play, first in, first out.
     */
    private final Queue<ChatReceiveGiftBean> queue = new ArrayDeque<>();
    private View giftView;
    private ImageView iconView;
    private TextView textView;
    /**
     * True from the start of a gift until the queue is found empty. Only while false does
     * showGiftAnim start playing itself.
     */
    private boolean playing;

    public GiftAnimView(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_gift_anim;
    }

    @Override
    public void init() {
        giftView = findViewById(R.id.gift_anim);
        iconView = findViewById(R.id.gift_icon);
        textView = findViewById(R.id.gift_text);
        giftView.setVisibility(View.INVISIBLE);
    }

    /**
     * Plays the gift now, or after the ones already waiting.
     */
    public void showGiftAnim(ChatReceiveGiftBean bean) {
        if (bean == null) {
            return;
        }
        queue.offer(bean);
        // A gift arriving mid-play just waits. The end of the current animation plays it.
        if (!playing) {
            playNext();
        }
    }

    /**
     * Whether a gift is playing.
     */
    public boolean isPlaying() {
        return playing;
    }

    private void playNext() {
        ChatReceiveGiftBean bean = queue.poll();
        // An empty queue or a missing context ends the chain and clears playing.
        if (bean == null || mContext == null) {
            playing = false;
            return;
        }
        playing = true;
        ImgLoader.display(mContext, bean.getGiftIcon(), iconView);
        textView.setText(mContext.getString(R.string.gift_anim_text, bean.getGiftName(), bean.getGiftCount()));
        giftView.setVisibility(View.VISIBLE);
        // Starts hidden so nothing shows at full alpha between becoming visible and the first
        // animated frame.
        giftView.setAlpha(0f);
        AnimatorSet in = new AnimatorSet();
        in.playTogether(ObjectAnimator.ofFloat(giftView, View.ALPHA, 0f, 1f),
                ObjectAnimator.ofFloat(giftView, View.SCALE_X, 0.3f, 1f),
                ObjectAnimator.ofFloat(giftView, View.SCALE_Y, 0.3f, 1f));
        in.setDuration(400);
        ObjectAnimator out = ObjectAnimator.ofFloat(giftView, View.ALPHA, 1f, 0f);
        out.setDuration(400);
        // Each gift takes about 2.8 s: 400 ms in, 2000 ms held, 400 ms out.
        out.setStartDelay(SHOW_MS);
        AnimatorSet all = new AnimatorSet();
        all.playSequentially(in, out);
        all.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs after a cancel, so the chain moves on either way.
                giftView.setVisibility(View.INVISIBLE);
                playNext();
            }
        });
        all.start();
    }

    @Override
    public void release() {
        // A gift already playing runs to its end. playNext then finds the queue empty and stops.
        queue.clear();
        removeFromParent();
    }
}
