/* Stand-in for a video ad network: the error handed to onFailed. */
package com.qq.e.o.ads.v2.error;

public class AdError {
    public static final int NO_AD = 5004;
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
