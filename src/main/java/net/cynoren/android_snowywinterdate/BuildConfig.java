package net.cynoren.android_snowywinterdate;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
