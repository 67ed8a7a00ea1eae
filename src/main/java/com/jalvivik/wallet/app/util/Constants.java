package com.jalvivik.wallet.app.util;

public class Constants {
    /** The server's date, as the home screen received it. */
    public static String DATE = "";
}
