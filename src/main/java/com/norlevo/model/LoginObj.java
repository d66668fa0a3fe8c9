/*
 * One key/value entry in the config answer's Data list.
 */
package com.norlevo.model;

public class LoginObj {
    public String Key;
    public String StrValue;
}
