/*
 * Answer holding a code and an array of QualityObject entries.
 */
package com.norlevo.model;

public class MQualityData {
    public int code;
    public QualityObject[] Data;
}
