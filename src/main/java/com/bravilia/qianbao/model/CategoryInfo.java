package com.bravilia.qianbao.model;

import android.content.Context;

import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 目录信息
 */
public final class CategoryInfo implements Serializable {
    /**
     * 标题列表
     */
    public ArrayList<String> titles;

    /**
     * 目录名称
     */
    public String categoryName;
    public String iconUrl;
    public String categoryId;
    public String brandNum;

    /**
     * 读取目录信息
     *
     * @param context  调用上下文环境
     * @param callback 返回回调对象
     */
    public final void fetchCategory(final Context context, final ResponseCallback callback) {
        // The request carries only categoryName; a null name is passed to the params as it stands.
        RequestParams requestParams = new RequestParams();
        requestParams.put("category_name", categoryName);
        // The parse handler holds this instance and gives it a new titles list, which the response
        // fills.
        HttpClient.request(requestParams, new ResponseHandler(context, ApiUrls.commodityByCategoryUrl,
                1, null, new CategoryResponseHandler(this), callback));
    }
}
