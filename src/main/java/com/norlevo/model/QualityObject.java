/*
 * One quality option, with url, width and quality all kept as strings.
 */
package com.norlevo.model;

public class QualityObject {
    public String url;
    public String width;
    public String quality;
}
