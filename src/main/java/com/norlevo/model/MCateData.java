/*
 * Answer holding a code and a list of MCateObj entries.
 */
package com.norlevo.model;

import java.util.ArrayList;

public class MCateData {
    public int code;
    public ArrayList<MCateObj> Data;
}
