package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.common.bean.ChatReceiveGiftBean;
import com.ralvafen.common.bean.UserBean;
import com.ralvafen.common.glide.ImgLoader;
import com.ralvafen.im.R;
import com.ralvafen.im.bean.ImMessageBean;
import com.ralvafen.im.custom.MyImageView;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.config.ImConstants;
import app.config.UserManager;
import app.im.ChatMusicConfig;
import app.media.FaceUtils;
import app.util.DensityUtils;
import app.util.ToastUtils;

/**
 * The messages of a one-to-one chat, oldest first: the other user's on the left, the signed-in
 * user's on the right, as text (with faces), picture, voice, place or gift, with the time above a
 * message that comes more than five minutes after the one before. Own messages are sent when they
 * are inserted.
 */
public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.MessageHolder> {

    private static final int LEFT = 0;
    private static final int RIGHT = 1;
    /**
     * In seconds, matching IM timestamps; bindTime multiplies by 1000 only for display.
     */
    private static final long TIME_GAP_SECONDS = 5 * 60;

    /**
     * What the chat view hears from the list.
     */
    public interface ActionListener {
        void onImageClick(MyImageView imageView, int position, int adapterPosition);

        void onVoiceStartPlay(File file);

        void onVoiceStopPlay();

        /**
         * The other user's avatar was tapped.
         */
        void onAvatarClick();
    }

    /**
     * Hears that an own message was sent: its position, the sent message, and whether it used
     * one of the other user's free messages.
     */
    public interface SelfItemCallback {
        void onInserted(int position, V2TIMMessage message, boolean isCharge);
    }

    private final Context context;
    private final LayoutInflater inflater;
    private final String toUid;
    private final UserBean toUser;
    private final List<ImMessageBean> list = new ArrayList<>();
    /**
     * Used only in bindTime, on the thread that binds rows.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
    private final int faceSize;
    private ActionListener actionListener;
    private RecyclerView recyclerView;
    private ImMessageBean playingVoice;

    public ChatMessageAdapter(Context context, String toUid, UserBean toUser) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.toUid = toUid;
        this.toUser = toUser;
        // Face images are drawn 20dp square, converted to pixels once.
        this.faceSize = DensityUtils.dp2px(20);
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    private static boolean isSelf(ImMessageBean bean) {
        V2TIMMessage message = bean.getTimRawMessage();
        return message != null && message.isSelf();
    }

    @Override
    public int getItemViewType(int position) {
        // A message without a raw IM message counts as the other user's and goes on the left.
        return isSelf(list.get(position)) ? RIGHT : LEFT;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @NonNull
    @Override
    public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == RIGHT ? R.layout.item_chat_msg_right : R.layout.item_chat_msg_left;
        return new MessageHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
        holder.bind(list.get(position), position);
    }

    /**
     * Shows these messages instead (a chat's latest page).
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setList(List<ImMessageBean> messages) {
        list.clear();
        if (messages != null) {
            list.addAll(messages);
        }
        notifyDataSetChanged();
    }

    /**
     * Puts an older page above the messages shown.
     */
    public void addList(List<ImMessageBean> older) {
        if (older == null || older.isEmpty()) {
            return;
        }
        // Older messages go in front, so every shown row moves down by older.size().
        list.addAll(0, older);
        notifyItemRangeInserted(0, older.size());
        if (list.size() > older.size()) {
            // The previously first message is rebound because its time label depends on the
            // message now above it. For example, with 20 older messages it sits at index 20, and
            // its label may now hide.
            notifyItemChanged(older.size());
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * A message from the other user arrived.
     */
    public void insertItem(ImMessageBean bean) {
        if (bean == null) {
            return;
        }
        list.add(bean);
        notifyItemInserted(list.size() - 1);
        // Scrolls only if the adapter is attached to a RecyclerView.
        scrollToBottom();
    }

    /**
     * Shows an own message and sends it; num is the price of one message to the other user. Once
     * sent, callback hears whether it used one of his free messages.
     */
    public void insertSelfItem(ImMessageBean bean, int num, SelfItemCallback callback) {
        if (bean == null) {
            return;
        }
        list.add(bean);
        int position = list.size() - 1;
        notifyItemInserted(position);
        scrollToBottom();
        // Decided before sending, from the other user's state at this moment: charged only when
        // num is positive, the user is known and getSigIn is above 0.
        boolean isCharge = num > 0 && toUser != null && toUser.getSigIn() > 0;
        ChatMusicConfig.getInstance().sendMessage(toUid, bean, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage message) {
                // Looked up again because an older page or a recall may have moved the message
                // since it was inserted. If the message has left the list, index is -1 and
                // callback still hears -1.
                int index = list.indexOf(bean);
                if (index >= 0) {
                    notifyItemChanged(index);
                }
                if (callback != null) {
                    callback.onInserted(index, message, isCharge);
                }
            }

            @Override
            public void onError(int code, String desc) {
                // On failure the message stays shown, and callback is never called.
                ToastUtils.show(R.string.im_msg_send_failed);
            }
        });
    }

    /**
     * The messages shown, oldest first; null when none are.
     */
    public List<ImMessageBean> getListMessage() {
        // Returns the adapter's own list, not a copy.
        return list.isEmpty() ? null : list;
    }

    /**
     * The oldest message shown: older history is read from before it.
     */
    public V2TIMMessage getTopMessage() {
        return list.isEmpty() ? null : list.get(0).getTimRawMessage();
    }

    public ImMessageBean getLastMessage() {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public UserBean getToUserBean() {
        return toUser;
    }

    /**
     * The pictures of the chat in order; an image message's position among them is what
     * ActionListener.onImageClick gets.
     */
    public List<File> getChatImageBean(ImMessageBean bean) {
        // Counts only image messages with an image element, in the same order imageIndex counts
        // them, so the two stay aligned.
        List<File> files = new ArrayList<>();
        for (ImMessageBean item : list) {
            File file = imageFile(item);
            if (file != null) {
                files.add(file);
            }
        }
        return files;
    }

    private static File imageFile(ImMessageBean bean) {
        V2TIMMessage message = bean.getTimRawMessage();
        if (bean.getType() != ImConstants.MSG_TYPE_IMAGE || message == null || message.getImageElem() == null) {
            return null;
        }
        return new File(message.getImageElem().getPath());
    }

    /**
     * The bean's position among the chat's pictures, or -1 if it is not in the list. For example,
     * in [text, image A, text, image B], B gives 1.
     */
    private int imageIndex(ImMessageBean bean) {
        int index = 0;
        for (ImMessageBean item : list) {
            if (item == bean) {
                return index;
            }
            if (imageFile(item) != null) {
                index++;
            }
        }
        return -1;
    }

    /**
     * The message with msgID was withdrawn: it leaves the list.
     */
    public void MessageRecall(String msgID) {
        // msgID must not be null. Only the first match is removed.
        for (int i = 0; i < list.size(); i++) {
            V2TIMMessage message = list.get(i).getTimRawMessage();
            if (message != null && msgID.equals(message.getMsgID())) {
                list.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    /**
     * The voice that played ended: its bubble stops showing it plays.
     */
    public void stopVoiceAnim() {
        if (playingVoice != null) {
            int index = list.indexOf(playingVoice);
            // Cleared before notifying, so the rebound bubble no longer shows it plays.
            playingVoice = null;
            if (index >= 0) {
                notifyItemChanged(index);
            }
        }
    }

    public void scrollToBottom() {
        if (recyclerView != null && !list.isEmpty()) {
            recyclerView.scrollToPosition(list.size() - 1);
        }
    }

    public void release() {
        // Rows bound after this ignore taps, since every handler checks actionListener.
        actionListener = null;
        playingVoice = null;
    }

    /**
     * The views of a message row (item_chat_msg_left or _right); MessageAdapter's rows are these too.
     */
    static class MessageViews extends RecyclerView.ViewHolder {

        final TextView time;
        final ImageView avatar;
        final TextView text;
        final MyImageView image;
        final TextView voice;
        final TextView location;
        final TextView gift;

        MessageViews(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.time);
            avatar = itemView.findViewById(R.id.avatar);
            text = itemView.findViewById(R.id.text);
            image = itemView.findViewById(R.id.image);
            voice = itemView.findViewById(R.id.voice);
            location = itemView.findViewById(R.id.location);
            gift = itemView.findViewById(R.id.gift);
        }
    }

    final class MessageHolder extends MessageViews {

        MessageHolder(View itemView) {
            super(itemView);
        }

        void bind(ImMessageBean bean, int position) {
            V2TIMMessage message = bean.getTimRawMessage();
            boolean self = isSelf(bean);
            bindTime(message, position);
            UserBean me = UserManager.getInstance().getUserBean();
            // Own avatar comes from UserManager at bind time, the other user's from toUser; a
            // missing user gives a null URL.
            String avatarUrl = self ? (me == null ? null : me.getAvatar()) : (toUser == null ? null : toUser.getAvatar());
            ImgLoader.display(context, avatarUrl, avatar);
            // Rows are reused, so an own row must clear any click handler left from earlier
            // binding.
            avatar.setOnClickListener(self ? null : v -> {
                if (actionListener != null) {
                    actionListener.onAvatarClick();
                }
            });
            // Every content view is hidden first because a recycled row may have shown another
            // message type.
            text.setVisibility(View.GONE);
            image.setVisibility(View.GONE);
            voice.setVisibility(View.GONE);
            location.setVisibility(View.GONE);
            gift.setVisibility(View.GONE);
            switch (bean.getType()) {
                case ImConstants.MSG_TYPE_IMAGE:
                    bindImage(bean);
                    break;
                case ImConstants.MSG_TYPE_VOICE:
                    bindVoice(bean, message);
                    break;
                case ImConstants.MSG_TYPE_LOCATION:
                    location.setVisibility(View.VISIBLE);
                    location.setText(message.getLocationElem() == null ? "" : "\uD83D\uDCCD " + message.getLocationElem().getDesc());
                    break;
                case ImConstants.MSG_TYPE_GIFT:
                    ChatReceiveGiftBean giftBean = bean.getGiftBean();
                    gift.setVisibility(View.VISIBLE);
                    gift.setText(giftBean == null ? context.getString(R.string.im_gift_message)
                            : context.getString(R.string.im_gift_message_of, giftBean.getGiftName(), giftBean.getGiftCount()));
                    break;
                // Text, and any unrecognised type, is shown as text with faces.
                default:
                    text.setVisibility(View.VISIBLE);
                    String content = message == null || message.getTextElem() == null ? "" : message.getTextElem().getText();
                    text.setText(FaceUtils.convertToSpan(content, faceSize));
                    break;
            }
        }

        private void bindTime(V2TIMMessage message, int position) {
            // A missing message or timestamp counts as 0, and a row with timestamp 0 never shows a
            // time.
            long current = message == null ? 0 : message.getTimestamp();
            long previous = 0;
            if (position > 0) {
                V2TIMMessage before = list.get(position - 1).getTimRawMessage();
                previous = before == null ? 0 : before.getTimestamp();
            }
            // The first row always shows its time. Other rows show it only when more than 300
            // seconds passed: 10:00:00 then 10:05:00 shows none, while 10:05:01 shows one.
            boolean show = current > 0 && (position == 0 || current - previous > TIME_GAP_SECONDS);
            time.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) {
                time.setText(timeFormat.format(new Date(current * 1000)));
            }
        }

        private void bindImage(ImMessageBean bean) {
            File file = imageFile(bean);
            image.setVisibility(View.VISIBLE);
            image.setFile(file);
            image.setImMessageBean(bean);
            // The placeholder shows when there is no local path or the file is not on disk.
            if (file != null && file.exists()) {
                ImgLoader.display(context, file.getAbsolutePath(), image);
            } else {
                image.setImageResource(R.drawable.bg_chat_image_placeholder);
            }
            image.setOnClickListener(v -> {
                if (actionListener != null) {
                    // The picture index is computed at tap time because loading an older page
                    // changes it.
                    actionListener.onImageClick(image, imageIndex(bean), getAdapterPosition());
                }
            });
        }

        private void bindVoice(ImMessageBean bean, V2TIMMessage message) {
            voice.setVisibility(View.VISIBLE);
            int seconds = message == null || message.getSoundElem() == null ? 0 : message.getSoundElem().getDuration();
            // Compared by identity; the bean the list holds is the one playing.
            boolean playing = bean == playingVoice;
            voice.setText(context.getString(playing ? R.string.im_voice_playing : R.string.im_voice_length, seconds));
            voice.setOnClickListener(v -> {
                if (actionListener == null || message == null || message.getSoundElem() == null) {
                    return;
                }
                if (bean == playingVoice) {
                    // A second tap on the playing voice stops it.
                    actionListener.onVoiceStopPlay();
                    stopVoiceAnim();
                } else {
                    // The previous voice stops showing as playing before this one is marked, so at
                    // most one bubble shows it plays.
                    stopVoiceAnim();
                    playingVoice = bean;
                    // getAdapterPosition is the row's current position, even after earlier inserts
                    // shifted it.
                    notifyItemChanged(getAdapterPosition());
                    actionListener.onVoiceStartPlay(new File(message.getSoundElem().getPath()));
                }
            });
        }
    }
}
