package com.calnoro.personalbridge.ui;

/**
 * The spacing scale, in dp: 2, 4, 8, 12, 16, 20, 24, 32.
 */
public abstract class Space {
    public static final float xxs = 2;
    public static final float xs = 4;
    public static final float sm = 8;
    public static final float md = 12;
    public static final float lg = 16;
    public static final float xl = 20;
    public static final float xxl = 24;
    public static final float xxxl = 32;

    /**
     * The gutter is tied to xl (20 dp), so changing xl also moves the gutter.
     */
    public static final float gutter = xl;

    /** The maximum width of the content column. */
    public static final float maxContent = 840;
}
