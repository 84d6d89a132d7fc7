/*
 * Holds the string ids of the toast tips shown when a typed username or password is rejected.
 */
package com.brareza.gp;

/**
 * String resource constants, each taken from the R.string field of the same name.
 */
public final class StringRes {
    public static final int user_input_pwd_tips = R.string.user_input_pwd_tips;
    public static final int user_input_username_tips = R.string.user_input_username_tips;
}
