package com.ralvafen.common.interfaces;

public abstract class CommonCallback<T> {
    /**
     * bean may be null: getConfig passes null when loading fails.
     */
    public abstract void callback(T bean);
}
