/*
 * Because this listener is a SelectListener2<String>, the item already arrives as a String and
 * needs no cast, and the call goes to an instance method of the activity rather than a static
 * helper.
 */
package com.ralvafen.main.activity;

import app.dialog.BaseDialog;
import app.dialog.SelectListener2;

/**
 * Forwards a choice in the profile's options menu to UserHomeActivityText.handleBlackOption.
 */
public final class UserHomeOptionListener implements SelectListener2<String> {

    public final UserHomeActivityText activity;

    public UserHomeOptionListener(UserHomeActivityText activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelected(BaseDialog dialog, int position, String item) {
        this.activity.handleBlackOption(dialog, position, item);
    }
}
