/*
 * Writes and reads class rows in t_class through the helper. Each method opens the writable
 * database, wraps its writes in the helper's transaction calls, logs any exception without
 * rethrowing it, and ends the transaction and closes the database in finally. Callers never see an
 * exception: a failed read returns the rows collected before the error.
 */
package com.telvorix.educationinformation.dao;

import android.content.ContentValues;
import android.content.Context;

import com.telvorix.educationinformation.bean.EduunitData;
import com.telvorix.educationinformation.util.TagLogger;

import java.util.ArrayList;
import java.util.List;

public class ClassDao extends BaseDao {

    private TagLogger logger = TagLogger.getInstance("TClassDao");

    public ClassDao(Context context) {
        super(context);
    }

    public void insertClasses(List<EduunitData> data, int schoolId, int year) {
        try {
            database = helper.getWritableDatabase();
            helper.beginTransaction(database);

            // Inserts one row per item, each tagged with the given schoolId; an empty list inserts
            // nothing.
            for (EduunitData entity : data) {
                ContentValues baseCv = new ContentValues();
                baseCv.put("i_class_id", entity.getEduunitid());
                baseCv.put("v_class_name", entity.getEduunitname());
                baseCv.put("i_school_id", schoolId);
                helper.insert(database, "t_class", baseCv);
            }
            // Reached only if every insert returned normally; an exception skips straight to the
            // catch.
            helper.setTransactionSuccessful(database);
        } catch (Exception e) {
            logger.logError("TClassDao -> insertClasses faild: " + e.getMessage());
        } finally {
            // Runs on every path, including after an exception, so the transaction is ended and
            // the database closed.
            helper.endTransaction(database);
            helper.closeDatabase(database);
        }
    }

    public ArrayList<EduunitData> getClassList() {

        ArrayList<EduunitData> classList = new ArrayList<EduunitData>();
        try {
            database = helper.getWritableDatabase();
            // The helper's query is given only the table name.
            cursor = helper.query(database, "t_class");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Columns are found by name; the school id is not read back into the entity.
                    EduunitData entity = new EduunitData(
                            cursor.getInt(cursor.getColumnIndex("i_class_id")),
                            cursor.getString(cursor.getColumnIndex("v_class_name")));

                    classList.add(entity);
                }
            }
        } catch (Exception e) {
            logger.logError("TClassDao -> getClassList faild: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            helper.closeDatabase(database);
        }
        // Never null; the list is empty when the table has no rows or the read fails before the
        // first row.
        return classList;
    }

    public void deleteAll() {
        try {
            database = helper.getWritableDatabase();
            helper.beginTransaction(database);

            // No where clause or arguments are passed, unlike the filtered queries in the other
            // DAOs.
            helper.delete(database, "t_class", null, null);

            helper.setTransactionSuccessful(database);
        } catch (Exception e) {
            logger.logError("TClassDao -> deleteAll faild: " + e.getMessage());
        } finally {
            helper.endTransaction(database);
            helper.closeDatabase(database);
        }
    }

}
