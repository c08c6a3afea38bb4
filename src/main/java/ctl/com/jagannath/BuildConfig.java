package ctl.com.jagannath;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
