package com.bratedex.google.godsvshumans;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
