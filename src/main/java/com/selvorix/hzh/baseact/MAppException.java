/*
 * Checked exception that can carry an int status code alongside the usual message and cause. The
 * code stays -1 unless a code-taking constructor or setStatusCode sets it.
 */
package com.selvorix.hzh.baseact;

public class MAppException extends Exception {

    private static final long serialVersionUID = 1L;
    /**
     * Constructors without a code parameter leave this at -1.
     */
    private int statusCode = -1;

    public MAppException() {
    }

    public MAppException(int code) {
        this.statusCode = code;
    }

    public MAppException(Exception e) {
        super(e);
    }

    public MAppException(String message) {
        super(message);

    }

    public MAppException(String message, int code) {
        super(message);
        this.statusCode = code;
    }

    public MAppException(String detailMessage, Exception e) {
        super(detailMessage, e);
    }

    public MAppException(String detailMessage, Exception e, int code) {
        super(detailMessage, e);
        this.statusCode = code;
    }

    public MAppException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public MAppException(Throwable throwable) {
        super(throwable);
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

}
