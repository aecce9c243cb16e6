/*
 * Stand-in for the Easemob chat SDK (not served by any registry): a refused call, with the
 * service's error code (e.g. -1015 when the account to create exists already).
 */
package com.easemob.exceptions;

public class EaseMobException extends Exception {

    private final int errorCode;

    public EaseMobException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
