/*
 * Gives the dialog classes one place to read layout ids from; AccountDialog and LoginDialog pass
 * init_down and login_dialog to setContentView.
 */
package com.brareza.gp;

/**
 * Layout resource constants, each taken from the R.layout field of the same name.
 */
public final class LayoutRes {
    public static final int bind_user_dialog = R.layout.bind_user_dialog;
    public static final int init_down = R.layout.init_down;
    public static final int login_dialog = R.layout.login_dialog;
    public static final int user_center = R.layout.user_center;
    public static final int userinfo = R.layout.userinfo;
}
