package com.norlevo.model;

/**
 * url holds the encoded chapter links joined by "<n>", sub the encoded subtitle entries.
 */
public class MServerObj {
    public String provider;
    public String url;
    public String sub;
}
