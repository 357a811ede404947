package event;

/**
 * EventBus event: the signed-in user's coin balance changed.
 */
public class CoinChangeEvent {
}
