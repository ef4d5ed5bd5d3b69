/*
 * Opens eduinformation.db and builds its schema through createTables, used both on first creation
 * and on every version upgrade. createTables drops only t_upload and creates the other three
 * tables with IF NOT EXISTS, so existing rows in them survive an upgrade. Columns added to an
 * existing install go through the columnExists check and ALTER TABLE, as v_shoottime does on
 * t_task.
 */
package com.telvorix.educationinformation.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 创建数据库
 */
public class InfoDatabaseHelper extends SQLiteOpenHelper {

    public static String DB_NAME = "eduinformation.db";

    public static String DB_PATH = "data/data/com.telvorix.educationinformation/databases/";

    private static int DB_VERSION = 2;

    public InfoDatabaseHelper(Context context, int version) {
        super(context, DB_NAME, null, version);
        // The static field is overwritten by every construction, so it holds whichever version was
        // passed last; SQLiteOpenHelper itself uses the version given to super.
        DB_VERSION = version;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper calls onUpgrade only when the new version is higher, so every upgrade
        // step reruns the whole createTables.
        if (oldVersion < newVersion) {
            createTables(db);
        }
    }

    public void createTables(SQLiteDatabase db) {
        // Dropped on every run of createTables, both on creation and on upgrade.
        db.execSQL("drop table IF EXISTS t_upload;");
        // 创建表
        db.execSQL("CREATE TABLE if not EXISTS T_LIVE_TASK "
                + "(_id  INTEGER NOT NULL,i_user_id  INTEGER NOT NULL,"
                + "v_objectName varchar(200),v_token varchar(200),v_path varchar(300),"
                + "i_state INTEGER NOT NULL DEFAULT 0,v_image_path varchar(300),"
                + "v_bucket varchar(200),v_object varchar(300),v_nosToken varchar(300),v_time varchar(200),"
                + "PRIMARY KEY (_id ASC))");

        // 创建任务表
        db.execSQL("CREATE TABLE if not EXISTS t_task "
                + "(_id  INTEGER NOT NULL,i_dynamic_id varchar(2000) NOT NULL,"
                + "v_path varchar(200),v_thumb_path varchar(200),i_flag INTEGER NOT NULL DEFAULT 0,"
                + "i_thumb_flag INTEGER NOT NULL DEFAULT 0,v_source_key varchar(300),v_thumb_key varchar(300),"
                + "i_size INTEGER,i_length INTEGER,i_ischange INTEGER,"
                + "PRIMARY KEY (_id ASC))");

        db.execSQL("CREATE TABLE if not EXISTS t_dynamic "
                + "(_id  varchar(2000) NOT NULL,i_stu_id INTEGER,i_flag INTEGER NOT NULL DEFAULT 0,v_time varchar(300),"
                + "i_type INTEGER,v_pvtype varchar(300),v_content varchar(2000),"
                + "v_student_ids varchar(2000),"
                + "v_eduunitids varchar(2000),"
                + "v_uploadrole varchar(2000),"
                + "i_role_id INTEGER,"
                + "v_eduunitnames varchar(2000),"
                + "i_eduunit_id INTEGER,"
                + "i_upload_flag INTEGER,"
                + "PRIMARY KEY (_id ASC))");

        // ALTER TABLE ADD COLUMN fails if the column already exists, so it is guarded. On a fresh
        // install the create statement lacks the column, so it is added here as well.
        if (!columnExists(db, "t_task", "v_shoottime")) {
            db.execSQL("alter table t_task add column v_shoottime varchar(200);");
        }
    }

    private boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        Cursor cursor = null;
        try {
            // The check is a LIKE substring match on the table's stored CREATE statement,
            // case-insensitive for ASCII. After ADD COLUMN, SQLite rewrites that statement, so a
            // second run finds the column; any longer column name containing the text also counts
            // as a match.
            cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ?", new String[] {tableName, "%"+columnName+"%"});
            if(cursor != null && cursor.moveToFirst()){
                return true;
            }
        }catch (Exception e){
            // A failed query is logged and reported as absent, so the caller then attempts the
            // ALTER.
            e.printStackTrace();
        }finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return false;
    }
}
