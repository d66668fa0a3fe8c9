package com.norlevo.model;

/**
 * Answer of the account request: code 1 or 13 with the user of this device.
 */
public class MUserData {
    public int code;
    public MUserObj data;
}
