package app.config;

/**
 * IM constants: the service accounts, the kinds of chat message and the peer's lottery switch.
 */
public final class ImConstants {

    /**
     * The admin account: its chat shows the help entry instead of the input bar.
     */
    public static final String ADMIN_ID = "1";
    /**
     * The system account: no profile and no lucky-wheel float in its chat.
     */
    public static final String SYSTEM_ID = "2";
    /**
     * The customer-service account.
     */
    public static final String DEFAULT_ID = "3";
    /**
     * The official assistant of the messages tab.
     */
    public static final String OFFICIAL_ASSISTANT_ID = "4";
    public static final String OFFICIAL_ASSISTANT_AVATAR = "";

    /**
     * One distinct code per kind of message. Code that compares these numbers breaks if two of
     * them are made equal.
     */
    public static final int MSG_TYPE_TEXT = 1;
    public static final int MSG_TYPE_IMAGE = 2;
    public static final int MSG_TYPE_VOICE = 3;
    public static final int MSG_TYPE_LOCATION = 4;
    public static final int MSG_TYPE_GIFT = 5;

    /**
     * Whether the current chat partner has the lucky wheel open (set from his profile).
     */
    public static boolean openLottery;

    /**
     * The customer-service contacts the help centre's answer brings (HelpActivity): the official
     * site, the WeChat customer-service account, the company id, and the WeChat app id.
     */
    public static String gfUrl, kefuId, qiyeId, wxOpenId;

    /**
     * Holds constants and shared state only; it is never instantiated.
     */
    private ImConstants() {
    }
}
