package task;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The app's shared background executor.
 */
public class ExecutorManager {

    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(2, 2, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>());

    /**
     * Drops the tasks still waiting; running ones finish.
     */
    public void clearExecutor() {
        EXECUTOR.getQueue().clear();
    }
}
