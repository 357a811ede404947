package com.ralvafen.common.http;

import app.config.UserManager;

/**
 * Services of the one-to-one chat and call module. The second argument of get is the tag cancel
 * matches.
 */
public final class OneHttpUtil {

    private OneHttpUtil() {
    }

    /**
     * The profile of user touid as the signed-in user sees it (remark, follow state, lottery).
     */
    public static void getUserInfos(String touid, HttpCallback callback) {
        HttpClient.getInstance().get("User.GetUserInfo", "getUserInfos")
                .params("uid", UserManager.getInstance().getUid())
                .params("token", UserManager.getInstance().getToken())
                .params("touid", touid)
                .execute(callback);
    }

    /**
     * Accepts call sessionId from audienceId.
     */
    public static void chatAudienceAccpet(String audienceId, String sessionId, HttpCallback callback) {
        HttpClient.getInstance().get("Live.AudienceAccept", "chatAudienceAccpet")
                .params("uid", UserManager.getInstance().getUid())
                .params("token", UserManager.getInstance().getToken())
                .params("touid", audienceId)
                .params("showid", sessionId)
                .execute(callback);
    }
}
