/*
 * Stores and reads one login's local data through a single shared SQLite handle: parity records,
 * their goods, chat messages grouped by salesPhone, BRAND and CATEGORY lists, and MSG_INFO
 * notifications. Each call reads the current login id from PrefsStore, so switching accounts
 * changes which rows are seen without reopening anything. Static helpers hold the CREATE TABLE
 * text and column-adding upgrade steps; these check for a column before adding it, so repeating
 * them is harmless. Inserts pass through saveValues and saveRows into store.insert, and reads
 * build SQL, walk a Cursor field by field into model objects and close it in a finally block. Most
 * methods catch exceptions, print them and return a default such as false, 0, null or an empty
 * list.
 */
package com.bravilia.qianbao.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.bravilia.qianbao.app.chatparity.model.AskRecord;
import com.bravilia.qianbao.app.chatparity.model.ParityInfo;
import com.bravilia.qianbao.model.CategoryInfo;
import com.bravilia.qianbao.model.PairInfo;
import com.bravilia.qianbao.push.data.NotificationData;
import com.bravilia.qianbao.util.PrefsStore;

import java.util.ArrayList;

/**
 * Only one object is ever built: the constructor is private, getInstance creates it lazily, and
 * the final class admits no subclass that could build another.
 */
public final class ParityDatabase {

    /**
     * Holds the Context given to the first getInstance call; it is used to fetch the login id from
     * PrefsStore and to build the DatabaseHelper.
     */
    protected Context context = null;
    /**
     * Every query, insert, delete and raw statement in this file goes through this object, which
     * the constructor creates and hands the writable database.
     */
    protected DatabaseOperator store;
    /**
     * Zero-length array used only as a monitor, so that opening the database in the constructor
     * runs under one lock.
     */
    private static final byte[] LOCK = new byte[0];
	/**
	 * Set once by getInstance and never cleared here, so the first Context passed in stays for the
	 * life of the process.
	 */
	private static ParityDatabase instance = null;
	
	/**
	 * Created only when store is not yet open; its getWritableDatabase supplies the handle given
	 * to store.
	 */
	DatabaseHelper dbHelper;

	
	/**
	 * Opens the database at most twice: a first attempt, then on any exception a 1.5 second sleep
	 * and one retry. A second failure is only printed, and the object is still returned to
	 * getInstance.
	 */
	private ParityDatabase(Context context) {
		this.context = context;
		// On a freshly built object store is still null, so this branch runs on every
		// construction.
		if (store == null) {
			store = new DatabaseOperator(this);
		}

		// The open-and-attach work below is skipped when the store already reports an open
		// database.
		if (!store.isOpen()) {
			dbHelper = new DatabaseHelper(this, context);
			// The lock keeps the close-then-attach sequence from overlapping with another thread
			// doing the same work.
			synchronized (LOCK) {
				try {
					// Any handle already held is closed before a new one replaces it, so store
					// never keeps two open databases.
					if (store != null && store.isOpen()) {
						store.close();
					}
					if (store != null) {
						store.setDatabase(dbHelper.getWritableDatabase());
					}
				} catch (Exception e) {
					try {
						// Sleeping blocks the calling thread for 1500 ms; if getInstance is first
						// called on the UI thread, the retry stalls it for that long.
						Thread.sleep(1500);
						if (store != null && store.isOpen()) {
							store.close();
						}
						if (store != null) {
							store.setDatabase(dbHelper.getWritableDatabase());
						}
					} catch (Exception ie) {
						// Only the retry's failure is logged; the first exception is dropped
						// without being printed.
						ie.printStackTrace();
					}
				}
			}
		}
	}
	
	// 数据库升级：parity 表补充 category 列
	static void addParityCategoryColumn(SQLiteDatabase database) {
		// SQLite rejects ALTER TABLE ADD for a column that already exists, so the existence check
		// lets this step run any number of times.
		if (!SchemaUtils.columnExists(database, "parity", "category")) {
			database.execSQL("ALTER TABLE parity ADD category TEXT;");
		}
	}
	
	/**
	 * Runs through the instance's store rather than a passed SQLiteDatabase, so the store must
	 * already hold a database; IF EXISTS makes it a no-op when CATEGORY is absent.
	 */
	static void dropCategoryTable(ParityDatabase parityDatabase) {
		parityDatabase.store.execSql("DROP TABLE IF EXISTS CATEGORY");
	}
	
	// 数据库升级：parity、goods、chatMsg 表补充缺失的列
	static void addDiscountColumns(SQLiteDatabase database) {
		// Each of the nine columns is guarded separately, so a database missing only some of them
		// gets exactly those added.
		if (!SchemaUtils.columnExists(database, "parity", "icon_url")) {
			database.execSQL("ALTER TABLE parity ADD icon_url TEXT;");
		}
		if (!SchemaUtils.columnExists(database, "parity", "discount")) {
			// parity.discount is declared LONG, which SQLite gives NUMERIC affinity, while the
			// goods and chatMsg discount columns are DOUBLE, which SQLite gives REAL affinity.
			database.execSQL("ALTER TABLE parity ADD discount LONG;");
		}
		if (!SchemaUtils.columnExists(database, "parity", "sendNum")) {
			database.execSQL("ALTER TABLE parity ADD sendNum INTEGER;");
		}
		if (!SchemaUtils.columnExists(database, "goods", "discount")) {
			database.execSQL("ALTER TABLE goods ADD discount DOUBLE;");
		}
		if (!SchemaUtils.columnExists(database, "goods", "discount_price")) {
			database.execSQL("ALTER TABLE goods ADD discount_price DOUBLE;");
		}
		if (!SchemaUtils.columnExists(database, "goods", "comment_num")) {
			database.execSQL("ALTER TABLE goods ADD comment_num INTEGER;");
		}
		// These three chatMsg checks are the same as those in addChatMsgDiscountColumns; running
		// both is harmless because every column is checked first.
		if (!SchemaUtils.columnExists(database, "chatMsg", "discount")) {
			database.execSQL("ALTER TABLE chatMsg ADD discount DOUBLE;");
		}
		if (!SchemaUtils.columnExists(database, "chatMsg", "discount_price")) {
			database.execSQL("ALTER TABLE chatMsg ADD discount_price DOUBLE;");
		}
		if (!SchemaUtils.columnExists(database, "chatMsg", "comment_num")) {
			database.execSQL("ALTER TABLE chatMsg ADD comment_num INTEGER;");
		}
	}
	
	/**
	 * Same statement as dropCategoryTable, run through the instance's store; IF EXISTS keeps it
	 * harmless when the table is already gone.
	 */
	static void dropCategoryTableOnUpgrade(ParityDatabase parityDatabase) {
		parityDatabase.store.execSql("DROP TABLE IF EXISTS CATEGORY");
	}
	
	// 数据库升级：chatMsg 表补充缺失的列
	static void addChatMsgDiscountColumns(SQLiteDatabase database) {
		// Adds only what chatMsg lacks, so an already current table is left untouched.
		if (!SchemaUtils.columnExists(database, "chatMsg", "discount")) {
			database.execSQL("ALTER TABLE chatMsg ADD discount DOUBLE;");
		}
		if (!SchemaUtils.columnExists(database, "chatMsg", "discount_price")) {
			database.execSQL("ALTER TABLE chatMsg ADD discount_price DOUBLE;");
		}
		if (!SchemaUtils.columnExists(database, "chatMsg", "comment_num")) {
			database.execSQL("ALTER TABLE chatMsg ADD comment_num INTEGER;");
		}
	}
	
	/**
	 * Because each statement is CREATE TABLE IF NOT EXISTS, existing tables and their rows stay as
	 * they are, and missing columns are not added; the ALTER steps above handle those.
	 */
	static void createChatTables(ParityDatabase parityDatabase) {
		parityDatabase.store.execSql(createParityTable());
		parityDatabase.store.execSql(createGoodsTable());
		parityDatabase.store.execSql(createChatMsgTable());
	}
	
	// 清空已存在的分类和品牌表
	static void clearCategoryAndBrand(SQLiteDatabase database) {
		// Only rows are deleted and the tables themselves remain; the tableExists guards stop a
		// DELETE on a missing table from throwing.
		if (SchemaUtils.tableExists(database, "CATEGORY")) {
			database.execSQL("delete from CATEGORY");
		}
		if (SchemaUtils.tableExists(database, "BRAND")) {
			database.execSQL("delete from BRAND");
		}
	}
	
	/**
	 * brandTitle and brandId are NOT NULL, so a PairInfo with either field null makes its insert
	 * in saveBrands fail.
	 */
	static String createBrandTable() {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE IF NOT EXISTS BRAND");
		sb.append("(_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sb.append("brandTitle TEXT NOT NULL, ");
		sb.append("letters TEXT, ");
		sb.append("brandNum TEXT, ");
		sb.append("brandId TEXT NOT NULL)");
		return sb.toString();
	}
	
	/**
	 * categoryTitle and categoryId are NOT NULL; getCategories and saveCategories map these
	 * columns to CategoryInfo fields.
	 */
	static String createCategoryTable() {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE IF NOT EXISTS CATEGORY");
		sb.append("(_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sb.append("categoryTitle TEXT NOT NULL, ");
		sb.append("categoryIcon TEXT, ");
		sb.append("brandNum TEXT, ");
		sb.append("categoryId TEXT NOT NULL)");
		return sb.toString();
	}
	
	/**
	 * isRead defaults to 0, and saveMsgInfo never sets it, so every newly stored notification
	 * starts unread.
	 */
	static String createMsgInfoTable() {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE IF NOT EXISTS MSG_INFO");
		sb.append("(_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sb.append("type INTEGER, ");
		sb.append("state INTEGER, ");
		sb.append("user_id TEXT, ");
		sb.append("msg_title TEXT, ");
		sb.append("msg_content TEXT, ");
		sb.append("msg_url TEXT, ");
		sb.append("isRead INTEGER DEFAULT (0), ");
		sb.append("create_time INTEGER)");
		return sb.toString();
	}

	/**
	 * Column names here do not match AskRecord fields one to one: saveParity writes sessionId to
	 * parityId and downTime to discount, and getParities reads them back the same way.
	 */
	static String createParityTable() {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE IF NOT EXISTS parity");
		sb.append("(_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sb.append("parityId INTEGER, ");
		sb.append("userId TEXT, ");
		sb.append("title TEXT, ");
		sb.append("category TEXT, ");
		sb.append("content TEXT, ");
		sb.append("createTime long, ");
		sb.append("discount long, ");
		sb.append("icon_url TEXT, ");
		sb.append("sendNum INTEGER, ");
		sb.append("changeTime long)");
		return sb.toString();
	}
	
	/**
	 * saveGoods, getGoods, getGoodsByParity and getLatestGoods all map ParityInfo fields to these
	 * columns by name, so renaming a column means changing all four.
	 */
	static String createGoodsTable() {

		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE IF NOT EXISTS goods");
		sb.append("(_id INTEGER PRIMARY KEY AUTOINCREMENT, ");

		sb.append("parityId INTEGER, ");
		sb.append("userId TEXT, ");
		sb.append("shop_name TEXT, ");
		sb.append("brand TEXT, ");
		
		sb.append("goodsId INTEGER, ");
		sb.append("discount DOUBLE, ");
		sb.append("comment_num INTEGER, ");
		sb.append("discount_price DOUBLE, ");
		sb.append("goodsDesc TEXT, ");
		
		sb.append("cooperative INTEGER, ");
		sb.append("verified INTEGER, ");
		sb.append("shopId INTEGER, ");
		sb.append("isRead INTEGER, "); // 是否已读
		sb.append("goodsMoney DOUBLE, ");
		
		sb.append("image1 TEXT, ");
		sb.append("image2 TEXT, ");
		sb.append("image3 TEXT, ");
		sb.append("image4 TEXT, ");
		sb.append("image5 TEXT, ");
		sb.append("image6 TEXT, ");
		
		sb.append("thumb1 TEXT, ");
		sb.append("thumb2 TEXT, ");
		sb.append("thumb3 TEXT, ");
		sb.append("thumb4 TEXT, ");
		sb.append("thumb5 TEXT, ");
		sb.append("thumb6 TEXT, ");
		
		sb.append("salesPhone TEXT, "); // {商家电话}
		sb.append("salesName TEXT, ");
		
		sb.append("createTime LONG, ");
		sb.append("changeTime LONG)");

		return sb.toString();

	}
	
	
	/**
	 * userId is declared INTEGER here but TEXT in goods and parity; the chatMsg queries splice the
	 * login id into the SQL without quotes.
	 */
	static String createChatMsgTable() {

		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE IF NOT EXISTS chatMsg");
		sb.append("(_id INTEGER PRIMARY KEY AUTOINCREMENT, ");

		sb.append("msgType INTEGER, ");
		sb.append("goodsId INTEGER, ");
		sb.append("discount DOUBLE, ");
		sb.append("comment_num INTEGER, ");
		sb.append("discount_price DOUBLE, ");
		sb.append("shopId INTEGER, ");
		sb.append("shop_name TEXT, ");
		sb.append("goodsDesc TEXT, ");
		
		sb.append("image1 TEXT, ");
		sb.append("image2 TEXT, ");
		sb.append("image3 TEXT, ");
		sb.append("image4 TEXT, ");
		sb.append("image5 TEXT, ");
		sb.append("image6 TEXT, ");
		
		sb.append("thumb1 TEXT, ");
		sb.append("thumb2 TEXT, ");
		sb.append("thumb3 TEXT, ");
		sb.append("thumb4 TEXT, ");
		sb.append("thumb5 TEXT, ");
		sb.append("thumb6 TEXT, ");
		
		sb.append("salesPhone TEXT, "); // {商家电话}
		sb.append("salesName TEXT, "); 
		sb.append("cooperative INTEGER, ");
		sb.append("verified INTEGER, ");
		sb.append("goodsMoney DOUBLE, ");
		
		sb.append("create_time LONG, ");
		sb.append("change_time LONG, ");
		sb.append("session_id INTEGER, ");
		sb.append("userId INTEGER, ");
		sb.append("content TEXT, ");
		sb.append("latitude TEXT, ");
		sb.append("longitude TEXT, ");
		sb.append("shop_addr TEXT, ");
		sb.append("brand TEXT, ");
		sb.append("isRead INTEGER, ");
		sb.append("showTime INTEGER, ");
		sb.append("isComMeg INTEGER, ");
		sb.append("isSendSuccess INTEGER)");

		return sb.toString();

	}

	/**
	 * Synchronized so that two threads calling at once cannot each build an instance; the context
	 * argument matters only on the first call.
	 */
	public static synchronized ParityDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new ParityDatabase(context);
		}
		return instance;
	}

	/**
	 * Wraps one row in a list so that single and bulk inserts share the saveRows path.
	 */
	private boolean saveValues(String table, ContentValues values) {
		
		boolean result = false;
		try {
			ArrayList<ContentValues> list = new ArrayList<ContentValues>();
			list.add(values);
			result = saveRows(table, list);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Inserts rows one at a time with no transaction, so an exception partway through leaves
	 * earlier rows in place and returns false.
	 */
	private boolean saveRows(String table, ArrayList<ContentValues> list) {
		boolean result = false;

		try {
			for (ContentValues values : list) {
				store.insert(table, values);
				// Clearing each ContentValues after it is inserted empties the caller's object, so
				// it cannot be reused to insert the same row again.
				values.clear();
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} 

		return result;
	}
	
	
	/**
	 * Maps ParityInfo getters to goods columns as written, for example getReplyCount to parityId,
	 * getStatus to goodsId, getPrice to discount and getDiscount to discount_price. getGoods and
	 * getGoodsByParity reverse this mapping.
	 */
	public final void saveGoods(ParityInfo info) {
		try {
			String userId = PrefsStore.getInstance(context).getLoginId();
			ContentValues values = new ContentValues();
			
			values.put("parityId", info.getReplyCount());
			values.put("goodsId", info.getStatus());
			values.put("discount", info.getPrice());
			values.put("discount_price", info.getDiscount());
			values.put("comment_num", info.getClickCount());
			
			values.put("shop_name", info.getCategoryName());
			values.put("goodsDesc", info.getTag());
			values.put("userId", userId);
			
			values.put("cooperative", info.getViewCount());
			values.put("verified", info.getLevel());
			values.put("shopId", info.getLikeCount());
			values.put("goodsMoney", info.getScore());
			
			values.put("image1", info.getGoodsId());
			values.put("image2", info.getCategoryId());
			values.put("image3", info.getPhone());
			values.put("image4", info.getEmail());
			values.put("image5", info.getAddress());
			values.put("image6", info.getImageUrl());
			
			values.put("thumb1", info.getRemark());
			values.put("thumb2", info.getExtra1());
			values.put("thumb3", info.getExtra2());
			values.put("thumb4", info.getExtra3());
			values.put("thumb5", info.getExtra4());
			values.put("thumb6", info.getExtra5());
			
			values.put("salesPhone", info.getQuestion());
			values.put("brand", info.getSellerId());
			values.put("salesName", info.getSellerName());
			
			values.put("createTime", info.getCreateTime());
			// New goods always start with isRead 0, which is what the unread counters and the
			// mark-read updates look for.
			values.put("isRead", 0);
			// Falls back to createTime when there is no update time: updateTime 0 with createTime
			// 1000 stores 1000, while updateTime 2000 stores 2000. getLatestGoods orders by this
			// value.
			long currentTime = info.getUpdateTime() != 0 ? info.getUpdateTime() : info.getCreateTime();
			values.put("changeTime", currentTime);
			saveValues("goods", values);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public final void saveParity(AskRecord record) {
		// Read outside the try, so an exception while fetching the login id reaches the caller
		// instead of being printed.
		String userId = PrefsStore.getInstance(context).getLoginId();
		try {
			ContentValues values = new ContentValues();
			
			values.put("parityId", record.sessionId);
			values.put("userId", userId);
			values.put("title", record.goodsName);
			values.put("discount", record.downTime);
			values.put("icon_url", record.iconUrl);
			values.put("category", record.category);
			values.put("content", record.content);
			values.put("createTime", record.createTime);
			
			// Same fallback as saveGoods: a record with changeTime 0 is ordered in getParities by
			// its createTime.
			long currentTime = record.changeTime != 0 ? record.changeTime : record.createTime;
			values.put("changeTime", currentTime);
			values.put("sendNum", record.sendNum);
			saveValues("parity", values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Linear scan by salesPhone held in the question field; an empty list gives false. Each
	 * element's question must be non-null, because equals is called on it.
	 */
	private static boolean containsSalesPhone(ArrayList<ParityInfo> list, ParityInfo info) {
		boolean isContain = false;
		
		if(list.size() != 0) {
			for(ParityInfo temp : list) {
				if(temp.getQuestion().equals(info.getQuestion())) {
					isContain = true;
					break;
				}
			}
		}
		
		return isContain;
	}
	
	/**
	 * Catches only SQLException; any other runtime exception from store reaches the caller. The
	 * empty argument array means the statement has no placeholders to bind.
	 */
	public final void updateGoodsCommentNum(int goodsId, int commentNum) {
		try {
			String updateSql = "update goods set comment_num=" + commentNum
					+ " where goodsId = " + goodsId + " and userId="
					+ PrefsStore.getInstance(context).getLoginId();
			store.execSqlWithArgs(updateSql, new Object[0]);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * The increment happens inside one UPDATE, so there is no read-modify-write in Java; a NULL
	 * comment_num stays NULL, because NULL+1 is NULL in SQL.
	 */
	public final void incrementCommentNum(int goodsId) {
		try {
			String updateSql = "update goods set comment_num=comment_num+1 where goodsId = " + goodsId
					+ " and userId="
					+ PrefsStore.getInstance(context).getLoginId();
			store.execSqlWithArgs(updateSql, new Object[0]);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Returns null when no row matches. Only the first matching row is read, and the replyCount
	 * field is left unset.
	 */
	public final ParityInfo getGoods(int goodsId, int parityId) {
		ParityInfo info = null;
		String sql;
		Cursor cursor = null;
		try {
			String userId = PrefsStore.getInstance(context).getLoginId();
			// parityId and goodsId are written as quoted literals, but SQLite converts such text
			// to a number when comparing it with an INTEGER-affinity column, so '7' matches 7.
			sql = new StringBuffer("SELECT * FROM goods WHERE parityId = '")
					.append(parityId).append("' and goodsId = '").append(goodsId)
					.append("' and userId = '").append(userId).append("'").toString();
			cursor = store.query(sql);

			if (cursor != null && cursor.moveToFirst()) {
				int size = cursor.getCount();
				// Prints the match count to standard output; it does not change the result.
				System.out.println("=====getLastGoods=size======"+size);
				info = new ParityInfo();
				// Type 5 is the value getChatSummaries shows as a goods preview, so rows built
				// here are typed like goods chat messages.
				info.setType(5);
				info.setStatus(cursor.getInt(cursor.getColumnIndex("goodsId")));
				info.setPrice(cursor.getDouble(cursor.getColumnIndex("discount")));
				info.setDiscount(cursor.getDouble(cursor.getColumnIndex("discount_price")));
				info.setClickCount(cursor.getInt(cursor.getColumnIndex("comment_num")));
				
				info.setTag(cursor.getString(cursor.getColumnIndex("goodsDesc")));
				info.setViewCount(cursor.getInt(cursor.getColumnIndex("cooperative")));
				info.setLevel(cursor.getInt(cursor.getColumnIndex("verified")));
				info.setLikeCount(cursor.getInt(cursor.getColumnIndex("shopId")));
				info.setScore(cursor.getDouble(cursor.getColumnIndex("goodsMoney")));

				info.setGoodsId(cursor.getString(cursor.getColumnIndex("image1")));
				info.setCategoryId(cursor.getString(cursor.getColumnIndex("image2")));
				info.setPhone(cursor.getString(cursor.getColumnIndex("image3")));
				info.setEmail(cursor.getString(cursor.getColumnIndex("image4")));
				info.setAddress(cursor.getString(cursor.getColumnIndex("image5")));
				
				info.setImageUrl(cursor.getString(cursor.getColumnIndex("image6")));
				info.setRemark(cursor.getString(cursor.getColumnIndex("thumb1")));
				info.setExtra1(cursor.getString(cursor.getColumnIndex("thumb2")));
				info.setExtra2(cursor.getString(cursor.getColumnIndex("thumb3")));
				info.setExtra3(cursor.getString(cursor.getColumnIndex("thumb4")));
				info.setExtra4(cursor.getString(cursor.getColumnIndex("thumb5")));
				info.setExtra5(cursor.getString(cursor.getColumnIndex("thumb6")));

				String salesPhone = cursor.getString(cursor.getColumnIndex("salesPhone"));
				info.setQuestion(salesPhone);
				info.setSellerName(cursor.getString(cursor.getColumnIndex("salesName")));

				info.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
				info.setUpdateTime(cursor.getLong(cursor.getColumnIndex("changeTime")));
				
				info.setCategoryName(cursor.getString(cursor.getColumnIndex("shop_name")));
				info.setSellerId(cursor.getString(cursor.getColumnIndex("brand")));
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return info;
	}
	
	/**
	 * 保存消息记录
	 */
	public final void saveChatMsg(ParityInfo info) {

		try {
			ContentValues values = new ContentValues();
			String userId = PrefsStore.getInstance(context).getLoginId();
			
			// Must run before the insert, because isMessageRecent searches the existing rows and
			// would otherwise find this message itself.
			if (isMessageRecent(info)) {
				// Setting pinned on the caller's object also changes that object, not only the
				// stored row.
				info.setPinned(true);
			} else {
				info.setPinned(false);
			}
			
			values.put("userId", userId);

			values.put("goodsId", info.getStatus());
			values.put("discount", info.getPrice());
			values.put("discount_price", info.getDiscount());
			values.put("comment_num", info.getClickCount());
			values.put("goodsDesc", info.getTag());
			values.put("msgType", info.getType());
			values.put("cooperative", info.getViewCount());
			values.put("verified", info.getLevel());
			values.put("shopId", info.getLikeCount());
			values.put("goodsMoney", info.getScore());
			
			values.put("image1", info.getGoodsId());
			values.put("image2", info.getCategoryId());
			values.put("image3", info.getPhone());
			values.put("image4", info.getEmail());
			values.put("image5", info.getAddress());
			values.put("image6", info.getImageUrl());
			
			values.put("thumb1", info.getRemark());
			values.put("thumb2", info.getExtra1());
			values.put("thumb3", info.getExtra2());
			values.put("thumb4", info.getExtra3());
			values.put("thumb5", info.getExtra4());
			values.put("thumb6", info.getExtra5());
			
			values.put("salesPhone", info.getQuestion());
			values.put("salesName", info.getSellerName());

			// The message text lives in title for type 0 and is stored in content; getChatMsgs
			// reads it back only for msgType 0.
			values.put("content",info.getTitle());
			
			// Location data for type 1 messages travels in brandName, shopName and goodsName and
			// is stored in latitude, longitude and shop_addr.
			values.put("latitude", info.getBrandName());
			values.put("longitude", info.getShopName());
			values.put("shop_addr", info.getGoodsName());

			values.put("shop_name", info.getCategoryName());
			values.put("brand", info.getSellerId());
			
			values.put("create_time", info.getCreateTime());
			// change_time is the insert wall-clock time, not a value from info; getChatSummaries
			// and getLatestChatMsg order by it.
			values.put("change_time", System.currentTimeMillis());

			values.put("isRead", info.isSelected() ? 1 : 0);
			values.put("showTime", info.isPinned() ? 1 : 0);
			values.put("isComMeg", info.isVisible() ? 1 : 0);
			values.put("isSendSuccess", info.isDeleted() ? 1 : 0);

			saveValues("chatMsg", values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 是否需要显示显示时间
	 */
	private boolean isMessageRecent(ParityInfo info) {
		boolean isRecent = true;
		// Only rows flagged showTime=1 are considered, so the five-minute window counts from the
		// last message that displayed a time, not from the last message.
		String sql = "select * from chatMsg where showTime=" + 1 + " and userId="
				+ PrefsStore.getInstance(context).getLoginId() + " and salesPhone="
				+ sqlLiteral(info.getQuestion()) + " order by create_time desc limit 1";
		Cursor cursor = null;
		try {
			cursor = store.query(sql);
			if (cursor == null) {
				// When the query returns no cursor, the default true is returned and the message
				// shows its time.
				return isRecent;
			}
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				long previousTime = cursor.getLong(cursor.getColumnIndex("create_time"));
				cursor.close();
				long currentTime = info.getCreateTime();

				// 5*60*1000 is 300000 ms. A message whose createTime is earlier than the previous
				// one gives a negative gap, which also falls below the limit and returns false.
				if (currentTime - previousTime < 5 * 60 * 1000) {
					isRecent = false;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return isRecent;
	}
	
	/**
	 * 获取所有的比价记录，按更新时间倒序排列
	 */
	public final ArrayList<AskRecord> getParities() {

		String userId = PrefsStore.getInstance(context).getLoginId();
		ArrayList<AskRecord> infos = new ArrayList<AskRecord>();
		Cursor cursor = null;
		try {
			String sql = new StringBuffer("SELECT * FROM parity WHERE userId = '").
					append(userId).append("' ORDER BY changeTime DESC").toString();
			cursor = store.query(sql);

			if (cursor != null && cursor.moveToFirst()) {
				int size = cursor.getCount();
				// Walks exactly getCount rows from the first row; moveToFirst above already placed
				// the cursor there.
				for (int i = 0; i < size; i++) {
					AskRecord record = new AskRecord();
					record.sessionId = cursor.getInt(cursor.getColumnIndex("parityId"));
					record.goodsName = cursor.getString(cursor.getColumnIndex("title"));
					record.iconUrl = cursor.getString(cursor.getColumnIndex("icon_url"));
					record.downTime = cursor.getLong(cursor.getColumnIndex("discount"));
					record.category = cursor.getString(cursor.getColumnIndex("category"));
					record.content = cursor.getString(cursor.getColumnIndex("content"));
					record.createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
					record.sendNum = cursor.getInt(cursor.getColumnIndex("sendNum"));
					infos.add(record);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return infos;
	}
	
	/**
	 * 获取对应比价下商品信息
	 */
	public final ArrayList<ParityInfo> getGoodsByParity(int parityId) {
		ArrayList<ParityInfo> infos = new ArrayList<ParityInfo>();

		String sql;
		Cursor cursor = null;
		
		try {
			String userId = PrefsStore.getInstance(context).getLoginId();
			sql = new StringBuffer("SELECT * FROM goods WHERE parityId = '")
						.append(parityId)
						.append("' and userId = '")
						.append(userId)
						.append("' ORDER BY discount, goodsMoney DESC, createTime DESC").toString();
			
			cursor = store.query(sql);
			if (cursor != null && cursor.moveToFirst()) {
				int size = cursor.getCount();
				for (int i = 0; i < size; i++) {
					ParityInfo info = new ParityInfo();
					
					// replyCount is filled from the argument rather than from the row, since every
					// returned row matches that parityId.
					info.setReplyCount(parityId);
					info.setType(5);
					info.setStatus(cursor.getInt(cursor.getColumnIndex("goodsId")));
					info.setPrice(cursor.getDouble(cursor.getColumnIndex("discount")));
					info.setDiscount(cursor.getDouble(cursor.getColumnIndex("discount_price")));
					info.setClickCount(cursor.getInt(cursor.getColumnIndex("comment_num")));
					
					info.setTag(cursor.getString(cursor.getColumnIndex("goodsDesc")));
					info.setViewCount(cursor.getInt(cursor.getColumnIndex("cooperative")));
					info.setLevel(cursor.getInt(cursor.getColumnIndex("verified")));
					info.setLikeCount(cursor.getInt(cursor.getColumnIndex("shopId")));
					info.setScore(cursor.getDouble(cursor.getColumnIndex("goodsMoney")));

					info.setGoodsId(cursor.getString(cursor.getColumnIndex("image1")));
					info.setCategoryId(cursor.getString(cursor.getColumnIndex("image2")));
					info.setPhone(cursor.getString(cursor.getColumnIndex("image3")));
					info.setEmail(cursor.getString(cursor.getColumnIndex("image4")));
					info.setAddress(cursor.getString(cursor.getColumnIndex("image5")));
					
					info.setImageUrl(cursor.getString(cursor.getColumnIndex("image6")));
					info.setRemark(cursor.getString(cursor.getColumnIndex("thumb1")));
					info.setExtra1(cursor.getString(cursor.getColumnIndex("thumb2")));
					info.setExtra2(cursor.getString(cursor.getColumnIndex("thumb3")));
					info.setExtra3(cursor.getString(cursor.getColumnIndex("thumb4")));
					info.setExtra4(cursor.getString(cursor.getColumnIndex("thumb5")));
					info.setExtra5(cursor.getString(cursor.getColumnIndex("thumb6")));

					
					String salesPhone = cursor.getString(cursor.getColumnIndex("salesPhone"));
					info.setQuestion(salesPhone);
					info.setSellerName(cursor.getString(cursor.getColumnIndex("salesName")));

					info.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
					info.setUpdateTime(cursor.getLong(cursor.getColumnIndex("changeTime")));
					
					info.setCategoryName(cursor.getString(cursor.getColumnIndex("shop_name")));
					info.setSellerId(cursor.getString(cursor.getColumnIndex("brand")));
					info.setSellerName(cursor.getString(cursor.getColumnIndex("salesName")));
					infos.add(info);
					cursor.moveToNext();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return infos;
	}

	/**
	 * Returns 0 without querying when there is no login id; otherwise count(*) always yields one
	 * row, so moveToNext reaches it.
	 */
	public final int countGoodsByParity(int parityId) {
		int count = 0;
		
		String userId = PrefsStore.getInstance(context).getLoginId();
		
		if (!TextUtils.isEmpty(userId)) {
			String sql;
			Cursor cursor = null;
			try {
				
				sql = "select count(*) as count from goods where userId=" + userId + " and parityId=" + parityId;
				cursor = store.query(sql);
				if (cursor.moveToNext()) {
					count = cursor.getInt(cursor.getColumnIndex("count"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return count;
	}
	
	
	/**
	 * No empty-id guard here: with an empty login id the WHERE text cannot be parsed, and the
	 * caught exception yields false.
	 */
	public final boolean hasParity(int parityId) {
		int count = 0;
		Cursor cursor = null;
		try {
			String sql = "select count(*) as count from parity where userId="
					+ PrefsStore.getInstance(context).getLoginId() + " and parityId = " + parityId;
			
			cursor = store.query(sql);

			// A fresh cursor sits before the first row, so moveToNext moves onto the single count
			// row.
			if (cursor.moveToNext()) {
				count = cursor.getInt(cursor.getColumnIndex("count"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return count > 0;
	}
	
	/**
	 * Not filtered by login, and the query has no ORDER BY, so the order is whatever SQLite
	 * returns. brandNum maps to shopNum and letters maps to firstLetter.
	 */
	public final ArrayList<PairInfo> getBrands() {
		ArrayList<PairInfo> brands = new ArrayList<PairInfo>();
		Cursor cursor = null;
		try {
			cursor = store.query("SELECT * FROM BRAND");
			if (cursor != null && cursor.moveToFirst()) {
				int size = cursor.getCount();
				for (int i = 0; i < size; i++) {
					PairInfo info = new PairInfo();
					info.brandId = cursor.getString(cursor.getColumnIndex("brandId"));
					info.shopNum = cursor.getString(cursor.getColumnIndex("brandNum"));
					info.brandName = cursor.getString(cursor.getColumnIndex("brandTitle"));
					info.firstLetter = cursor.getString(cursor.getColumnIndex("letters"));
					brands.add(info);
					cursor.moveToNext();
				}
	
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return brands;
	}

	/**
	 * Also global rather than per login; categoryIcon maps to iconUrl and categoryTitle maps to
	 * categoryName.
	 */
	public final ArrayList<CategoryInfo> getCategories() {
		ArrayList<CategoryInfo> categories = new ArrayList<CategoryInfo>();
		Cursor cursor = null;
		try {
			cursor = store.query("SELECT * FROM CATEGORY");

			if (cursor != null && cursor.moveToFirst()) {
				int size = cursor.getCount();
				for (int i = 0; i < size; i++) {
					CategoryInfo info = new CategoryInfo();
					info.categoryId = cursor.getString(cursor.getColumnIndex("categoryId"));
					info.iconUrl = cursor.getString(cursor.getColumnIndex("categoryIcon"));
					info.brandNum = cursor.getString(cursor.getColumnIndex("brandNum"));
					info.categoryName = cursor.getString(cursor.getColumnIndex("categoryTitle"));
					categories.add(info);
					cursor.moveToNext();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return categories;
	}
	
	/**
	 * Replaces the whole BRAND table: it clears the table first, then inserts all items.
	 * clearTable swallows its own failure, so the inserts still run after a failed clear.
	 */
	public final boolean saveBrands(ArrayList<PairInfo> items) {
		boolean result = false;
		try {
			clearTable("BRAND");
			ArrayList<ContentValues> rows = new ArrayList<ContentValues>(items.size());
			for (PairInfo each : items) {
				ContentValues values = new ContentValues();
				values.put("brandId", each.brandId);
				values.put("brandNum", each.shopNum);
				values.put("brandTitle", each.brandName);
				values.put("letters", each.firstLetter);
				rows.add(values);
			}
			saveRows("BRAND", rows);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return result;
	}
	
	/**
	 * Same replace pattern as saveBrands, used for CATEGORY.
	 */
	public final boolean saveCategories(ArrayList<CategoryInfo> items) {
		boolean result = false;
		try {
			clearTable("CATEGORY");
			ArrayList<ContentValues> rows = new ArrayList<ContentValues>(items.size());
			for (CategoryInfo each : items) {
				ContentValues values = new ContentValues();
				values.put("categoryId", each.categoryId);
				values.put("categoryIcon", each.iconUrl);
				values.put("brandNum", each.brandNum);
				values.put("categoryTitle", each.categoryName);
	
				rows.add(values);
			}
			saveRows("CATEGORY", rows);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return result;
	}
	

	
	/**
	 * 获取聊天记录
	 */
	public final ArrayList<ParityInfo> getChatSummaries() {
		String userId = PrefsStore.getInstance(context).getLoginId();
		// In SQLite a bare column beside max() in a grouped query takes its value from the row
		// holding the maximum, so b.create_time is the create_time of each seller's latest-changed
		// message; the join then finds the rows with that create_time.
		String sql = "select a.* from chatMsg a,(select salesPhone,userId,create_time,max(change_time) as change_time from chatMsg group by salesPhone,userId) b where a.salesPhone = b.salesPhone and a.userId = b.userId and a.create_time = b.create_time and a.userId = "
				 + userId + " order by a.change_time desc";

		Cursor cursor = null;
		ArrayList<ParityInfo> list = new ArrayList<ParityInfo>();
		try {
			cursor = store.query(sql);
			// The empty catch also covers a null cursor, so such a failure simply returns an empty
			// list.
			while (cursor.moveToNext()) {

				int msgType = cursor.getInt(cursor.getColumnIndex("msgType"));
				String salesTitle = cursor.getString(cursor
						.getColumnIndex("salesName"));
				boolean selected = cursor.getInt(cursor.getColumnIndex("isRead")) == 1;
				boolean enabled = cursor.getInt(cursor.getColumnIndex("isSendSuccess")) == 1;
				boolean pinned = cursor.getInt(cursor.getColumnIndex("showTime")) == 1;
				boolean visible = cursor.getInt(cursor.getColumnIndex("isComMeg")) == 1;
				
				long createTime = cursor.getLong(cursor.getColumnIndex("create_time"));
				long changeTime = cursor.getLong(cursor.getColumnIndex("change_time"));
				String phone = cursor.getString(cursor.getColumnIndex("salesPhone"));

				ParityInfo info = new ParityInfo();
				info.setType(msgType);
				info.setSellerName(salesTitle);
				info.setSelected(selected);
				info.setDeleted(enabled);
				info.setPinned(pinned);
				info.setVisible(visible);
				info.setCreateTime(createTime);
				info.setUpdateTime(changeTime);
				info.setQuestion(phone);
				
				// 根据商家电话取出最后一条聊天信息，用作聊天列表的显示内容
				int previewType = msgType;
				// Runs one extra query per seller; getChatMsgs has no ORDER BY, so "last" means
				// the last row SQLite returns. It returns null when there is no login id, which
				// leads to the goodsDesc fallback.
				ArrayList<ParityInfo> tmpList = getChatMsgs(phone);
				if(tmpList != null && tmpList.size() > 0) {
					previewType = tmpList.get(tmpList.size() - 1).getType();
					info.setPinned(tmpList.get(tmpList.size() - 1).isPinned());
					info.setVisible(tmpList.get(tmpList.size() - 1).isVisible());
					info.setCreateTime(tmpList.get(tmpList.size() - 1).getCreateTime());
					info.setUpdateTime(tmpList.get(tmpList.size() - 1).getUpdateTime());
					
					// Preview tag by type: 4 gives an image label, 5 gives a goods label plus the
					// message tag, 1 gives a location label, and any other type uses the message
					// title.
					switch(previewType) {
					case 4:
						info.setTag("[图片]");
						break;
					case 5:
						info.setTag("[商品]" + tmpList.get(tmpList.size() - 1).getTag());
						break;
					case 1:
						info.setTag("[位置]");
						break;
					default:
						info.setTag(tmpList.get(tmpList.size() - 1).getTitle());
					}
				}else {
					info.setTag(cursor.getString(cursor.getColumnIndex("goodsDesc")));
				}
				// The summary's type becomes the last message's type, replacing the msgType read
				// from the joined row.
				info.setType(previewType);
				
				info.setLikeCount(cursor.getInt(cursor.getColumnIndex("shopId")));
				info.setSellerId(cursor.getString(cursor.getColumnIndex("brand")));
				info.setCategoryName(cursor.getString(cursor.getColumnIndex("shop_name")));
				info.setViewCount(cursor.getInt(cursor.getColumnIndex("cooperative")));
				info.setLevel(cursor.getInt(cursor.getColumnIndex("verified")));

				// The payload fields are chosen by the joined row's msgType, not by previewType. A
				// summary can therefore show a preview type that differs from the payload it
				// carries.
				if (msgType == 0) {
					info.setTitle(cursor.getString(cursor.getColumnIndex("content")));
				} else if (msgType == 1) {
					info.setBrandName(cursor.getString(cursor.getColumnIndex("latitude")));
					info.setShopName(cursor.getString(cursor.getColumnIndex("longitude")));
					info.setGoodsName(cursor.getString(cursor.getColumnIndex("shop_addr")));
				} else if (msgType == 4) {
					info.setGoodsId(cursor.getString(cursor.getColumnIndex("image1")));
				} else if (msgType == 5) {
					info.setGoodsId(cursor.getString(cursor.getColumnIndex("image1")));
					info.setCategoryId(cursor.getString(cursor.getColumnIndex("image2")));
					info.setPhone(cursor.getString(cursor.getColumnIndex("image3")));
					info.setEmail(cursor.getString(cursor.getColumnIndex("image4")));
					info.setAddress(cursor.getString(cursor.getColumnIndex("image5")));
					info.setImageUrl(cursor.getString(cursor.getColumnIndex("image6")));
					
					info.setRemark(cursor.getString(cursor.getColumnIndex("thumb1")));
					info.setExtra1(cursor.getString(cursor.getColumnIndex("thumb2")));
					info.setExtra2(cursor.getString(cursor.getColumnIndex("thumb3")));
					info.setExtra3(cursor.getString(cursor.getColumnIndex("thumb4")));
					info.setExtra4(cursor.getString(cursor.getColumnIndex("thumb5")));
					info.setExtra5(cursor.getString(cursor.getColumnIndex("thumb6")));
					info.setScore(cursor.getDouble(cursor.getColumnIndex("goodsMoney")));
					
					info.setStatus(cursor.getInt(cursor.getColumnIndex("goodsId")));
					info.setPrice(cursor.getDouble(cursor.getColumnIndex("discount")));
					info.setDiscount(cursor.getDouble(cursor.getColumnIndex("discount_price")));
					info.setClickCount(cursor.getInt(cursor.getColumnIndex("comment_num")));
				}
				// Several rows can share a seller's create_time after the join; only the first
				// one, which has the latest change_time because of the sort, is kept.
				if (!containsSalesPhone(list, info)) {
					list.add(info);
				}

			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}
	
	
	/**
	 * 获取聊天记录（根据商家电话）
	 */
	public final ArrayList<ParityInfo> getChatMsgs(String salesPhone) {
		String userId = PrefsStore.getInstance(context).getLoginId();
		if (TextUtils.isEmpty(userId)) {
			return null;
		}
		String sql = "select * from chatMsg where salesPhone=" + sqlLiteral(salesPhone) +" and userId="
				+ userId;

		Cursor cursor = null;
		ArrayList<ParityInfo> list = new ArrayList<ParityInfo>();
		try {
			cursor = store.query(sql);
			while (cursor.moveToNext()) {

				int msgType = cursor.getInt(cursor.getColumnIndex("msgType"));
				String salesTitle = cursor.getString(cursor
						.getColumnIndex("salesName"));
				boolean selected = cursor.getInt(cursor.getColumnIndex("isRead")) == 1;
				boolean enabled = cursor.getInt(cursor.getColumnIndex("isSendSuccess")) == 1;
				boolean pinned = cursor.getInt(cursor.getColumnIndex("showTime")) == 1;
				boolean visible = cursor.getInt(cursor.getColumnIndex("isComMeg")) == 1;
				
				long createTime = cursor.getLong(cursor.getColumnIndex("create_time"));
				long changeTime = cursor.getLong(cursor.getColumnIndex("change_time"));

				ParityInfo info = new ParityInfo();
				info.setType(msgType);
				info.setSellerName(salesTitle);
				info.setSelected(selected);
				info.setDeleted(enabled);
				info.setPinned(pinned);
				info.setVisible(visible);
				info.setCreateTime(createTime);
				info.setUpdateTime(changeTime);
				// The phone is taken from the argument, not the row; every row matched on that
				// value anyway.
				info.setQuestion(salesPhone);

				info.setTag(cursor.getString(cursor.getColumnIndex("goodsDesc")));
				info.setLikeCount(cursor.getInt(cursor.getColumnIndex("shopId")));
				info.setSellerId(cursor.getString(cursor.getColumnIndex("brand")));
				info.setCategoryName(cursor.getString(cursor.getColumnIndex("shop_name")));
				info.setViewCount(cursor.getInt(cursor.getColumnIndex("cooperative")));
				info.setLevel(cursor.getInt(cursor.getColumnIndex("verified")));

				// Only the payload columns that belong to msgType are copied: content for 0,
				// location columns for 1, image1 for 4, and the full goods set for 5.
				if (msgType == 0) {
					info.setTitle(cursor.getString(cursor.getColumnIndex("content")));
				} else if (msgType == 1) {
					info.setBrandName(cursor.getString(cursor.getColumnIndex("latitude")));
					info.setShopName(cursor.getString(cursor.getColumnIndex("longitude")));
					info.setGoodsName(cursor.getString(cursor.getColumnIndex("shop_addr")));
				} else if (msgType == 4) {
					info.setGoodsId(cursor.getString(cursor.getColumnIndex("image1")));
				} else if (msgType == 5) {
					info.setGoodsId(cursor.getString(cursor.getColumnIndex("image1")));
					info.setCategoryId(cursor.getString(cursor.getColumnIndex("image2")));
					info.setPhone(cursor.getString(cursor.getColumnIndex("image3")));
					info.setEmail(cursor.getString(cursor.getColumnIndex("image4")));
					info.setAddress(cursor.getString(cursor.getColumnIndex("image5")));
					info.setImageUrl(cursor.getString(cursor.getColumnIndex("image6")));
					
					info.setRemark(cursor.getString(cursor.getColumnIndex("thumb1")));
					info.setExtra1(cursor.getString(cursor.getColumnIndex("thumb2")));
					info.setExtra2(cursor.getString(cursor.getColumnIndex("thumb3")));
					info.setExtra3(cursor.getString(cursor.getColumnIndex("thumb4")));
					info.setExtra4(cursor.getString(cursor.getColumnIndex("thumb5")));
					info.setExtra5(cursor.getString(cursor.getColumnIndex("thumb6")));
					
					info.setStatus(cursor.getInt(cursor.getColumnIndex("goodsId")));
					info.setPrice(cursor.getDouble(cursor.getColumnIndex("discount")));
					info.setDiscount(cursor.getDouble(cursor.getColumnIndex("discount_price")));
					info.setClickCount(cursor.getInt(cursor.getColumnIndex("comment_num")));
					info.setScore(cursor.getDouble(cursor.getColumnIndex("goodsMoney")));
				}
				list.add(info);

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	
	/**
	 * Counts goods with isRead 0 for one parity; rows where isRead is NULL are not counted.
	 * Returns 0 without querying when there is no login id.
	 */
	public final int countUnreadGoods(int parityId) {
		int count = 0;

		String userId = PrefsStore.getInstance(context).getLoginId();
		if (!TextUtils.isEmpty(userId)) {
			String sql;
			Cursor cursor = null;
			try {

				sql = "select count(*) as count from goods where userId="
						+ userId + " and isRead = 0 and parityId=" + parityId;
				cursor = store.query(sql);

				if (cursor.moveToNext()) {
					count = cursor.getInt(cursor.getColumnIndex("count"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return count;
	}
	
	/**
	 * Seller phone is escaped through sqlLiteral; a null phone counts nothing, because comparisons
	 * with NULL are never true.
	 */
	public final int countUnreadChatMsgs(String salesPhone) {
		int count = 0;
		Cursor cursor = null;

		try {
			String userId = PrefsStore.getInstance(context).getLoginId();
			if (TextUtils.isEmpty(userId)) {
				return count;
			}
			String sql = "select count(*) as count from chatMsg where userId="
					+ userId + " and isRead = 0 and salesPhone = " + sqlLiteral(salesPhone);
			cursor = store.query(sql);

			if (cursor.moveToNext()) {
				count = cursor.getInt(cursor.getColumnIndex("count"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * Counts the login's unread goods across every parity; it covers the same rows that
	 * markAllGoodsRead later updates.
	 */
	public final int countAllUnreadGoods() {
		int count = 0;

		String userId = PrefsStore.getInstance(context).getLoginId();
		if (!TextUtils.isEmpty(userId)) {
			String sql;
			Cursor cursor = null;
			try {

				sql = "select count(*) as count from goods where userId="
						+ userId + " and isRead = 0";
				cursor = store.query(sql);

				if (cursor.moveToNext()) {
					count = cursor.getInt(cursor.getColumnIndex("count"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return count;
	}
	
	/**
	 * Counts the login's unread chat messages across all sellers; markChatMsgsRead clears these
	 * counts one seller at a time.
	 */
	public final int countAllUnreadChatMsgs() {
		int count = 0;
		Cursor cursor = null;

		try {
			String userId = PrefsStore.getInstance(context).getLoginId();
			if (TextUtils.isEmpty(userId)) {
				return count;
			}
			String sql = "select count(*) as count from chatMsg where userId="
					+ userId + " and isRead = 0";
			cursor = store.query(sql);

			if (cursor.moveToNext()) {
				count = cursor.getInt(cursor.getColumnIndex("count"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}
	
	/**
	 * No try block here, so any exception from store reaches the caller; nothing runs when there
	 * is no login id.
	 */
	public final void markAllGoodsRead() {
		String userId = PrefsStore.getInstance(context).getLoginId();
		if (!TextUtils.isEmpty(userId)) {
			String updateSql = "update goods set isRead = 1 where isRead = 0 and userId="
					+ userId;
			store.execSqlWithArgs(updateSql, new Object[0]);
		}
	}
	
	/**
	 * Restricting to isRead = 0 touches only the rows that still need the change; countUnreadGoods
	 * for the same parity then returns 0.
	 */
	public final void markGoodsRead(int parityId) {
		String userId = PrefsStore.getInstance(context).getLoginId();
		if (!TextUtils.isEmpty(userId)) {
			String updateSql = "update goods set isRead = 1 where isRead = 0 and parityId="
					+ parityId + " and userId=" + userId;
			store.execSqlWithArgs(updateSql, new Object[0]);
		}
	}
	
	/**
	 * The seller phone is bound through the ? placeholder rather than spliced into the SQL text.
	 */
	public final void markChatMsgsRead(String salesPhone) {
		try {
			String userId = PrefsStore.getInstance(context).getLoginId();
			if (!TextUtils.isEmpty(userId)) {
				String updateSql = "update chatMsg set isRead = 1 where isRead = 0 and salesPhone = ?"
						+ " and userId=" + userId;
				store.execSqlWithArgs(updateSql, new Object[] { salesPhone });
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null when the parity has no goods. "limit 0,1" means offset 0 and one row, which is
	 * the goods row with the newest changeTime.
	 */
	public final ParityInfo getLatestGoods(int parityId) {
		ParityInfo info = null;
		String sql;
		Cursor cursor = null;
		try {
			String userId = PrefsStore.getInstance(context).getLoginId();
			sql = new StringBuffer("SELECT * FROM goods WHERE parityId = '")
					.append(parityId).append("' and userId = '").append(userId)
					.append("' ORDER BY changeTime DESC limit 0,1").toString();
			cursor = store.query(sql);

			if (cursor != null && cursor.moveToFirst()) {
				int size = cursor.getCount();
				System.out.println("=====getLastGoods=size======"+size);
				info = new ParityInfo();
				info.setReplyCount(parityId);
				info.setType(5);
				info.setStatus(cursor.getInt(cursor.getColumnIndex("goodsId")));
				info.setPrice(cursor.getDouble(cursor.getColumnIndex("discount")));
				info.setDiscount(cursor.getDouble(cursor.getColumnIndex("discount_price")));
				info.setClickCount(cursor.getInt(cursor.getColumnIndex("comment_num")));
				
				info.setTag(cursor.getString(cursor.getColumnIndex("goodsDesc")));
				info.setViewCount(cursor.getInt(cursor.getColumnIndex("cooperative")));
				info.setLevel(cursor.getInt(cursor.getColumnIndex("verified")));
				info.setLikeCount(cursor.getInt(cursor.getColumnIndex("shopId")));
				info.setScore(cursor.getDouble(cursor.getColumnIndex("goodsMoney")));

				info.setGoodsId(cursor.getString(cursor.getColumnIndex("image1")));
				info.setCategoryId(cursor.getString(cursor.getColumnIndex("image2")));
				info.setPhone(cursor.getString(cursor.getColumnIndex("image3")));
				info.setEmail(cursor.getString(cursor.getColumnIndex("image4")));
				info.setAddress(cursor.getString(cursor.getColumnIndex("image5")));
				
				info.setImageUrl(cursor.getString(cursor.getColumnIndex("image6")));
				info.setRemark(cursor.getString(cursor.getColumnIndex("thumb1")));
				info.setExtra1(cursor.getString(cursor.getColumnIndex("thumb2")));
				info.setExtra2(cursor.getString(cursor.getColumnIndex("thumb3")));
				info.setExtra3(cursor.getString(cursor.getColumnIndex("thumb4")));
				info.setExtra4(cursor.getString(cursor.getColumnIndex("thumb5")));
				info.setExtra5(cursor.getString(cursor.getColumnIndex("thumb6")));

				String salesPhone = cursor.getString(cursor.getColumnIndex("salesPhone"));
				info.setQuestion(salesPhone);
				info.setSellerName(cursor.getString(cursor.getColumnIndex("salesName")));

				info.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
				info.setUpdateTime(cursor.getLong(cursor.getColumnIndex("changeTime")));
				
				info.setCategoryName(cursor.getString(cursor.getColumnIndex("shop_name")));
				info.setSellerId(cursor.getString(cursor.getColumnIndex("brand")));
				// Moving the cursor after reading has no effect on the result; the cursor is
				// closed right after.
				cursor.moveToNext();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return info;
	}
	
	/**
	 * Picks the login's single newest message by change_time and sets a preview title: a location
	 * or image label, a goods label plus goodsDesc, or the content for type 0. Returns null when
	 * there are no rows.
	 */
	public final ParityInfo getLatestChatMsg() {
		ParityInfo info = null;
		Cursor cursor = null;
		String userId = PrefsStore.getInstance(context).getLoginId();
		String sql = "select * from chatMsg where userId=" + userId + " order by change_time desc limit 0,1";
		try {
			cursor = store.query(sql);

			if (cursor != null && cursor.getCount() > 0) {
				
				cursor.moveToFirst();
				
				int msgType = cursor.getInt(cursor.getColumnIndex("msgType"));
				String salesTitle = cursor.getString(cursor.getColumnIndex("salesName"));
				boolean selected = cursor.getInt(cursor.getColumnIndex("isRead")) == 1;
				boolean enabled = cursor.getInt(cursor.getColumnIndex("isSendSuccess")) == 1;
				boolean pinned = cursor.getInt(cursor.getColumnIndex("showTime")) == 1;
				boolean visible = cursor.getInt(cursor.getColumnIndex("isComMeg")) == 1;
				
				long createTime = cursor.getLong(cursor.getColumnIndex("create_time"));
				long changeTime = cursor.getLong(cursor.getColumnIndex("change_time"));
				
				info = new ParityInfo();
				info.setType(msgType);
				info.setSellerName(salesTitle);
				info.setSelected(selected);
				// The flag mapping matches saveChatMsg; unlike getChatMsgs, the seller phone is
				// not copied into question here.
				info.setDeleted(enabled);
				info.setPinned(pinned);
				info.setVisible(visible);
				info.setCreateTime(createTime);
				info.setUpdateTime(changeTime);

				info.setTag(cursor.getString(cursor.getColumnIndex("goodsDesc")));
				info.setLikeCount(cursor.getInt(cursor.getColumnIndex("shopId")));
				info.setSellerId(cursor.getString(cursor.getColumnIndex("brand")));
				info.setCategoryName(cursor.getString(cursor.getColumnIndex("shop_name")));
				info.setViewCount(cursor.getInt(cursor.getColumnIndex("cooperative")));
				info.setLevel(cursor.getInt(cursor.getColumnIndex("verified")));

				if (msgType == 0) {
					info.setTitle(cursor.getString(cursor.getColumnIndex("content")));
				} else if (msgType == 1) {
					info.setBrandName(cursor.getString(cursor.getColumnIndex("latitude")));
					info.setShopName(cursor.getString(cursor.getColumnIndex("longitude")));
					info.setGoodsName(cursor.getString(cursor.getColumnIndex("shop_addr")));
					info.setTitle("[位置]");
				} else if (msgType == 4) {
					info.setGoodsId(cursor.getString(cursor.getColumnIndex("image1")));
					info.setTitle("[图片]");
				} else if (msgType == 5) {
					info.setTitle("[商品]" + cursor.getString(cursor.getColumnIndex("goodsDesc")));
					info.setGoodsId(cursor.getString(cursor.getColumnIndex("image1")));
					info.setCategoryId(cursor.getString(cursor.getColumnIndex("image2")));
					info.setPhone(cursor.getString(cursor.getColumnIndex("image3")));
					info.setEmail(cursor.getString(cursor.getColumnIndex("image4")));
					info.setAddress(cursor.getString(cursor.getColumnIndex("image5")));
					info.setImageUrl(cursor.getString(cursor.getColumnIndex("image6")));
					
					info.setRemark(cursor.getString(cursor.getColumnIndex("thumb1")));
					info.setExtra1(cursor.getString(cursor.getColumnIndex("thumb2")));
					info.setExtra2(cursor.getString(cursor.getColumnIndex("thumb3")));
					info.setExtra3(cursor.getString(cursor.getColumnIndex("thumb4")));
					info.setExtra4(cursor.getString(cursor.getColumnIndex("thumb5")));
					info.setExtra5(cursor.getString(cursor.getColumnIndex("thumb6")));
					
					info.setStatus(cursor.getInt(cursor.getColumnIndex("goodsId")));
					info.setPrice(cursor.getDouble(cursor.getColumnIndex("discount")));
					info.setDiscount(cursor.getDouble(cursor.getColumnIndex("discount_price")));
					info.setClickCount(cursor.getInt(cursor.getColumnIndex("comment_num")));
					info.setScore(cursor.getDouble(cursor.getColumnIndex("goodsMoney")));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return info;
	}
	
	/**
	 * 删除聊天记录
	 */
	public final boolean deleteChatMsgs(String salesPhone) {
		boolean result = false;
		String del = "DELETE FROM chatMsg WHERE salesPhone = ? AND userId="
				+ PrefsStore.getInstance(context).getLoginId();
		try {
			store.execSqlWithArgs(del, new Object[] { salesPhone });
			result = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * sqlEscapeString wraps the value in single quotes and doubles any inner quote, so a name like
	 * O'Neil becomes 'O''Neil'. Null becomes the keyword NULL, so an equality test with it matches
	 * nothing.
	 */
	private static String sqlLiteral(String value) {
		return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
	}
	
	/**
	 * The table name is handed to store.delete. Returns false only if that call throws.
	 */
	private boolean clearTable(String table) {
		boolean result = false;
		try {
			store.delete(table);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Newest first by create_time; user_id is compared as quoted text, matching its TEXT column.
	 * Returns an empty list when there are no rows or the query fails.
	 */
	public final ArrayList<NotificationData> getMsgInfos() {
		String userId = PrefsStore.getInstance(context).getLoginId();

		ArrayList<NotificationData> infos = new ArrayList<NotificationData>();
		Cursor cursor = null;

		try {
			String sql = new StringBuffer("SELECT * FROM MSG_INFO WHERE user_id = '")
					.append(userId).append("' ORDER BY create_time DESC").toString();
			cursor = store.query(sql);
			if (cursor != null && cursor.moveToFirst()) {
				int size = cursor.getCount();
				for (int i = 0; i < size; i++) {
					NotificationData msg = new NotificationData();
					msg._id = cursor.getInt(cursor.getColumnIndex("_id"));
					msg.type = cursor.getInt(cursor.getColumnIndex("type"));
					msg.state = cursor.getInt(cursor.getColumnIndex("state"));
					msg.title = cursor.getString(cursor.getColumnIndex("msg_title"));
					msg.content = cursor.getString(cursor.getColumnIndex("msg_content"));
					msg.url = cursor.getString(cursor.getColumnIndex("msg_url"));
					msg.isRead = cursor.getInt(cursor.getColumnIndex("isRead"));
					msg.createTime = cursor.getLong(cursor.getColumnIndex("create_time"));
					infos.add(msg);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return infos;
	}
	
	/**
	 * 保存一条通知消息
	 */
	public final void saveMsgInfo(NotificationData msg) {
		ContentValues values = new ContentValues();
		values.put("type", msg.type);
		values.put("state", msg.state);
		values.put("user_id", PrefsStore.getInstance(context).getLoginId());
		values.put("msg_title", msg.title);
		values.put("msg_content", msg.content);
		values.put("msg_url", msg.url);
		values.put("create_time", msg.createTime);
		store.insert("MSG_INFO", values);
	}

	/**
	 * 删除某一条消息
	 */
	public final boolean deleteMsgInfo(NotificationData msg) {
		boolean result = false;
		String del = "DELETE FROM MSG_INFO WHERE user_id = '"
				+ PrefsStore.getInstance(context).getLoginId()
				+ "' AND _id = " + msg._id;
		try {
			store.execSql(del);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 标记某一条消息为已读
	 */
	public final boolean markMsgRead(NotificationData msg) {
		boolean result = false;
		String sql = "UPDATE MSG_INFO SET isRead = 1 "
				+ " WHERE user_id = '" + PrefsStore.getInstance(context).getLoginId() + "' AND _id = " + msg._id;
		try {
			store.execSql(sql);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 标记指定创建时间的消息为已读
	 */
	public final boolean markMsgReadByTime(long time) {
		boolean result = false;
		String userId = PrefsStore.getInstance(context).getLoginId();
		String sql = "UPDATE MSG_INFO SET isRead = 1 "
				+ " WHERE user_id = '" + userId + "' AND create_time = " + time;
		try {
			store.execSql(sql);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	
}
