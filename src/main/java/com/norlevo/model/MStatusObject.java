package com.norlevo.model;

/**
 * Plain status answer. For a views change, data carries the user's new views count.
 */
public class MStatusObject {
    public int code;
    public String message;
    public int data;
}
