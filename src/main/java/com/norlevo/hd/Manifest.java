/*
 * Holds one permission name string as a constant for code to reference.
 */
package com.norlevo.hd;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.nvk.hdmovies.permission.C2D_MESSAGE";
    }
}
