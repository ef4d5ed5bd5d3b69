/*
 * Common base for the DAOs: it builds a DatabaseHelper from the context and holds database and
 * cursor fields that subclass methods assign on every call, so one DAO instance holds only the
 * database and cursor it opened most recently.
 */
package com.telvorix.educationinformation.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvorix.educationinformation.database.DatabaseHelper;

public class BaseDao {

    protected Context context;
    protected DatabaseHelper helper;
    protected SQLiteDatabase database = null;
    protected Cursor cursor = null;

    public BaseDao(Context context) {
        this.context = context;
        helper = new DatabaseHelper(context);
    }
}
