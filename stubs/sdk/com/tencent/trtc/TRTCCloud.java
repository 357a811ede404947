package com.tencent.trtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.liteav.TXLiteAVCode;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Tencent's TRTC SDK, which is native and needs Tencent's media servers, so it is not
 * run here: rooms live in this process. Entering and leaving a room and the other users entering
 * and leaving it are real events, delivered to the listener on the main thread; there is no audio
 * or video. The other side of a call (a test, the backend stand-in) enters and leaves a room
 * through {@link #remoteUserEnterRoom} and {@link #remoteUserLeaveRoom}; {@link #getRoomUsers}
 * tells who is in a room.
 */
public class TRTCCloud {

    /**
     * Room id to its users, each with whether it sends video.
     */
    private static final Map<String, Map<String, Boolean>> ROOMS = new HashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static TRTCCloud sharedInstance;

    private final TXDeviceManager deviceManager = new TXDeviceManager();
    private final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();
    private TRTCCloudListener listener;
    private String roomId;
    private String userId;
    private int scene;
    private TXCloudVideoView localView;
    private boolean localAudio;
    private boolean localAudioMuted;
    private int audioRoute = TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE;
    private int beautyStyle;
    private int beautyLevel;
    private int whitenessLevel;
    private int ruddinessLevel;
    private Bitmap filter;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new TRTCCloud();
        }
        return sharedInstance;
    }

    /**
     * Leaves the room and drops the instance; the next sharedInstance makes a new one.
     */
    public static synchronized void destroySharedInstance() {
        if (sharedInstance != null) {
            sharedInstance.exitRoom();
            sharedInstance.listener = null;
            sharedInstance = null;
        }
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public TXDeviceManager getDeviceManager() {
        return deviceManager;
    }

    /**
     * Enters the room of params.strRoomId as params.userId; the users already there are reported
     * as entering. Without a room, a user or a signature the entry fails with ERR_ROOM_ENTER_FAIL.
     */
    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        if (params == null || TextUtils.isEmpty(params.strRoomId) || TextUtils.isEmpty(params.userId)
                || TextUtils.isEmpty(params.userSig)) {
            TRTCCloudListener l = listener;
            MAIN.post(() -> {
                if (l != null && l == listener) {
                    l.onError(TXLiteAVCode.ERR_ROOM_ENTER_FAIL, "enter room failed: room, user or signature missing", null);
                }
            });
            return;
        }
        exitRoom();
        Map<String, Boolean> others;
        synchronized (ROOMS) {
            Map<String, Boolean> room = ROOMS.get(params.strRoomId);
            if (room == null) {
                room = new LinkedHashMap<>();
                ROOMS.put(params.strRoomId, room);
            }
            others = new LinkedHashMap<>(room);
            room.put(params.userId, scene == TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
        }
        roomId = params.strRoomId;
        userId = params.userId;
        this.scene = scene;
        // This stub never reports its own entry. The SDK's listener hears onEnterRoom, which this
        // listener lacks.
        for (Map.Entry<String, Boolean> other : others.entrySet()) {
            if (!other.getKey().equals(userId)) {
                deliverEnter(other.getKey(), other.getValue());
            }
        }
    }

    /**
     * Leaving reports nothing here, unlike the SDK, which ends with onExitRoom on the listener.
     */
    public void exitRoom() {
        if (roomId == null) {
            return;
        }
        synchronized (ROOMS) {
            Map<String, Boolean> room = ROOMS.get(roomId);
            if (room != null) {
                room.remove(userId);
                if (room.isEmpty()) {
                    ROOMS.remove(roomId);
                }
            }
        }
        for (TXCloudVideoView view : remoteViews.values()) {
            view.setUserId(null);
        }
        remoteViews.clear();
        roomId = null;
        userId = null;
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        deviceManager.switchCamera(frontCamera);
        localView = view;
        if (view != null) {
            view.setUserId(userId == null ? "" : userId);
        }
    }

    public void stopLocalPreview() {
        if (localView != null) {
            localView.setUserId(null);
        }
        localView = null;
    }

    public void startLocalAudio(int quality) {
        localAudio = true;
    }

    public void stopLocalAudio() {
        localAudio = false;
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
    }

    public void setAudioRoute(int route) {
        audioRoute = route;
    }

    /**
     * Empty in this stub, so no volume reports follow, unlike the SDK, which then reports the
     * users' volumes every intervalMs.
     */
    public void enableAudioVolumeEvaluation(int intervalMs, boolean enableVad) {
    }

    /**
     * Sets the beauty effect: style, smoothing (beauty), whitening and rosiness levels, 0 to 9.
     */
    public void setBeautyStyle(int style, int beautyLevel, int whitenessLevel, int ruddinessLevel) {
        this.beautyStyle = style;
        this.beautyLevel = beautyLevel;
        this.whitenessLevel = whitenessLevel;
        this.ruddinessLevel = ruddinessLevel;
    }

    /**
     * Sets the colour lookup image of the filter; null removes the filter.
     */
    public void setFilter(Bitmap image) {
        filter = image;
    }

    /**
     * streamType is ignored here, while the SDK picks the big or small stream by it.
     */
    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
        if (view == null) {
            return;
        }
        view.setUserId(userId);
        remoteViews.put(userId, view);
    }

    public void stopRemoteView(String userId, int streamType) {
        TXCloudVideoView view = remoteViews.remove(userId);
        if (view != null) {
            view.setUserId(null);
        }
    }

    /**
     * The other side enters a room; the app's user hears of it if it is in that room.
     */
    public static void remoteUserEnterRoom(String roomId, String userId, boolean video) {
        synchronized (ROOMS) {
            Map<String, Boolean> room = ROOMS.get(roomId);
            if (room == null) {
                room = new LinkedHashMap<>();
                ROOMS.put(roomId, room);
            }
            room.put(userId, video);
        }
        TRTCCloud cloud = sharedInstance;
        if (cloud != null && roomId.equals(cloud.roomId)) {
            cloud.deliverEnter(userId, video);
        }
    }

    /**
     * The other side leaves a room; reason 0 is leaving by itself.
     */
    public static void remoteUserLeaveRoom(String roomId, String userId, int reason) {
        boolean video;
        synchronized (ROOMS) {
            Map<String, Boolean> room = ROOMS.get(roomId);
            if (room == null || !room.containsKey(userId)) {
                return;
            }
            video = room.remove(userId);
            if (room.isEmpty()) {
                ROOMS.remove(roomId);
            }
        }
        TRTCCloud cloud = sharedInstance;
        if (cloud != null && roomId.equals(cloud.roomId)) {
            MAIN.post(() -> {
                TRTCCloudListener l = cloud.listener;
                if (l == null) {
                    return;
                }
                if (video) {
                    l.onUserVideoAvailable(userId, false);
                }
                l.onRemoteUserLeaveRoom(userId, reason);
            });
        }
    }

    /**
     * The users in a room, in the order they entered.
     */
    public static Set<String> getRoomUsers(String roomId) {
        synchronized (ROOMS) {
            Map<String, Boolean> room = ROOMS.get(roomId);
            return room == null ? Collections.emptySet() : new LinkedHashSet<>(room.keySet());
        }
    }

    private void deliverEnter(String remoteUserId, boolean video) {
        MAIN.post(() -> {
            TRTCCloudListener l = listener;
            if (l == null) {
                return;
            }
            l.onRemoteUserEnterRoom(remoteUserId);
            if (video) {
                l.onUserVideoAvailable(remoteUserId, true);
            }
        });
    }

    public String getRoomId() {
        return roomId;
    }

    public int getScene() {
        return scene;
    }

    public boolean isLocalPreviewStarted() {
        return localView != null;
    }

    public boolean isLocalAudioStarted() {
        return localAudio;
    }

    public boolean isLocalAudioMuted() {
        return localAudioMuted;
    }

    public int getAudioRoute() {
        return audioRoute;
    }

    public int getBeautyStyle() {
        return beautyStyle;
    }

    public int getBeautyLevel() {
        return beautyLevel;
    }

    public int getWhitenessLevel() {
        return whitenessLevel;
    }

    public int getRuddinessLevel() {
        return ruddinessLevel;
    }

    public Bitmap getFilter() {
        return filter;
    }
}
