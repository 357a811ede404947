package com.ralvafen.common.bean;

/**
 * The app's configuration from the server.
 */
public class ConfigBean {
}
