/*
 * Clears t_role through the helper inside a transaction; any exception is logged and swallowed,
 * and the database is closed either way.
 */
package com.telvorix.educationinformation.dao;

import android.content.Context;

import com.telvorix.educationinformation.util.TagLogger;

public class RoleDao extends BaseDao {

    private TagLogger logger = TagLogger.getInstance("TRoleDao");

    public RoleDao(Context context) {
        super(context);
    }

    public void deleteAll() {
        try {
            database = helper.getWritableDatabase();
            helper.beginTransaction(database);

            helper.delete(database, "t_role", null, null);

            helper.setTransactionSuccessful(database);
        } catch (Exception e) {
            logger.logError("TRoleDao -> deleteAll faild: " + e.getMessage());
        } finally {
            helper.endTransaction(database);
            helper.closeDatabase(database);
        }
    }

}
