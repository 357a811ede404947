package event;

/**
 * Posted on the EventBus when a payment (a recharge or a VIP purchase) went through.
 */
public class ChargeSuccessEvent {
}
