package com.zhuge.analysis;

/** Application-specific resources. */
public final class R {

    public static final class string {
        public static final int app_name = 2131165540;
    }
}
