package cn.jaltarix.programlock;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
