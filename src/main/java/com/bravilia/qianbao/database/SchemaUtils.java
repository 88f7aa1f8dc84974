/*
 * Static helpers that inspect the schema of a given SQLiteDatabase. Both return false when their
 * query throws, so false means the table or column is absent or could not be checked.
 */
package com.bravilia.qianbao.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SchemaUtils {
    public static String TAG = SchemaUtils.class.getSimpleName();

    /**
     * 利用 Sqlite_Master 检查数据表是否存在
     */
    public static boolean tableExists(SQLiteDatabase db, String tableName) {
        Cursor cursor = null;
        boolean result = false;
        try {
            // Counts sqlite_master rows of type table with the trimmed name; e.g. " CATEGORY " is
            // looked up as "CATEGORY".
            String checkSql = "select count(*) as c from sqlite_master where type ='table' " +
                    "and name =? ";

            cursor = db.rawQuery(checkSql, new String[]{tableName.trim()});

            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 判断表是否存在某列
     *
     * @param db 数据库
     * @param tableName 表名
     * @param columnName 列名
     * @return 存在某列 返回true
     */
    public static boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        Cursor cursor = null;
        boolean result = false;
        try {
            // LIMIT 0 returns no rows, but the cursor still carries the column names that
            // getColumnIndex searches. The table name is joined into the SQL because SQLite cannot
            // bind a parameter in place of a table name.
            String sql = "SELECT * FROM " + tableName + " LIMIT 0";
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                if (cursor.getColumnIndex(columnName) != -1) {
                    result = true;
                }
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }
}
