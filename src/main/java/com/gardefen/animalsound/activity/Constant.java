package com.gardefen.animalsound.activity;

public class Constant {
    /**
     * The maximum number of data items displayed on the screen at a time.
     */
    public static final byte maxOnScreenData = 4;

    /**
     * 	The maximum number of data items.
     */
    public static final int maxData = 68;
}
