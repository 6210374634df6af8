package com.android.library.controller;

public class Constant {
    /**
     * Shared database file name; all users open the same file.
     */
    public static final String DATABASE_NAME = "database.db";
}
