package app.listener;

/**
 * Hears whether a conversation is pinned.
 */
public interface PinnedCallback {
    /**
     * ChatMusicConfig.isPinned calls this once per query, passing false also when the conversation
     * cannot be read.
     */
    void isPinned(boolean isPinned);
}
