/*
 * Serializable order record whose JSONObject constructor fills every field from a snake_case key
 * through JsonUtil's opt readers. It picks optInt, optLong, optDouble or optString to match each
 * field's type. Absent keys therefore take whatever value those readers return. Most keys are the
 * snake_case form of the field name, e.g. brand_id fills brandId.
 */
package com.bravilia.qianbao.model;

import java.io.Serializable;

import com.bravilia.qianbao.parser.JsonUtil;

import org.json.JSONObject;

/**
 * 选购信息类
 */
public final class OrderInfo implements Serializable {
    /**
     * 价格：合同价格
     */
    public double contractPrice;

    /**
     * 状态
     */
    public int state;

    /**
     * 序号
     */
    public int sequence;

    /**
     * 预订标志位
     */
    public int preFlag;

    /**
     * 渠道ID
     */
    public int channelId;

    /**
     * 品牌ID
     */
    public int brandId;

    public int cutRate;

    /**
     * 支付方式
     */

    public int payType;

    /**
     * 品牌名称
     */
    public String brandName;


    /**
     * 创建时间戳
     */
    public long createTime;

    /**
     * 支付时间戳
     */
    public long payTime;

    // 审核状态
    public int verifyState;

    // 用户手机号
    public String userPhone;

    /**
     * 创建者
     */
    public String orderCreator;

    /**
     * 优惠券价格
     */
    public double coupon;
    /**
     * 赠送优惠券
     */
    public double givenCoupon;
    /**
     * 创建类型
     */
    public int createType;
    /**
     * 店铺名称
     */

    public String shopName;
    /**
     * 渠道名字
     */

    public String channelName;

    /**
     * 订单号码
     */
    public String orderNumber;


    /**
     * 预订定金
     */
    public double pricePre;

    /**
     * 支付总价格
     */
    public double priceTotal;

    /**
     * Filled from shopping_id; it is separate from shopId, which comes from shop_id.
     */
    public int shoppingId;

    /**
     * 当前价格
     */
    public double currentPrice;

    /**
     * 实际支付价格
     */
    public double priceReal;


    /**
     * 预订约定金额
     */
    public double preCooperation;
    /**
     * 客户类型
     */

    public int customerType;

    public String content;

    /**
     * 店铺地址
     */
    public String shopAddress;

    /**
     * contractImage1 to contractImage3 come from contract_image1 to contract_image3.
     * contractImageNum is read separately from contract_image_num and is not counted from these
     * three.
     */
    public String contractImage1;

    public String contractImage2;

    public String contractImage3;

    /**
     * 合同图片数量
     */
    public int contractImageNum;

    /**
     * String read from sales; salesName comes from the separate sales_name key.
     */
    public String sales;
    /**
     * xinwo价格
     */
    public double braviliaPrice;

    public String salesName;

    /**
     * Read from user_id as an int, while userPhone is kept as a string.
     */
    public int userId;

    public int shopId;

    /**
     * Leaves numbers at 0 and strings null, for callers that set the fields themselves.
     */
    public OrderInfo() {
    }

    public OrderInfo(JSONObject jsonObject) {
        // seq and creator are the only keys not named after their field; they fill sequence and
        // orderCreator.
        sequence = JsonUtil.optInt(jsonObject, "seq");
        orderCreator = JsonUtil.optString(jsonObject, "creator");
        coupon = JsonUtil.optDouble(jsonObject, "coupon");
        givenCoupon = JsonUtil.optDouble(jsonObject, "given_coupon");
        userPhone = JsonUtil.optString(jsonObject, "user_phone");
        preFlag = JsonUtil.optInt(jsonObject, "pre_flag");
        sales = JsonUtil.optString(jsonObject, "sales");
        preCooperation = JsonUtil.optDouble(jsonObject, "pre_cooperation");
        brandId = JsonUtil.optInt(jsonObject, "brand_id");
        shopId = JsonUtil.optInt(jsonObject, "shop_id");
        // Timestamps are read as longs and stored unconverted, so their unit is whatever the JSON
        // holds.
        payTime = JsonUtil.optLong(jsonObject, "pay_time");
        // Prices, coupons and rates stored as doubles come from optDouble, with no rounding
        // applied here.
        currentPrice = JsonUtil.optDouble(jsonObject, "current_price");
        cutRate = JsonUtil.optInt(jsonObject, "cut_rate");
        contractPrice = JsonUtil.optDouble(jsonObject, "contract_price");
        payType = JsonUtil.optInt(jsonObject, "pay_type");
        userId = JsonUtil.optInt(jsonObject, "user_id");
        channelName = JsonUtil.optString(jsonObject, "channel_name");
        shopName = JsonUtil.optString(jsonObject, "shop_name");
        content = JsonUtil.optString(jsonObject, "content");
        state = JsonUtil.optInt(jsonObject, "state");
        createType = JsonUtil.optInt(jsonObject, "create_type");
        contractImageNum = JsonUtil.optInt(jsonObject, "contract_image_num");
        shopAddress = JsonUtil.optString(jsonObject, "shop_address");
        priceReal = JsonUtil.optDouble(jsonObject, "price_real");
        brandName = JsonUtil.optString(jsonObject, "brand_name");
        contractImage1 = JsonUtil.optString(jsonObject, "contract_image1");
        contractImage2 = JsonUtil.optString(jsonObject, "contract_image2");
        contractImage3 = JsonUtil.optString(jsonObject, "contract_image3");
        priceTotal = JsonUtil.optDouble(jsonObject, "price_total");
        verifyState = JsonUtil.optInt(jsonObject, "verify_state");
        shoppingId = JsonUtil.optInt(jsonObject, "shopping_id");
        pricePre = JsonUtil.optDouble(jsonObject, "price_pre");
        channelId = JsonUtil.optInt(jsonObject, "channel_id");
        customerType = JsonUtil.optInt(jsonObject, "customer_type");
        createTime = JsonUtil.optLong(jsonObject, "create_time");
        braviliaPrice = JsonUtil.optDouble(jsonObject, "bravilia_price");
        salesName = JsonUtil.optString(jsonObject, "sales_name");
        orderNumber = JsonUtil.optString(jsonObject, "order_number");
    }
}
