/*
 * Reads and clears button codes in t_module_button. getButtonCodes returns the codes granted to
 * one role within one module, and deleteAll empties the table; both follow the shared open,
 * log-and-swallow, close pattern.
 */
package com.telvorix.educationinformation.dao;

import android.content.Context;

import com.telvorix.educationinformation.util.TagLogger;

import java.util.ArrayList;

public class ModuleButtonDao extends BaseDao {

    private TagLogger logger = TagLogger.getInstance("TModuleButtonDao");

    public ModuleButtonDao(Context context) {
        super(context);
    }

    public ArrayList<String> getButtonCodes(int roleId, int moduleId) {
        ArrayList<String> buttonCodes = new ArrayList<String>();

        try {
            database = helper.getWritableDatabase();
            // Only v_button_code is selected, so it is read by index 0 below; both ids are bound
            // as strings.
            cursor = helper.rawQuery(
                    database,
                    "select v_button_code from t_module_button where i_role_id=? and i_module_id=?",
                    new String[]{roleId + "", moduleId + ""});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Duplicate codes are kept, in the order the database returns them.
                    buttonCodes.add(cursor.getString(0));
                }
            }
        } catch (Exception e) {
            logger.logError("TModuleButtonDao -> getModuleCodeList faild: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            helper.closeDatabase(database);
        }
        // Never null; the list is empty when the role has no codes in the module or the query
        // fails.
        return buttonCodes;
    }

    public void deleteAll() {
        try {
            database = helper.getWritableDatabase();
            helper.beginTransaction(database);

            // No where clause or arguments are passed, so the role and module filter used above
            // does not apply here.
            helper.delete(database, "t_module_button", null, null);

            helper.setTransactionSuccessful(database);
        } catch (Exception e) {
            logger.logError("TModuleButtonDao -> deleteAll faild: " + e.getMessage());
        } finally {
            helper.endTransaction(database);
            helper.closeDatabase(database);
        }
    }

}
