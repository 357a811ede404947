package chat.gift;

import com.ralvafen.im.R;

import app.listener.PinnedCallback;

import java.util.ArrayList;
import java.util.List;

import app.util.StringResources;

import app.dialog.BaseDialog;
import app.dialog.ListPopupDialog;

/**
 * Receives the async pin state and builds the more menu from it. The order here fixes the
 * positions that ChatRoomView.onMoreItemClick switches on.
 */
class SelectHandler implements PinnedCallback {

    final ChatRoomView chatRoomView;

    SelectHandler(ChatRoomView chatRoomView) {
        this.chatRoomView = chatRoomView;
    }

    void handleMenuItem(boolean isPinned, BaseDialog dialog, int position, String text) {
        // The captured isPinned is passed along so that the pin toggle inverts the state the menu
        // showed.
        chatRoomView.onMoreItemClick(isPinned, position);
    }

    @Override
    public void isPinned(boolean isPinned) {
        List<String> menuList = new ArrayList<>();
        menuList.add(StringResources.getString(R.string.im_forward_ta_home));
        menuList.add(StringResources.getString(R.string.im_fraud_prevention_guidelines));
        menuList.add(StringResources.getString(R.string.modify_remarks));
        // The labels show the current state, and the switch in onMoreItemClick toggles it.
        menuList.add(StringResources.getString(isPinned ? R.string.cancel_topping : R.string.topping));
        menuList.add(StringResources.getString(chatRoomView.isFollowing? R.string.following: R.string.follow));
        menuList.add(StringResources.getString(chatRoomView.blacklisted ? R.string.black_ing: R.string.black));
        menuList.add(StringResources.getString(R.string.report));
        new ListPopupDialog(chatRoomView.mContext)
                .setList(menuList)
                .setListener(new SelectionCallback(this, isPinned))
                .show();
    }
}
