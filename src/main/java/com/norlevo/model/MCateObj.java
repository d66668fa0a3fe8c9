/*
 * One entry of MCateData's Data list, with id, No and EnName.
 */
package com.norlevo.model;

public class MCateObj {
    public String id;
    public int No;
    public String EnName;
}
