/*
 * Writes and reads department rows in t_dept, using the same steps as the other DAOs: open the
 * writable database, wrap writes in the helper's transaction calls, log and swallow any exception,
 * then end the transaction and close the database in finally. Insert tags each row with a school
 * id; the read returns every row the helper's table query yields.
 */
package com.telvorix.educationinformation.dao;

import android.content.ContentValues;
import android.content.Context;

import com.telvorix.educationinformation.bean.SchoolDeptData;
import com.telvorix.educationinformation.util.TagLogger;

import java.util.ArrayList;
import java.util.List;

public class DeptDao extends BaseDao {

    private TagLogger logger = TagLogger.getInstance("TDeptDao");

    public DeptDao(Context context) {
        super(context);
    }

    public void insertDepts(List<SchoolDeptData> data, int schoolId) {
        try {
            database = helper.getWritableDatabase();
            helper.beginTransaction(database);

            for (SchoolDeptData entity : data) {
                ContentValues baseCv = new ContentValues();
                baseCv.put("i_dept_id", entity.getItemId());
                // The name is stored in the column named i_dept_name and read back from it as a
                // string.
                baseCv.put("i_dept_name", entity.getName());
                // getDeptList reads this column back with getInt, so the remark round-trips as an
                // integer.
                baseCv.put("i_dept_remark", entity.getRemark());
                baseCv.put("i_school_id", schoolId);
                helper.insert(database, "t_dept", baseCv);
            }
            helper.setTransactionSuccessful(database);
        } catch (Exception e) {
            logger.logError("TDeptDao -> insertDepts faild: " + e.getMessage());
        } finally {
            helper.endTransaction(database);
            helper.closeDatabase(database);
        }
    }

    public ArrayList<SchoolDeptData> getDeptList() {

        // Never null; the list is empty when there are no rows or the read fails early.
        ArrayList<SchoolDeptData> listDept = new ArrayList<SchoolDeptData>();
        try {
            database = helper.getWritableDatabase();
            cursor = helper.query(database, "t_dept");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // The school id column is not read back into the entity.
                    SchoolDeptData entity = new SchoolDeptData(
                            cursor.getInt(cursor.getColumnIndex("i_dept_id")),
                            cursor.getString(cursor.getColumnIndex("i_dept_name")),
                            cursor.getInt(cursor.getColumnIndex("i_dept_remark")));

                    listDept.add(entity);
                }
            }
        } catch (Exception e) {
            logger.logError("TDeptDao -> getDeptList faild: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            helper.closeDatabase(database);
        }
        return listDept;
    }

    public void deleteAll() {
        try {
            database = helper.getWritableDatabase();
            helper.beginTransaction(database);

            // No where clause or arguments are passed to the delete.
            helper.delete(database, "t_dept", null, null);

            helper.setTransactionSuccessful(database);
        } catch (Exception e) {
            logger.logError("TDeptDao -> deleteAll faild: " + e.getMessage());
        } finally {
            helper.endTransaction(database);
            helper.closeDatabase(database);
        }
    }

}
