/*
 * Routes SQL work through one SQLiteDatabase handle that belongs to the owning ParityDatabase.
 * Each public method is synchronized on this instance. insert, execSql, execSqlWithArgs, query and
 * delete first call ensureOpen, which gets the handle from the owner's helper when it is null or
 * closed. setDatabase lets the upgrade code put in the handle it is upgrading.
 */
package com.bravilia.qianbao.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravilia.qianbao.util.AppLog;

/** 
 * 数据库操作类
 */
public final class DatabaseOperator {
	/**
	 * Null until ensureOpen or setDatabase assigns it.
	 */
	private SQLiteDatabase database;
	final ParityDatabase owner;

	public DatabaseOperator(ParityDatabase parityDatabase) {
		this.owner = parityDatabase;
		this.database = null;
	}

	/**
	 * If getWritableDatabase throws, the error is printed and the field keeps its previous value.
	 */
	private synchronized void ensureOpen() {
		try {
			if ((this.database == null) || (!this.database.isOpen())) {
				this.database = this.owner.dbHelper.getWritableDatabase();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 
	 * 添加一条记录
	 */
	public synchronized long insert(String table, ContentValues values) {
		ensureOpen();

		return database.insert(table, null, values);
	}

	/**
	 * Once set, ensureOpen keeps this handle for as long as it stays open.
	 */
	public synchronized void setDatabase(SQLiteDatabase database) {
		this.database = database;
	}
	
	
	public synchronized void execSql(String sql) {
		AppLog.debug(new StringBuilder().append("DB Operate == sql:").append(sql).toString());
		
		this.ensureOpen();
		this.database.execSQL(sql);
	}

	public synchronized void execSqlWithArgs(String sql, Object args[]) {
		this.ensureOpen();
		this.database.execSQL(sql, args);
	}

	public synchronized boolean isOpen() {
		return (this.database != null) && (this.database.isOpen());
	}

	public synchronized Cursor query(String sql) {
		AppLog.debug(new StringBuilder().append("DB Operate == rawQuery sql:").append(sql).append(" args:")
				.append((Object) null).toString());
		ensureOpen();
		// The returned Cursor belongs to the caller, who must close it.
		return database.rawQuery(sql, null);
	}

	public synchronized void close() {
		database.close();
	}

	/** 
	 * 删除表数据
	 */
	public synchronized int delete(String table) {
		ensureOpen();
		return database.delete(table, null, null);
	}
}
