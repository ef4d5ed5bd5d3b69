/*
 * Keeps the t_school table: insertSchools appends rows in one transaction, deleteAll clears it,
 * and three readers turn each row into either SchoolData or an AddressListItemData entry of type
 * 3. Every method opens the database through helper and keeps it, with any cursor, in the
 * inherited database and cursor fields. These are closed in finally. Errors are logged and not
 * rethrown, so readers return whatever rows were collected before the failure and writers return
 * normally.
 */
package com.telvorix.educationinformation.dao;

import android.content.ContentValues;
import android.content.Context;

import com.telvorix.educationinformation.bean.AddressListItemData;
import com.telvorix.educationinformation.bean.SchoolData;
import com.telvorix.educationinformation.util.TagLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 学校manager
 * 
 */
public class SchoolDao extends BaseDao {
	private TagLogger logger = TagLogger.getInstance("TSchoolDao");

	public SchoolDao(Context context) {
		super(context);
	}

	/**
	 * All schools go in one transaction. If any insert throws, the exception is logged and
	 * setTransactionSuccessful is skipped. An empty list still opens and ends a transaction.
	 */
	public void insertSchools(List<SchoolData> schools) {
		try {
			database = helper.getWritableDatabase();
			helper.beginTransaction(database);
			for (SchoolData data : schools) {
				ContentValues cv = new ContentValues();
				cv.put("i_school_id", data.getSchoolid());
				cv.put("v_school_name", data.getSchoolname());
				// The stored i_flag inverts the incoming flag: a getFlag() of 0 is stored as 1,
				// while null or any other value, such as 1 or 2, is stored as 0. getSchoolList
				// reads the stored value back unchanged, so a round trip turns 0 into 1.
				if (data.getFlag() == null) {
					cv.put("i_flag", 0);
				} else if (data.getFlag().equals(0)) {
					cv.put("i_flag", 1);
				} else {
					cv.put("i_flag", 0);
				}
				helper.insert(database, "t_school", cv);
			}
			helper.setTransactionSuccessful(database);
		} catch (Exception e) {
			logger.logError("TSchoolDao -> insertSchools faild: " + e.getMessage());
		} finally {
			helper.endTransaction(database);
			helper.closeDatabase(database);
		}
	}

	/**
	 * Reads every t_school row in the order the helper's query returns. The result is never null:
	 * with a null cursor it is empty, and after an error it holds only the rows read so far.
	 */
	public ArrayList<SchoolData> getSchoolList() {
		ArrayList<SchoolData> list = new ArrayList<SchoolData>();
		try {
			database = helper.getWritableDatabase();
			cursor = helper.query(database, "t_school");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					SchoolData data = new SchoolData();
					data.setSchoolid(cursor.getInt(cursor.getColumnIndex("i_school_id")));
					data.setSchoolname(cursor.getString(cursor.getColumnIndex("v_school_name")));
					data.setFlag(cursor.getInt(cursor.getColumnIndex("i_flag")));
					list.add(data);
				}
			}
		} catch (Exception e) {
			logger.logError("TSchoolDao -> getSchoolList faild: " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			helper.closeDatabase(database);
		}
		return list;
	}

	/**
	 * Reads the same rows as getSchoolList but shapes them as list items. The type is fixed at 3,
	 * and the stored i_flag becomes the remark as a decimal string, so 1 becomes "1".
	 */
	public ArrayList<AddressListItemData> getContactSchoolList() {
		ArrayList<AddressListItemData> list = new ArrayList<AddressListItemData>();
		try {
			database = helper.getWritableDatabase();
			cursor = helper.query(database, "t_school");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					AddressListItemData data = new AddressListItemData();
					data.setItemId(cursor.getInt(cursor.getColumnIndex("i_school_id")));
					data.setName(cursor.getString(cursor.getColumnIndex("v_school_name")));
					data.setType(3);
					data.setRemark(cursor.getInt(cursor.getColumnIndex("i_flag")) + "");
					list.add(data);
				}
			}
		} catch (Exception e) {
			logger.logError("TSchoolDao -> getContactSchoolList faild: " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			helper.closeDatabase(database);
		}
		return list;
	}

	/**
	 * Matches rows whose t_school_up_id column equals schoolId, passed as a bound string argument.
	 * Unlike getContactSchoolList, it sets no remark.
	 */
	public ArrayList<AddressListItemData> getSchoolBySchoolId(int schoolId) {
		ArrayList<AddressListItemData> list = new ArrayList<AddressListItemData>();
		try {
			database = helper.getWritableDatabase();
			cursor = helper.rawQuery(database, "select * from t_school where t_school_up_id=?", new String[] { schoolId + "" });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					AddressListItemData data = new AddressListItemData();
					data.setItemId(cursor.getInt(cursor.getColumnIndex("i_school_id")));
					data.setName(cursor.getString(cursor.getColumnIndex("v_school_name")));
					data.setType(3);
					list.add(data);
				}
			}
		} catch (Exception e) {
			logger.logError("TSchoolDao -> getSchoolBySchoolId faild: " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			helper.closeDatabase(database);
		}
		return list;
	}

	public void deleteAll() {
		try {
			database = helper.getWritableDatabase();
			helper.beginTransaction(database);
			// A null where clause matches every row, so the whole table is emptied.
			helper.delete(database, "t_school", null, null);
			helper.setTransactionSuccessful(database);
		} catch (Exception e) {
			logger.logError("TSchoolDao -> deleteAll faild: " + e.getMessage());
		} finally {
			helper.endTransaction(database);
			helper.closeDatabase(database);
		}
	}
}
