package callback;

import com.ralvafen.common.bean.BannerBean;
import com.ralvafen.im.bean.SystemMessageBean;

import java.util.List;

/**
 * What the conversation list of the messages tab tells the tab around it: the banner items, the
 * official assistant's unread state and the latest system notice.
 */
public interface MessageListCallback {

    /**
     * The banner items; null or empty hides the banner.
     */
    void setBannerBeanList(List<BannerBean> bannerBeanList);

    /**
     * True when the official assistant has unread messages.
     */
    void setOfficialAssistant(boolean hasUnread);

    /**
     * The latest system notice, to compare with the one the user saw last.
     */
    void setSystemMessageBean(SystemMessageBean bean);
}
