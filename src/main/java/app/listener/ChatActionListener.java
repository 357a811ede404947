package app.listener;

import android.view.ViewGroup;

/**
 * What the chat view asks of the screen hosting it.
 */
public interface ChatActionListener {

    void onGiftClick();

    void onCloseClick();

    /**
     * The voice-input switch was tapped (the host asks for the microphone first).
     */
    void onVoiceClick();

    void onChooseImageClick();

    void onCameraClick();

    /**
     * Video and voice calls have separate entries, so the host can start either kind.
     */
    void onVideoChatClick();

    void onVoiceChatClick();

    void onLocationClick();

    void onVoiceInputClick();

    /**
     * The view the image preview covers.
     */
    ViewGroup getImageParentView();

    /**
     * A popup below the input bar took this height.
     */
    void onPopupWindowChanged(int height);
}
