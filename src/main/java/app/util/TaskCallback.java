/*
 * Callback base in which succeed must be implemented and fail defaults to doing nothing.
 */
package app.util;

public abstract class TaskCallback {

    public void fail() {
    }

    public abstract void succeed();

}
