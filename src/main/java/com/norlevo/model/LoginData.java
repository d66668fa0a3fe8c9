package com.norlevo.model;

import java.util.ArrayList;

/**
 * Answer of the config request: code 1 with the requested key/value entries.
 */
public class LoginData {
    public int code;
    public ArrayList<LoginObj> Data;
}
