package com.fennotix.user;

/**
 * Only holds build-wide constants; DEBUG is a compile-time constant, so code guarded by it is
 * dropped when false.
 */
public final class AppConfig {

    // 生产环境

    public final static boolean DEBUG = false;


}
