package com.bravilia.qianbao.app.chatparity;

import android.content.Context;
import android.text.TextUtils;

import com.bravilia.qianbao.app.chatparity.model.AskRecord;
import com.bravilia.qianbao.parser.BaseParser;
import com.bravilia.qianbao.parser.JsonUtil;
import com.bravilia.qianbao.util.PrefsStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 比价（会话）列表解析器：data 为 {items:[{session_id, category, goods, content, icon, goods_num,
 * send_num, create_time(秒)}]}。saveAll 为 true 时（"大家的比价"全部列表）把原始 JSON 存入
 * PrefsStore 的 AllParity，之后用 parseItems 读回。
 */
public final class ChatListParser extends BaseParser {

	private final Context context;
	private final boolean saveAll;

	public ChatListParser(Context context, boolean saveAll) {
		this.context = context;
		this.saveAll = saveAll;
	}

	@Override
	protected final Object parseInfo(String data) throws JSONException {
		ArrayList<AskRecord> list = parseItems(data);
		if (saveAll) {
			PrefsStore.getInstance(context).setAllParity(data);
		}
		return list;
	}

	/**
	 * 解析一段列表 JSON（也用于缓存的字符串），空串得到空列表
	 */
	public final ArrayList<AskRecord> parseItems(String json) throws JSONException {
		ArrayList<AskRecord> list = new ArrayList<AskRecord>();
		if (TextUtils.isEmpty(json)) {
			return list;
		}
		if (parser == null) {
			parser = new JsonUtil();
		}
		JSONObject object = new JSONObject(json);
		JSONArray array = parser.optJsonArray(object, "items");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				AskRecord record = new AskRecord();
				record.sessionId = parser.optInt(item, "session_id");
				record.category = parser.optString(item, "category");
				record.goodsName = parser.optString(item, "goods");
				record.content = parser.optString(item, "content");
				record.iconUrl = parser.optString(item, "icon");
				record.goodsNum = parser.optInt(item, "goods_num");
				record.sendNum = parser.optInt(item, "send_num");
				// 服务端时间为秒，显示时再乘 1000
				record.createTime = parser.optLong(item, "create_time");
				list.add(record);
			}
		}
		return list;
	}
}
