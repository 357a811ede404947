package player;

/**
 *    desc   : 播放事件回调
 */
public interface PlaybackListener {

    /** 开始播放 */
    void onPlayStart();

    /** 暂停播放 */
    void onPlayPause();

    /** 恢复播放 */
    void onPlayResume();

    /** 播放结束 */
    void onPlayEnd();

    /** 自动结束 */
    void onPlayAutoEnd();
}
