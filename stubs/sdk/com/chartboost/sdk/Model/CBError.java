// Stand-in for the Chartboost SDK (CBError): the impression error the stand-in reports.
package com.chartboost.sdk.Model;

public class CBError {

    public enum CBImpressionError {
        NO_AD_FOUND
    }
}
