/*
 * Turns a JSON response string into a ShopInfo bound to the owning activity. Name, brand and
 * coordinates come from the "detail" object, and its "shop_sales" array becomes ShopSale entries.
 * Level, discount texts, links and tags come from the nested "shop_discount" object. All reads go
 * through the parser helper that BaseParser provides.
 */
package com.bravilia.qianbao.app.interact;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.bravilia.qianbao.parser.BaseParser;

final class ShopInfoParser extends BaseParser
{

	final ShopInfoActivity	activity;
	
	ShopInfoParser(final ShopInfoActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	protected final Object parseInfo(String jsonString) throws JSONException
	{
		final ShopInfo info = new ShopInfo(activity);
		final JSONObject jsonObject = new JSONObject(jsonString);
		final JSONObject sub = parser.optJsonObject(jsonObject, "detail");

		info.shopName = parser.optString(sub, "shop_name");
		info.brandName = parser.optString(sub, "brand_name");
		info.latitude = parser.optDouble(sub, "latitude");
		info.longitude = parser.optDouble(sub, "longitude");
		final JSONArray disArray = parser.optJsonArray(sub, "discount");

		if (disArray != null && disArray.length() > 0)
		{
			final StringBuffer disStrBuff = new StringBuffer();
			
			// Each entry is appended and followed by a blank line, so entries "a" and "b" give
			// "a\n\nb\n\n". When the array is null or empty, discount is left unset.
			for (int i = 0; i < disArray.length(); i++)
			{
				disStrBuff.append(disArray.get(i)).append("\n\n");
			}
			info.discount = disStrBuff.toString();
		}

		// sales is always a list, and stays empty when "shop_sales" is missing or empty.
		info.sales = new ArrayList<ShopSale>();
		final JSONArray array = parser.optJsonArray(sub, "shop_sales");
		if (array != null && array.length() > 0){
			for (int i = 0; i < array.length(); i++)
			{
				final ShopSale sale = new ShopSale(activity);
				// getJSONObject throws JSONException when an element is not an object, and that
				// aborts the whole parse through the method's throws clause.
				final JSONObject saleObject = array.getJSONObject(i);
		
				sale.id = parser.optString(saleObject, "id");
				sale.name = parser.optString(saleObject, "name");
				sale.phone = parser.optString(saleObject, "phone");
				info.sales.add(sale);
			}
		}

		final JSONObject infoJSONObject = parser.optJsonObject(sub, "shop_discount");
		
		info.level = parser.optInt(infoJSONObject, "shop_level");
		info.advantage = parser.optString(infoJSONObject, "advantage");
		info.braviliaDiscount = parser.optString(infoJSONObject, "bravilia_discount_content");
		info.braviliaDiscountUrl = parser.optString(infoJSONObject, "bravilia_discount_url");
		info.shopDiscount = parser.optString(infoJSONObject,"shop_discount_content");
		info.shopDiscountUrl = parser.optString(infoJSONObject, "shop_discount_url");
		info.tags = parser.optString(infoJSONObject, "major_goods");
		
		if (!TextUtils.isEmpty(info.tags))
		{
			// Comma-separated goods become double-space separated, so "tea,rice" becomes "tea
			// rice".
			info.tags = info.tags.replace(",", "  ");
		}
		
		return info;
	}

}
