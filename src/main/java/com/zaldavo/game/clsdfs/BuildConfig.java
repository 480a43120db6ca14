package com.zaldavo.game.clsdfs;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
