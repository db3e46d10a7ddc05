package com.fendeno.aoteman2version.mm.youmeng.gaoqing;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
