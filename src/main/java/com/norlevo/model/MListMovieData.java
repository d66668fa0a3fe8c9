/*
 * Answer holding a code and a list of MMovieObj entries.
 */
package com.norlevo.model;

import java.util.ArrayList;

public class MListMovieData {
    public int code;
    public ArrayList<MMovieObj> Data;
}
