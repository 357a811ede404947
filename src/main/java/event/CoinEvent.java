package event;

/**
 * Posted on the EventBus when the coin balance changed: coin is the amount, increase tells whether
 * it was added (true) or taken.
 */
public class CoinEvent {

    /**
     * The amount is kept as the text it came in as and is not parsed here.
     */
    private final String coin;
    private final boolean increase;

    public CoinEvent(String coin, boolean increase) {
        this.coin = coin;
        this.increase = increase;
    }

    public String getCoin() {
        return coin;
    }

    public boolean isIncrease() {
        return increase;
    }
}
