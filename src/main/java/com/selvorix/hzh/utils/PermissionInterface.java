package com.selvorix.hzh.utils;

/**
 * <p>Permission callback interface.</p>
 */
public interface PermissionInterface {
    /**
     * <p>Authorization success, monitor events after success.</p>
     *
     * @return you key object.
     */
    PermissionInterface success();

    /**
     * <p>Authorization failure, failed to monitor events after.</p>
     *
     * @return you key object.
     */
    PermissionInterface failed();
}
