/*
 * Reports a file operation's outcome: an error message, or the resulting path.
 */
package com.selvorix.hzh.baseact;

public interface FileCallback {

    void onFail(String error);

    void onSuccess(String path);
}
