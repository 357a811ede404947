package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.im.R;
import com.ralvafen.im.bean.ImMessageBean;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.config.ImConstants;
import app.im.ChatMusicConfig;
import app.media.FaceUtils;
import app.util.DensityUtils;
import app.util.ToastUtils;

/**
 * The customer-service chat's messages, newest first (the list is laid out reversed, so the
 * newest sits at the bottom). Own messages are sent when they are inserted.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.Holder> {

    /**
     * Own messages take the right layout; everything else, including a bean without a raw message,
     * takes the left.
     */
    private static final int LEFT = 0;
    private static final int RIGHT = 1;

    private final Context context;
    private final LayoutInflater inflater;
    private final List<ImMessageBean> list = new ArrayList<>();
    private final int faceSize;
    private RecyclerView recyclerView;

    public MessageAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Face icons in text are drawn 20 dp wide, converted to pixels once.
        this.faceSize = DensityUtils.dp2px(20);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept to scroll to the newest message; stays null until the list is attached.
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemViewType(int position) {
        V2TIMMessage message = list.get(position).getTimRawMessage();
        return message != null && message.isSelf() ? RIGHT : LEFT;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The message at position (0 is the newest); null outside the list.
     */
    public ImMessageBean getItem(int position) {
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == RIGHT ? R.layout.item_chat_msg_right : R.layout.item_chat_msg_left;
        return new Holder(inflater.inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.bind(list.get(position));
    }

    private void showNewest() {
        if (recyclerView != null) {
            // Position 0 is the newest, which the reversed layout shows at the bottom.
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * A message from the other side arrived.
     */
    public void insertItem(ImMessageBean bean) {
        if (bean == null) {
            return;
        }
        list.add(0, bean);
        notifyItemInserted(0);
        showNewest();
    }

    /**
     * Shows an own message and sends it to the bean's chat partner.
     */
    public void insertSelfItem(ImMessageBean bean) {
        if (bean == null) {
            return;
        }
        list.add(0, bean);
        notifyItemInserted(0);
        showNewest();
        // Sent after the row shows; on failure only a toast appears and the row stays.
        ChatMusicConfig.getInstance().sendMessage(bean.getUid(), bean, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage message) {
                // Looked up again, since messages that arrived meanwhile shift its position;
                // skipped if the list was cleared.
                int index = list.indexOf(bean);
                if (index >= 0) {
                    notifyItemChanged(index);
                }
            }

            @Override
            public void onError(int code, String desc) {
                ToastUtils.show(R.string.im_msg_send_failed);
            }
        });
    }

    /**
     * Appends an older page (given oldest first) below the shown ones.
     */
    public void addData(List<ImMessageBean> older) {
        if (older == null || older.isEmpty()) {
            return;
        }
        int start = list.size();
        // Walks backwards to keep the list newest first: a page [a, b, c], oldest first, is
        // appended as c, b, a.
        for (int i = older.size() - 1; i >= 0; i--) {
            list.add(older.get(i));
        }
        notifyItemRangeInserted(start, older.size());
    }

    public void clearData() {
        // Counted before clearing so the removal can be reported.
        int count = list.size();
        list.clear();
        notifyItemRangeRemoved(0, count);
    }

    final class Holder extends ChatMessageAdapter.MessageViews {

        Holder(View itemView) {
            super(itemView);
        }

        void bind(ImMessageBean bean) {
            V2TIMMessage message = bean.getTimRawMessage();
            // Holders are reused, so every part is hidden first; the time is never shown.
            time.setVisibility(View.GONE);
            text.setVisibility(View.GONE);
            image.setVisibility(View.GONE);
            voice.setVisibility(View.GONE);
            location.setVisibility(View.GONE);
            gift.setVisibility(View.GONE);
            // An image shows only when the raw message has an image element; otherwise this falls
            // to the text branches.
            if (bean.getType() == ImConstants.MSG_TYPE_IMAGE && message != null && message.getImageElem() != null) {
                File file = new File(message.getImageElem().getPath());
                image.setVisibility(View.VISIBLE);
                image.setFile(file);
                image.setImMessageBean(bean);
                // A missing local file shows the placeholder.
                if (file.exists()) {
                    image.setImageURI(Uri.fromFile(file));
                } else {
                    image.setImageResource(R.drawable.bg_chat_image_placeholder);
                }
            } else if (bean.getType() == ImConstants.MSG_TYPE_TEXT) {
                text.setVisibility(View.VISIBLE);
                // A missing text element shows as empty text.
                String content = message == null || message.getTextElem() == null ? "" : message.getTextElem().getText();
                text.setText(FaceUtils.convertToSpan(content, faceSize));
            } else {
                text.setVisibility(View.VISIBLE);
                // Other types show the text ChatMusicConfig makes for them.
                text.setText(ChatMusicConfig.getInstance().getMessageText(bean));
            }
        }
    }
}
