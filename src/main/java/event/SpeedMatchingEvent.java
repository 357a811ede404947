package event;

import com.ralvafen.im.bean.SpeedMatchingBean;

/**
 * EventBus event: the IM told of a change in the speed-matching queue (a user added, or the count
 * of waiting users).
 */
public class SpeedMatchingEvent {

    private final SpeedMatchingBean speedMatchingBean;

    /**
     * Only carries the bean. Which change it tells of is read from the bean itself.
     */
    public SpeedMatchingEvent(SpeedMatchingBean speedMatchingBean) {
        this.speedMatchingBean = speedMatchingBean;
    }

    public SpeedMatchingBean getSpeedMatchingBean() {
        return speedMatchingBean;
    }
}
