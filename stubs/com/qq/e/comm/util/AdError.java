// Stand-in for the GDT ad SDK (com.qq.e): the error every ad load of the stand-in answers with.
package com.qq.e.comm.util;

public class AdError {
    /** The one error the stand-in gives: there is no ad service, so there is no ad. */
    public static AdError noAd() {
        return new AdError(-1, "no ad: the ad service is not part of this build");
    }

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
