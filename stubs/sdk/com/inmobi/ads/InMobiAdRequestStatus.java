// Stand-in for the InMobi SDK (InMobiAdRequestStatus): the message of a failed load.
package com.inmobi.ads;

public class InMobiAdRequestStatus {

    private final String message;

    InMobiAdRequestStatus(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
