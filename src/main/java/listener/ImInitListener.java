package listener;

public interface ImInitListener {
    void onInitSuccess();

    void onInitFailure(String msg);
}
