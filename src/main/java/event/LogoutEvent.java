package event;

/**
 * Posted on the EventBus before the session is cleared.
 */
public class LogoutEvent {
}
