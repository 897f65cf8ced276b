package com.cyravio.keypad.lockscreen.free;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
