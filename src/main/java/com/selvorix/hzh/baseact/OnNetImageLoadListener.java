/*
 * Single callback signalling that a network image has finished loading.
 */
package com.selvorix.hzh.baseact;

public interface OnNetImageLoadListener {
    void onNetImageLoaded();
}
