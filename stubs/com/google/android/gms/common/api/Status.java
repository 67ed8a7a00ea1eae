package com.google.android.gms.common.api;

/** Stand-in for Google's result status: the code of a sign-in that did not succeed. */
public class Status {
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }
}
