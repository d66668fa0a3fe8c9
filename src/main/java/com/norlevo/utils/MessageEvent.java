package com.norlevo.utils;

/**
 * A resolved play link posted on the EventBus; an empty message carries the failure's code.
 */
public class MessageEvent {
    public final String message;
    public final int errorcode;

    public MessageEvent(String message, int errorcode) {
        this.message = message;
        this.errorcode = errorcode;
    }
}
