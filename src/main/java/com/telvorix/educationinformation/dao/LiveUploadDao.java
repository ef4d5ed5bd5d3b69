/*
 * Persists live upload tasks in T_LIVE_TASK, one row per task keyed by _id and owned by a user id.
 * The task's progress is held in the integer column i_state, and the count methods group its
 * values: 3 for unfinished, 2 or 5 for uploading, and 3 or 0 for pending. markTasksForRetry moves
 * a user's state-3 rows to 2, which takes them from the unfinished count to the uploading count.
 * Every method opens the database through the helper, logs failures instead of throwing, and
 * closes the database in finally.
 */
package com.telvorix.educationinformation.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;

import com.telvorix.educationinformation.bean.park.LiveUploadBean;
import com.telvorix.educationinformation.util.TagLogger;

import java.util.ArrayList;
import java.util.List;

public class LiveUploadDao extends BaseDao {

    private TagLogger logger = TagLogger.getInstance("TLiveUploadDao");

    public LiveUploadDao(Context context) {

        super(context);
    }

    /**
     * The caller supplies _id, so inserting an id that already exists depends on how the helper's
     * insert handles the conflict.
     */
    public void insertUpload(LiveUploadBean upload, int userId) {

        try {
            database = helper.getWritableDatabase();
            helper.beginTransaction(database);

            ContentValues bamCv = new ContentValues();
            bamCv.put("_id", upload.getId());
            bamCv.put("i_user_id", userId);
            // v_nosToken is not written here; only updateTask sets it, so a freshly inserted row
            // reads back whatever the column holds by default.
            bamCv.put("v_objectName", upload.getV_objectName());
            bamCv.put("v_token", upload.getV_token());
            bamCv.put("v_path", upload.getV_path());
            bamCv.put("i_state", upload.getI_state());
            bamCv.put("v_image_path", upload.getV_image_path());
            bamCv.put("v_bucket", upload.getV_bucket());
            bamCv.put("v_object", upload.getV_object());
            bamCv.put("v_time", upload.getV_time());
            helper.insert(database, "T_LIVE_TASK", bamCv);
            helper.setTransactionSuccessful(database);
        } catch (SQLException e) {
            logger.logError("TLiveUploadDao -> insertDynamic faild: " + e.getMessage());
        } finally {
            helper.endTransaction(database);
            helper.closeDatabase(database);
        }
    }

    public List<LiveUploadBean> getUploadTasks(int userId) {
        List<LiveUploadBean> liveUploads = new ArrayList<>();
        try {
            database = helper.getWritableDatabase();
            // The int user id is turned into a string because selection arguments are strings;
            // rows come back newest first, ordered by v_time as stored.
            cursor = helper.rawQuery(database, "select * from T_LIVE_TASK where i_user_id=? order by v_time desc", new String[]{userId + ""});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    LiveUploadBean bm = new LiveUploadBean();
                    bm.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    bm.setV_objectName(cursor.getString(cursor.getColumnIndex("v_objectName")));
                    bm.setV_token(cursor.getString(cursor.getColumnIndex("v_token")));
                    bm.setV_path(cursor.getString(cursor.getColumnIndex("v_path")));
                    bm.setI_state(cursor.getInt(cursor.getColumnIndex("i_state")));
                    bm.setV_image_path(cursor.getString(cursor.getColumnIndex("v_image_path")));
                    bm.setV_bucket(cursor.getString(cursor.getColumnIndex("v_bucket")));
                    bm.setV_nosToken(cursor.getString(cursor.getColumnIndex("v_nosToken")));
                    bm.setV_time(cursor.getString(cursor.getColumnIndex("v_time")));
                    bm.setV_object(cursor.getString(cursor.getColumnIndex("v_object")));
                    liveUploads.add(bm);
                }
            }
        } catch (Exception e) {
            logger.logError("TLiveUploadDao -> getUploadObject faild: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            helper.closeDatabase(database);
        }
        return liveUploads;
    }

    /**
     * Returns a new, empty bean when no row matches, never null, so callers must check its fields
     * to tell whether the task was found.
     */
    public LiveUploadBean getUploadTask(int userId, int taskId) {
        LiveUploadBean bm = new LiveUploadBean();
        try {
            database = helper.getWritableDatabase();
            cursor = helper.rawQuery(database, "select * from T_LIVE_TASK where i_user_id=? and _id=?", new String[]{userId + "", taskId + ""});
            if (cursor != null) {
                // A while loop is used, so if more than one row matched, the last one would
                // overwrite the bean.
                while (cursor.moveToNext()) {
                    bm.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    bm.setV_objectName(cursor.getString(cursor.getColumnIndex("v_objectName")));
                    bm.setV_token(cursor.getString(cursor.getColumnIndex("v_token")));
                    bm.setV_path(cursor.getString(cursor.getColumnIndex("v_path")));
                    bm.setI_state(cursor.getInt(cursor.getColumnIndex("i_state")));
                    bm.setV_image_path(cursor.getString(cursor.getColumnIndex("v_image_path")));
                    bm.setV_bucket(cursor.getString(cursor.getColumnIndex("v_bucket")));
                    bm.setV_nosToken(cursor.getString(cursor.getColumnIndex("v_nosToken")));
                    bm.setV_time(cursor.getString(cursor.getColumnIndex("v_time")));
                    bm.setV_object(cursor.getString(cursor.getColumnIndex("v_object")));
                }
            }
        } catch (Exception e) {
            logger.logError("TLiveUploadDao -> getLiveUploadData faild: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            helper.closeDatabase(database);
        }
        return bm;
    }

    /**
     * Synchronized on this DAO; of the other methods, only countUnfinished shares that lock.
     */
    public synchronized void updateTask(LiveUploadBean task, int taskId) {
        try {
            // Changes only the object name, tokens, state, bucket and object; the path, image path
            // and time keep their stored values.
            ContentValues bamCv = new ContentValues();
            bamCv.put("v_objectName", task.getV_objectName());
            bamCv.put("v_token", task.getV_token());
            bamCv.put("i_state", task.getI_state());
            bamCv.put("v_bucket", task.getV_bucket());
            bamCv.put("v_object", task.getV_object());
            bamCv.put("v_nosToken", task.getV_nosToken());
            database = helper.getWritableDatabase();
            helper.beginTransaction(database);

            // The row is matched by _id alone, without the user id.
            helper.update(database, "T_LIVE_TASK", bamCv, "_id=?", new String[]{taskId + ""});
            helper.setTransactionSuccessful(database);
        } catch (Exception e) {
            logger.logError("TLiveUploadDao -> updateTask faild: " + e.getMessage());
        } finally {
            helper.endTransaction(database);
            helper.closeDatabase(database);
        }
    }

    public synchronized int countUnfinished(int userId) {
        int num = 0;
        try {
            database = helper.getWritableDatabase();
            // count(*) always yields one row, so moveToNext only fails if the cursor is empty or
            // null, in which case 0 is returned.
            cursor = helper.rawQuery(database, "select count(*) from T_LIVE_TASK where i_user_id=? and i_state='3'", new String[]{userId + ""});
            if (cursor != null && cursor.moveToNext()) {
                num = cursor.getInt(0);
            }
        } catch (Exception e) {
            logger.logError("TLiveUploadDao -> isUnFinishTask faild: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            helper.closeDatabase(database);
        }
        return num;
    }

    public int countUploading(int userId) {
        int num = 0;
        try {
            database = helper.getWritableDatabase();
            // Counts the user's rows in state 2 or 5.
            cursor = helper.rawQuery(database, "select count(*) from T_LIVE_TASK where i_user_id=? and (i_state='2' or i_state='5')", new String[]{userId + ""});
            if (cursor != null && cursor.moveToNext()) {
                num = cursor.getInt(0);
            }
        } catch (Exception e) {
            logger.logError("TLiveUploadDao -> isUnFinishTask faild: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            helper.closeDatabase(database);
        }
        return num;
    }

    /**
     * After this call, countUnfinished returns 0 for the user and countUploading grows by the
     * number of rows changed.
     */
    public void markTasksForRetry(int userId) {

        try {
            ContentValues bamCv = new ContentValues();
            bamCv.put("i_state", 2);
            database = helper.getWritableDatabase();
            helper.beginTransaction(database);
            // Both the user id and the old state are bound as strings, matching the quoted
            // literals in the count queries.
            helper.update(database, "T_LIVE_TASK", bamCv, "i_user_id=? and i_state=?", new String[]{userId + "", "3"});
            helper.setTransactionSuccessful(database);
        } catch (Exception e) {
            logger.logError("TLiveUploadDao -> updateUploadByTask faild: " + e.getMessage());
        } finally {
            helper.endTransaction(database);
            helper.closeDatabase(database);
        }
    }

    public int countPending(int userId) {
        int num = 0;
        try {
            database = helper.getWritableDatabase();
            // State 3 is counted both here and in countUnfinished, so this count is never smaller
            // than that one.
            cursor = helper.rawQuery(database, "select count(*) from T_LIVE_TASK where i_user_id=? and (i_state='3' or i_state='0')", new String[]{userId + ""});
            if (cursor != null && cursor.moveToNext()) {
                num = cursor.getInt(0);
            }
        } catch (Exception e) {
            logger.logError("TLiveUploadDao -> isUnFinishTask faild: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            helper.closeDatabase(database);
        }
        return num;
    }
}
