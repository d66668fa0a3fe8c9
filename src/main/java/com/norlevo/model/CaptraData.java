package com.norlevo.model;

/**
 * Captcha answer: Data.p is a Base64 PNG, Data.k the key sent back with the typed number.
 */
public class CaptraData {
    public int code;
    public CaptraObj Data;

    public static class CaptraObj {
        public String p;
        public String k;
    }
}
