/*
 * Stores uploads as one T_DYNAMIC row per record plus T_TASK rows linked to it through
 * i_dynamic_id, which holds the record's _id. insertDynamic writes both together, and
 * getUploadObject rebuilds them as an ordered map from record to task list. updateTask and
 * updateDynamicFlag change per-file and per-record states, and deleteDynamic removes a record with
 * its tasks. The count and bulk-update methods act on a student's T_DYNAMIC rows by i_flag value.
 * Each call keeps the database and any cursor in the inherited fields and closes them in finally;
 * updateTask, updateDynamicFlag and countUnfinishedTasks are synchronized on the instance, so
 * those three do not overlap one another.
 */
package com.telvorix.educationinformation.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;

import com.telvorix.educationinformation.bean.DynamicRecordBean;
import com.telvorix.educationinformation.bean.TaskRecordBean;
import com.telvorix.educationinformation.util.LogUtils;
import com.telvorix.educationinformation.util.StringUtil;
import com.telvorix.educationinformation.util.TagLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 上传表操作manager
 * 
 */
public class UploadDao extends BaseDao {
	private TagLogger logger = TagLogger.getInstance("TUploadDao");

	public UploadDao(Context context) {
		super(context);
	}

	/**
	 * Writes the dynamic row and one T_TASK row per entry in one transaction. insertOrThrow aborts
	 * on the first failed insert, so either all rows are committed or none are. Only SQLException
	 * is caught here, and then false is returned; other exceptions propagate after the finally block
	 * has ended the transaction and closed the database.
	 */
	public boolean insertDynamic(DynamicRecordBean mDynamicRecordBean, ArrayList<TaskRecordBean> mArrayList) {
		boolean saved = false;
		try {
			database = helper.getWritableDatabase();
			helper.beginTransaction(database);
			ContentValues mContentValues = new ContentValues();
			// _id is the bean's own string id. The same id is written below into every task's
			// i_dynamic_id, which is how getUploadObject and deleteDynamic find the tasks.
			mContentValues.put("_id", mDynamicRecordBean.getId());
			mContentValues.put("i_stu_id", mDynamicRecordBean.getStudentId());
			mContentValues.put("i_flag", mDynamicRecordBean.getTask());
			mContentValues.put("v_time", mDynamicRecordBean.getTime());
			mContentValues.put("i_type", mDynamicRecordBean.getUploadType());
			mContentValues.put("v_pvtype", mDynamicRecordBean.getPvtype());
			mContentValues.put("v_content", mDynamicRecordBean.getContent());
			mContentValues.put("i_eduunit_id", mDynamicRecordBean.getEduUnitId());
			mContentValues.put("v_student_ids", mDynamicRecordBean.getStudentIds());
			mContentValues.put("v_eduunitids", mDynamicRecordBean.getEduUnitIdStr());
			mContentValues.put("v_eduunitnames", mDynamicRecordBean.getEduUnitNames());
			// The edu unit int is stored as text. getUploadObject maps only "1" back to 1, so for
			// example 2 is stored as "2" and read back as 0.
			mContentValues.put("v_uploadrole", mDynamicRecordBean.getEduUnit() + "");
			mContentValues.put("i_role_id", mDynamicRecordBean.getRoleId());
			mContentValues.put("i_upload_flag", mDynamicRecordBean.getUploadFlag());
			helper.insertOrThrow(database, "T_DYNAMIC", mContentValues);
			for (TaskRecordBean taskRecordBean : mArrayList) {
				ContentValues values = new ContentValues();
				values.put("i_dynamic_id", mDynamicRecordBean.getId());
				values.put("v_path", taskRecordBean.getPath());
				values.put("v_shoottime", taskRecordBean.getShoottime());
				values.put("v_thumb_path", taskRecordBean.getThumbPath());
				// Empty keys are not put, so those columns are left out of the insert instead of
				// receiving an empty string.
				if (!StringUtil.isEmpty(taskRecordBean.getSourceKey())) {
					values.put("v_source_key", taskRecordBean.getSourceKey());
				}
				if (!StringUtil.isEmpty(taskRecordBean.getThumbKey())) {
					values.put("v_thumb_key", taskRecordBean.getThumbKey());
				}
				helper.insertOrThrow(database, "T_TASK", values);
			}
			helper.setTransactionSuccessful(database);
			saved = true;
		} catch (SQLException e) {
			logger.logError("TUploadDao -> insertDynamic faild: " + e.getMessage());
		} finally {
			helper.endTransaction(database);
			helper.closeDatabase(database);
		}
		return saved;
	}

	/**
	 * Builds the map in two passes. First, every T_DYNAMIC row, newest v_time first, becomes a key
	 * with a null value. Then one T_TASK query per key fills that key's list. LinkedHashMap keeps
	 * the v_time order for callers. If an error stops the second pass, later keys still map to
	 * null.
	 */
	public LinkedHashMap<DynamicRecordBean, ArrayList<TaskRecordBean>> getUploadObject() {
		LinkedHashMap<DynamicRecordBean, ArrayList<TaskRecordBean>> map = new LinkedHashMap<DynamicRecordBean, ArrayList<TaskRecordBean>>();
		try {
			database = helper.getWritableDatabase();
			cursor = helper.rawQuery(database, "select * from t_dynamic order by v_time desc", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					DynamicRecordBean dynamicRecordBean = new DynamicRecordBean();
					dynamicRecordBean.setContent(cursor.getString(cursor.getColumnIndex("v_content")));
					dynamicRecordBean.setId(cursor.getString(cursor.getColumnIndex("_id")));
					dynamicRecordBean.setPvtype(cursor.getString(cursor.getColumnIndex("v_pvtype")));
					dynamicRecordBean.setStudentId(cursor.getInt(cursor.getColumnIndex("i_stu_id")));
					dynamicRecordBean.setTask(cursor.getInt(cursor.getColumnIndex("i_flag")));
					dynamicRecordBean.setTime(cursor.getString(cursor.getColumnIndex("v_time")));
					dynamicRecordBean.setUploadType(cursor.getInt(cursor.getColumnIndex("i_type")));
					dynamicRecordBean.setEduUnitId(cursor.getInt(cursor.getColumnIndex("i_eduunit_id")));
					dynamicRecordBean.setStudentIds(cursor.getString(cursor.getColumnIndex("v_student_ids")));
					dynamicRecordBean.setEduUnitIdStr(cursor.getString(cursor.getColumnIndex("v_eduunitids")));
					dynamicRecordBean.setRoleId(cursor.getInt(cursor.getColumnIndex("i_role_id")));
					dynamicRecordBean.setUploadFlag(cursor.getInt(cursor.getColumnIndex("i_upload_flag")));
					String eduUnital = cursor.getString(cursor.getColumnIndex("v_uploadrole"));
					LogUtils.logError("1111111111   " + eduUnital);
					// Only the exact text "1" gives 1; null, empty or any other text gives 0.
					if (!StringUtil.isEmpty(eduUnital) && eduUnital.contentEquals("1")) {
						dynamicRecordBean.setEduUnit(1);
					} else {
						dynamicRecordBean.setEduUnit(0);
					}
					dynamicRecordBean.setEduUnitNames(cursor.getString(cursor.getColumnIndex("v_eduunitnames")));
					// The null value is a placeholder that the second pass replaces.
					map.put(dynamicRecordBean, null);
				}
				// Replacing the value of a key that is already present is not a structural change
				// to a LinkedHashMap, so the put inside this keySet iteration does not invalidate
				// the iterator.
				Iterator<DynamicRecordBean> iterator = map.keySet().iterator();
				while (iterator.hasNext()) {
					DynamicRecordBean bean = iterator.next();
					ArrayList<TaskRecordBean> mArrayList = new ArrayList<TaskRecordBean>();
					String dynamicId = bean.getId();
					// The previous cursor is closed before the field is reassigned. On the first
					// key this is the T_DYNAMIC cursor, then each earlier T_TASK cursor; the last
					// one is closed in finally.
					cursor.close();
					cursor = helper.rawQuery(database, "select * from t_task where i_dynamic_id=?", new String[] { dynamicId });
					while (cursor.moveToNext()) {
						TaskRecordBean taskRecordBean = new TaskRecordBean();
						taskRecordBean.setDynamicId(cursor.getString(cursor.getColumnIndex("i_dynamic_id")));
						taskRecordBean.setId(cursor.getInt(cursor.getColumnIndex("_id")));
						taskRecordBean.setIsChange(cursor.getInt(cursor.getColumnIndex("i_ischange")));
						taskRecordBean.setLength(cursor.getInt(cursor.getColumnIndex("i_length")));
						taskRecordBean.setPath(cursor.getString(cursor.getColumnIndex("v_path")));
						taskRecordBean.setShoottime(cursor.getString(cursor.getColumnIndex("v_shoottime")));
						// Each task has two state columns, i_flag for the main file and
						// i_thumb_flag for the thumbnail, matching the split in updateTask.
						taskRecordBean.setPathTask(cursor.getInt(cursor.getColumnIndex("i_flag")));
						taskRecordBean.setSize(cursor.getInt(cursor.getColumnIndex("i_size")));
						taskRecordBean.setSourceKey(cursor.getString(cursor.getColumnIndex("v_source_key")));
						taskRecordBean.setThumbKey(cursor.getString(cursor.getColumnIndex("v_thumb_key")));
						taskRecordBean.setThumbPath(cursor.getString(cursor.getColumnIndex("v_thumb_path")));
						taskRecordBean.setThumbPathTask(cursor.getInt(cursor.getColumnIndex("i_thumb_flag")));
						mArrayList.add(taskRecordBean);
					}
					map.put(bean, mArrayList);
				}
			}
		} catch (Exception e) {
			logger.logError("TUploadDao -> getUploadObject faild: " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			helper.closeDatabase(database);
		}
		return map;
	}

	/**
	 * pathTask picks the column pair: 0 writes into i_flag and v_source_key, and any other value
	 * writes into i_thumb_flag and v_thumb_key. For example, updateTask(2, 7, 1, k) sets
	 * i_thumb_flag=2 and v_thumb_key=k on the T_TASK row whose _id is 7. A null sourcekey stores
	 * null in the chosen key column.
	 */
	synchronized public void updateTask(int flag, int id, int pathTask, String sourcekey) {
		try {
			ContentValues mContentValue = new ContentValues();
			if (pathTask == 0) {
				mContentValue.put("i_flag", flag);
				mContentValue.put("v_source_key", sourcekey);
			} else {
				mContentValue.put("i_thumb_flag", flag);
				mContentValue.put("v_thumb_key", sourcekey);
			}
			database = helper.getWritableDatabase();
			helper.beginTransaction(database);
			String whereClause = "_id=?";
			String[] whereArgs = { id + "" };
			helper.update(database, "T_TASK", mContentValue, whereClause, whereArgs);
			helper.setTransactionSuccessful(database);
		} catch (Exception e) {
			logger.logError("TUploadDao -> updateTask faild: " + e.getMessage());
		} finally {
			helper.endTransaction(database);
			helper.closeDatabase(database);
		}
	}

	/**
	 * Sets i_flag only on the T_DYNAMIC row whose _id equals id, passed as a bound argument.
	 */
	synchronized public void updateDynamicFlag(int flag, String id) {
		try {
			ContentValues mContentValue = new ContentValues();
			mContentValue.put("i_flag", flag);
			database = helper.getWritableDatabase();
			helper.beginTransaction(database);
			String whereClause = "_id=?";
			String[] whereArgs = { id + "" };
			helper.update(database, "T_DYNAMIC", mContentValue, whereClause, whereArgs);
			helper.setTransactionSuccessful(database);
		} catch (Exception e) {
			logger.logError("TUploadDao -> updateDynamicFlag faild: " + e.getMessage());
		} finally {
			helper.endTransaction(database);
			helper.closeDatabase(database);
		}
	}

	/**
	 * Both deletes run inside one transaction and are marked successful together or not at all. An
	 * exception is logged and skips setTransactionSuccessful.
	 */
	public void deleteDynamic(String dynamicId) {
		try {
			database = helper.getWritableDatabase();
			helper.beginTransaction(database);
			helper.delete(database, "T_DYNAMIC", "_id=?", new String[] { dynamicId });
			helper.delete(database, "T_TASK", "i_dynamic_id=?", new String[] { dynamicId });
			helper.setTransactionSuccessful(database);
		} catch (Exception e) {
			logger.logError("TUploadDao -> deleteDynamic faild: " + e.getMessage());
		} finally {
			helper.endTransaction(database);
			helper.closeDatabase(database);
		}
	}

	/**
	 * Counts the student's T_DYNAMIC rows whose i_flag is 3. A count(*) query returns exactly one
	 * row, and 0 is returned if the query fails.
	 */
	synchronized public int countUnfinishedTasks(int stuId) {
		int count = 0;
		try {
			database = helper.getWritableDatabase();
			String sql = "select count(*) from t_dynamic where i_stu_id=? and i_flag='3'";
			cursor = helper.rawQuery(database, sql, new String[] { stuId + "" });
			if (cursor != null && cursor.moveToNext()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			logger.logError("TUploadDao -> isUnFinishTask faild: " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			helper.closeDatabase(database);
		}
		return count;
	}

	/**
	 * Moves every T_DYNAMIC row of this student from i_flag 3 to 2. Afterwards
	 * countUnfinishedTasks returns 0 for the student until some row is set to 3 again.
	 */
	public void updateUploadByTask(int stuId) {
		try {
			ContentValues mContentValue = new ContentValues();
			mContentValue.put("i_flag", 2);
			database = helper.getWritableDatabase();
			helper.beginTransaction(database);
			String whereClause = "i_flag=? and i_stu_id=?";
			String[] whereArgs = {"3", stuId + ""};
			helper.update(database, "T_DYNAMIC", mContentValue, whereClause, whereArgs);
			helper.setTransactionSuccessful(database);
		} catch (Exception e) {
			logger.logError("TUploadDao -> updateUploadByTask faild: " + e.getMessage());
		} finally {
			helper.endTransaction(database);
			helper.closeDatabase(database);
		}
	}

	/**
	 * Works like countUnfinishedTasks but counts i_flag 3 or 0. For a student whose rows are
	 * flagged 0, 2, 3 and 3, it returns 3 where countUnfinishedTasks returns 2.
	 */
	public int countPendingTasks(int stuId) {
		int count = 0;
		try {
			database = helper.getWritableDatabase();
			String sql = "select count(*) from t_dynamic where i_stu_id=? and (i_flag='3' or i_flag='0')";
			cursor = helper.rawQuery(database, sql, new String[] { stuId + "" });
			if (cursor != null && cursor.moveToNext()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			logger.logError("TUploadDao -> isUnFinishTask faild: " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			helper.closeDatabase(database);
		}
		return count;
	}
}
