/*
 * Builds and migrates the local SQLite schema through SQLiteOpenHelper callbacks, taking its table
 * SQL and migration steps from the owning ParityDatabase. initDB runs the SQL from the owner's six
 * create...Table methods in a fixed order. clearDB drops only the CATEGORY table and resets its
 * counter. onUpgrade walks step by step from the stored version to the target and then runs initDB
 * again. If any step throws, the catch drops CATEGORY and reruns initDB.
 */
package com.bravilia.qianbao.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravilia.qianbao.util.AppLog;

/**
 * Opens "bravilia.db" at schema version 7 and sends create, upgrade and downgrade work to the owning
 * ParityDatabase.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Supplies the table SQL and the migration steps, and owns the store that onUpgrade points at
     * the database being upgraded.
     */
    final ParityDatabase owner;
    /**
     * 应用上下文环境
     */
    Context thisContext = null;

    public DatabaseHelper(final ParityDatabase database, final Context context) {
        // Version 7 is the target: on open, SQLiteOpenHelper compares it with the version stored
        // in the file and picks onCreate, onUpgrade or onDowngrade.
        super(context, "bravilia.db", null, 7);
        owner = database;
        thisContext = context;
    }

    /**
     * 清除数据库中的品类表
     */
    private void clearDB(SQLiteDatabase db) {

        String[] sheets = { "CATEGORY" };

        for (int i = 0; i < sheets.length; ++i) {
            String table = sheets[i];
            db.execSQL(String.format("DROP TABLE IF EXISTS %s ;", table));
            // Resets the CATEGORY row in sqlite_sequence, where SQLite keeps AUTOINCREMENT
            // counters, so ids in the recreated table start from the beginning if a counter row is
            // still there.
            db.execSQL(String.format("update sqlite_sequence SET seq=0 where name='%s';", table));
        }
    }

    private void initDB(SQLiteDatabase db, Context context) {
        // onUpgrade also runs this on a database whose tables may already exist; if any statement
        // throws there, control goes to the catch in onUpgrade.
        db.execSQL(owner.createCategoryTable());
        db.execSQL(owner.createBrandTable());
        db.execSQL(owner.createMsgInfoTable());
        db.execSQL(owner.createParityTable());
        db.execSQL(owner.createGoodsTable());
        db.execSQL(owner.createChatMsgTable());
    }

    @Override
    public final void onCreate(final SQLiteDatabase db) {
        initDB(db, thisContext);
    }

    @Override
    public final void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // A downgrade does not migrate: CATEGORY is dropped and the creation SQL rerun, and any
        // exception is only printed, not rethrown.
        try {
            clearDB(db);
            initDB(db, thisContext);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        try {
            int fromVersion = oldVersion;
            // The no-argument steps go through owner.store, which must use this db while it is
            // being upgraded (opening it again from here would recurse).
            owner.store.setDatabase(db);
            // Each step checks fromVersion and then advances it, so the steps chain; e.g. a file
            // at version 1 runs all six steps, while one at 5 runs only the last two.
            if (newVersion > oldVersion) {
                // 从旧版本逐级升级
                if (fromVersion <= 1) {
                    // The first three steps work through owner.store; the later ones use the db
                    // passed in here.
                    ParityDatabase.dropCategoryTable(owner);
                    fromVersion = 2;
                }

                if (fromVersion == 2) {
                    ParityDatabase.dropCategoryTableOnUpgrade(owner);
                    ++fromVersion;
                }
                if (fromVersion == 3) {
                    ParityDatabase.createChatTables(owner);
                    ++fromVersion;
                }
                if (fromVersion == 4) {
                    ParityDatabase.addParityCategoryColumn(db);
                    ++fromVersion;
                }
                if (fromVersion == 5) {
                    ParityDatabase.addDiscountColumns(db);
                    ++fromVersion;
                }
                if (fromVersion == 6) {
                    // fromVersion is not advanced here because this is the last step before target
                    // 7.
                    ParityDatabase.addChatMsgDiscountColumns(db);
                }
                // 重新创建缺少的本地表
                initDB(db, thisContext);
            } else if (oldVersion > newVersion) {
                clearDB(db);
                initDB(db, thisContext);
            }
            AppLog.debug("oldVersion:" + oldVersion + "  " + "newVersion:" + newVersion);
        } catch (Exception e) {
            // A failure at any step ends here, so the database is brought back through the same
            // drop-and-create path as a downgrade.
            clearDB(db);
            initDB(db, thisContext);
            AppLog.debug("DB upgrade error! " + "数据库升级发生错误！！");
            e.printStackTrace();
        }
    }
}
