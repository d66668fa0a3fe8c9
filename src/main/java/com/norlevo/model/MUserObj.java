package com.norlevo.model;

public class MUserObj {
    public int UserID;
    public String UserKey;
    /**
     * Views left: playing and downloading spend them, the ads screen adds more.
     */
    public int NumberView;
}
