package com.ralvafen.common.http;

/**
 * Services of the one-to-one chat and call module. The second argument of request is the tag cancel
 * matches.
 */
public final class OneHttpUtil {

    private OneHttpUtil() {
    }

    /**
     * The profile of user touid as the signed-in user sees it (remark, follow state, lottery).
     */
    public static void getUserInfos(String touid, HttpCallback callback) {
        // The tag matches the method name; cancel("getUserInfos") stops it.
        CommonHttpUtil.request("User.GetUserInfo", "getUserInfos")
                .params("touid", touid)
                .execute(callback);
    }

    /**
     * Accepts call sessionId from audienceId.
     */
    public static void chatAudienceAccpet(String audienceId, String sessionId, HttpCallback callback) {
        // audienceId is sent as touid and sessionId as showid.
        CommonHttpUtil.request("Live.AudienceAccept", "chatAudienceAccpet")
                .params("touid", audienceId)
                .params("showid", sessionId)
                .execute(callback);
    }
}
