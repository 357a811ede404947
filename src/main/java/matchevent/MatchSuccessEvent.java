package matchevent;

/**
 * EventBus event: a random match turned into a call, so the matching screens close.
 */
public class MatchSuccessEvent {
}
