package com.tencent.tmsecure.ad.util;

/**
 * The stages an ad task goes through, in order, and LOAD_FAIL when no ad came.
 */
public enum TaskStatus {
    INIT, DISPLAY, CLICK, DOWNLOAD_START, DOWNLOAD_FINISH, INSTALL, ACTIVE, LOAD_FAIL
}
