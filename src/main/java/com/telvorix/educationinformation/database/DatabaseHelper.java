/*
 * Adds five tables to the base helper's schema. The other methods are thin wrappers over
 * SQLiteDatabase that take the database as an argument. Callers open it, begin a transaction,
 * write, mark success, end the transaction, then close it; closeDatabase does nothing while a
 * transaction is open.
 */
package com.telvorix.educationinformation.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库操作：在 InfoDatabaseHelper 的上传表之外建学校、部门、班级、角色、模块按钮表，
 * 并提供各 DAO 使用的事务与增删改查。
 */
public class DatabaseHelper extends InfoDatabaseHelper {

    private static final int VERSION = 2;

    public DatabaseHelper(Context context) {
        super(context, VERSION);
    }

    @Override
    public void createTables(SQLiteDatabase db) {
        // super runs first so the base tables are created too. IF NOT EXISTS makes a repeated call
        // leave existing tables alone.
        super.createTables(db);
        db.execSQL("CREATE TABLE if not EXISTS t_school (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "i_school_id INTEGER,v_school_name varchar(200),i_flag INTEGER NOT NULL DEFAULT 0,t_school_up_id INTEGER)");
        db.execSQL("CREATE TABLE if not EXISTS t_dept (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "i_dept_id INTEGER,i_dept_name varchar(200),i_dept_remark INTEGER,i_school_id INTEGER)");
        db.execSQL("CREATE TABLE if not EXISTS t_class (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "i_class_id INTEGER,v_class_name varchar(200),i_school_id INTEGER)");
        db.execSQL("CREATE TABLE if not EXISTS t_role (_id INTEGER PRIMARY KEY AUTOINCREMENT,i_role_id INTEGER)");
        db.execSQL("CREATE TABLE if not EXISTS t_module_button (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "i_role_id INTEGER,i_module_id INTEGER,v_button_code varchar(200))");
    }

    public void beginTransaction(SQLiteDatabase db) {
        db.beginTransaction();
    }

    public void setTransactionSuccessful(SQLiteDatabase db) {
        // Without this call before endTransaction, the transaction's writes are rolled back
        // instead of committed.
        db.setTransactionSuccessful();
    }

    /**
     * Safe to call when no transaction was begun, e.g. after getWritableDatabase failed.
     */
    public void endTransaction(SQLiteDatabase db) {
        if (db != null && db.inTransaction()) {
            db.endTransaction();
        }
    }

    public void closeDatabase(SQLiteDatabase db) {
        // Closing is skipped during a transaction, so endTransaction must come first or the
        // database stays open.
        if (db != null && db.isOpen() && !db.inTransaction()) {
            db.close();
        }
    }

    public long insert(SQLiteDatabase db, String table, ContentValues values) {
        // Returns the new row id, or -1 if the insert failed. insertOrThrow reports the failure as
        // an SQLException instead.
        return db.insert(table, null, values);
    }

    public long insertOrThrow(SQLiteDatabase db, String table, ContentValues values) {
        return db.insertOrThrow(table, null, values);
    }

    public int update(SQLiteDatabase db, String table, ContentValues values, String whereClause, String[] whereArgs) {
        // Returns the number of rows changed. A null whereClause applies to every row; delete
        // counts rows the same way.
        return db.update(table, values, whereClause, whereArgs);
    }

    public int delete(SQLiteDatabase db, String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }

    /**
     * Every row of the table.
     */
    public Cursor query(SQLiteDatabase db, String table) {
        // The caller owns the returned Cursor and must close it.
        return db.query(table, null, null, null, null, null, null);
    }

    public Cursor rawQuery(SQLiteDatabase db, String sql, String[] selectionArgs) {
        // Each ? in sql is bound in order to an entry of selectionArgs.
        return db.rawQuery(sql, selectionArgs);
    }
}
