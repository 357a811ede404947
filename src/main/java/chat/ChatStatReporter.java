package chat;

import com.ralvafen.common.http.CommonHttpUtil;

/**
 * Reports call events to the app server for its statistics; nobody reads the answers.
 */
public final class ChatStatReporter {

    private ChatStatReporter() {
    }

    /**
     * The host's call to touid (chatType 1 video, 2 voice) was not answered and is cancelled.
     */
    public static void chatAncToAudCancel(String touid, int chatType) {
        // With NO_CALLBACK, the answer and any failure are ignored.
        CommonHttpUtil.request("Statistics.ChatAncToAudCancel", "chatAncToAudCancel")
                .params("touid", touid)
                .params("type", chatType)
                .execute(CommonHttpUtil.NO_CALLBACK);
    }

    /**
     * The host started call showid to touid at the price total.
     */
    public static void chatAncToAudWhiteStart(boolean white, String touid, String showid, int chatType, String total) {
        // white is sent as 1 or 0.
        CommonHttpUtil.request("Statistics.ChatAncToAudStart", "chatAncToAudWhiteStart")
                .params("white", white ? 1 : 0)
                .params("touid", touid)
                .params("showid", showid)
                .params("type", chatType)
                .params("total", total)
                .execute(CommonHttpUtil.NO_CALLBACK);
    }

    /**
     * The called user accepted the call of audienceId.
     */
    public static void chatAudienceWhiteAccpet(String audienceId, boolean white) {
        // audienceId is sent as touid, and white as 1 or 0.
        CommonHttpUtil.request("Statistics.ChatAudienceAccept", "chatAudienceWhiteAccpet")
                .params("white", white ? 1 : 0)
                .params("touid", audienceId)
                .execute(CommonHttpUtil.NO_CALLBACK);
    }
}
