/*
 * Answer holding a code, a Description and the MServerObj entries in Servers.
 */
package com.norlevo.model;

import java.util.ArrayList;

public class MDetailData {
    public int code;
    public MDetailObj Data;

    public static class MDetailObj {
        public String Description;
        public ArrayList<MServerObj> Servers;
    }
}
