package com.evdatix.wssucaik;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
