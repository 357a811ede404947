package authoption;

/**
 * Stand-in for the carrier one-click login SDK (see auth.ImManager): what a tap on login does
 * while the agreement box is unticked. DEFAULT hands the choice to the app's
 * AuthCallback.onAuthLoginListener.
 */
public enum CheckWay {
    DEFAULT
}
