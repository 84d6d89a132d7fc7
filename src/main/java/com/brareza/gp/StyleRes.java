/*
 * Holds the dialog theme and the window animation style that AccountDialog and LoginDialog apply
 * to every dialog they build.
 */
package com.brareza.gp;

/**
 * Style resource constants, each taken from the R.style field of the same name.
 */
public final class StyleRes {
    public static final int Dialog_Fullscreen = R.style.Dialog_Fullscreen;
    public static final int dialogAnim = R.style.dialogAnim;
}
