/*
 * Holds the answer to a notification list request: a status, a message and a list of items. Each
 * item has a text and a creation date, which is kept as a plain string. Values are read through
 * getters and have no setters.
 */
package com.jalvivik.wallet.app.pojo;

import java.util.ArrayList;

public class NotificationPojo {
    private String status;
    private String msg;
    private ArrayList<Data> data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<Data> getData() {
        return data;
    }

    public static class Data {
        private String text;
        private String created_date;

        public String getText() {
            return text;
        }

        public String getCreated_date() {
            return created_date;
        }
    }
}
