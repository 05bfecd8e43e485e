package com.alderel.wxsgz.dl;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
