package event;

/**
 * Posted on the EventBus once a login has stored the new session.
 */
public class LoginEvent {
}
