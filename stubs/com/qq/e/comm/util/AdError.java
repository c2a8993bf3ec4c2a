// Stand-in for the GDT ad SDK, which can't be had here: the error handed to onNoAD and onError.
package com.qq.e.comm.util;

/**
 * Unlike the SDK class, it has no getErrorCode or getErrorMsg.
 */
public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
