/*
 * Holds the shop backend's endpoint addresses and a few process-wide flags, timestamps and
 * messages that screens share. Every field is public, static and non-final, so any class can read
 * or reassign it through the class name. The class has no instance state. The URL strings are
 * grouped by path segment (shop, system, user, order, wallet, upop, weixin, upload_image,
 * activity, goods, message, coupon) and each ends in a slash. SplashActivity, for example, hands
 * checkUpgradeUrl and systemConfigUrl to ResponseHandler together with a parser and a request type
 * number.
 */
package com.bravilia.qianbao;

/**
 * Final and without instance state, so every field is reached through the class name, e.g.
 * ApiUrls.checkUpgradeUrl.
 */
public final class ApiUrls {
	/**
	 * These plain static flags start false in every new process, because static fields are rebuilt
	 * when the process restarts. This class only declares them, so any screen that sets one shares
	 * the value with every other reader.
	 */
	public static boolean isRefreshing = false;
	public static boolean isLoading = false;
	/**
	 * Time of the last pay submit on the pay screens that refuse a quick second submit; 0 means
	 * none recorded yet.
	 */
	public static long lastPaySubmitTime = 0;
	/**
	 * Time of the last pay submit on the payment screen and the sales id it was for.
	 */
	public static long lastPayTime = 0;
	/**
	 * Starts null, so code that compares a new sales id against it must allow for no earlier
	 * payment.
	 */
	public static String lastSalesId = null;
	/**
	 * Every endpoint below shares one scheme and host. Each is a non-final static, so assigning a
	 * new string here redirects every later request that reads the field.
	 */
	public static String categoryUrl = "https://api.mobileshop.example/shop/category/";
	public static String commodityByCategoryUrl = "https://api.mobileshop.example/shop/get_commodity_by_cetegory/";
	public static String commodityListUrl = "https://api.mobileshop.example/shop/get_commodity_list/";
	/**
	 * SplashActivity posts an empty RequestParams to this address with request type 4 and a
	 * PushIntervalParser when it is created.
	 */
	public static String systemConfigUrl = "https://api.mobileshop.example/system/get_system_config/";
	public static String appExceptionUrl = "https://api.mobileshop.example/system/add_app_exception_info/";
	/**
	 * Sent from SplashActivity.initView through UpgradeUtils with request type 1 and an
	 * UpdateInfoParser. The parsed UpdateInfo decides the stored update flag.
	 */
	public static String checkUpgradeUrl = "https://api.mobileshop.example/system/check_android_upgrade/";
	public static String loginUrl = "https://api.mobileshop.example/user/login/";
	public static String userInfoUrl = "https://api.mobileshop.example/user/get_user_info/";
	public static String setUserInfoUrl = "https://api.mobileshop.example/user/set_user_info/";
	public static String registerUrl = "https://api.mobileshop.example/user/register/";
	public static String changePasswordUrl = "https://api.mobileshop.example/user/change_password/";
	public static String forgetPasswordUrl = "https://api.mobileshop.example/user/forget_password/";
	/**
	 * The user path above and this wallet path are separate endpoints, and the same split holds
	 * for changePasswordUrl and walletChangePasswordUrl. Callers must choose the field that
	 * matches the account whose password is meant.
	 */
	public static String WalletforgetPasswordUrl = "https://api.mobileshop.example/wallet/forget_password/";
	public static String addPushInfoUrl = "https://api.mobileshop.example/user/add_push_baidu_info/";
	public static String checkPinUrl = "https://api.mobileshop.example/user/check_pin/"; // 校验验证码
	public static String sendPinUrl = "https://api.mobileshop.example/user/send_pin/";
	public static String checkUserExistUrl = "https://api.mobileshop.example/user/check_user_exist/";
	public static String nearShopUrl = "https://api.mobileshop.example/shop/near/"; // 获取附近商家信息
	public static String searchShopUrl = "https://api.mobileshop.example/shop/search/"; // 搜索商家
	public static String myStatUrl = "https://api.mobileshop.example/user/my_stat/";
	public static String walletListUrl = "https://api.mobileshop.example/order/wallet_list/";
	public static String myOrderListUrl = "https://api.mobileshop.example/order/my_list/";
	public static String listImmedPayUrl = "https://api.mobileshop.example/order/imm_list/";
	public static String orderDetailUrl = "https://api.mobileshop.example/order/detail/";
	public static String shoppingDetailUrl = "https://api.mobileshop.example/order/get_shopping_detail/";
	public static String cancelOrderUrl = "https://api.mobileshop.example/order/cancel/";
	public static String createOrderUrl = "https://api.mobileshop.example/order/create/";
	public static String modifyOrderUrl = "https://api.mobileshop.example/order/modify/";
	public static String orderStatUrl = "https://api.mobileshop.example/order/my_stat/";
	public static String getBusinessOrderUrl = "https://api.mobileshop.example/order/get_business_order/";
	public static String getBusinessOrderListUrl = "https://api.mobileshop.example/order/get_business_shop_order_list/";
	public static String getBusinessPayedShopListUrl = "https://api.mobileshop.example/order/get_business_payed_shop_list/";
	public static String getUserShoppingListUrl = "https://api.mobileshop.example/order/get_user_shopping_list/";
	public static String getBusinessSendListUrl = "https://api.mobileshop.example/order/get_business_send_list/";
	public static String goodsDetailUrl = "https://api.mobileshop.example/order/get_goods_detail/"; // 获取订单商品所有信息
	public static String salesInfoUrl = "https://api.mobileshop.example/order/get_sales_info/"; // 获取订单推销信息
	public static String orderSalesListUrl = "https://api.mobileshop.example/order/get_order_sales_list/"; // 获取订单推销信息列表
	public static String aliPayedListUrl = "https://api.mobileshop.example/order/get_business_shop_payed_order_list/";
	public static String userPayedListUrl = "https://api.mobileshop.example/order/get_user_payed_list/";
	public static String orderBreakQuotaUrl = "https://api.mobileshop.example/order/get_order_break_quota/";
	public static String systemPayedOrderListUrl = "https://api.mobileshop.example/order/get_system_payed_order_list/";
	public static String userPayedAndRecievedListUrl = "https://api.mobileshop.example/order/get_user_payed_and_recieved_list/";
	public static String userOneUnpayOrderUrl = "https://api.mobileshop.example/order/get_user_one_unpay_order//";

	//支付
	public static String payUrl = "https://api.mobileshop.example/wallet/pay/";
	public static String checkPasswordSetUrl = "https://api.mobileshop.example/wallet/check_password_set/";
	public static String setPasswordUrl = "https://api.mobileshop.example/wallet/set_password/";
	public static String walletDetailUrl = "https://api.mobileshop.example/wallet/detail/";
	public static String walletChangePasswordUrl = "https://api.mobileshop.example/wallet/change_password/";
	public static String getWalletHistoryUrl = "https://api.mobileshop.example/wallet/get_wallet_history/";
	public static String payOrderScoreUrl = "https://api.mobileshop.example/user/pay_order_score/";
	public static String rolloutUrl = "https://api.mobileshop.example/wallet/rollout/";
	/**
	 * The upop fields here and the weixin fields in the next block form matching pairs: one
	 * pay_order and one pay_reposit address per path segment.
	 */
	public static String upopPayRepositUrl = "https://api.mobileshop.example/upop/pay_reposit/";
	public static String upopPayOrderUrl = "https://api.mobileshop.example/upop/pay_order/"; // 用户付款
	public static String couponInfoUrl = "https://api.mobileshop.example/user/get_coupon_info/";

	public static String weixinPayOrderUrl = "https://api.mobileshop.example/weixin/pay_order/";
	public static String weixinPayRepositUrl = "https://api.mobileshop.example/weixin/pay_reposit/";
	public static String payDiscountUrl = "https://api.mobileshop.example/user/pay_discount/";

	public static String orderUploadImageUrl = "https://api.mobileshop.example/order/upload_image/";
	public static String customerSendImageUrl = "https://api.mobileshop.example/upload_image/customer_send_image_v2/";
	/**
	 * This is the one upload_image address named in snake case. customerSendImageUrl above uses
	 * the same segment and carries its v2 suffix in the path rather than in the field name.
	 */
	public static String customer_upload_user_score_images = "https://api.mobileshop.example/upload_image/upload_user_score_images/";

	public static String getShopsUrl = "https://api.mobileshop.example/shop/get_shops/";
	public static String getAllBrandsUrl = "https://api.mobileshop.example/shop/get_all_brands/";
	public static String getBrandsUrl = "https://api.mobileshop.example/shop/get_brands/";
	public static String getUserScoreUrl = "https://api.mobileshop.example/user/get_user_score/";
	/**
	 * Original and V2 endpoints for the same resource sit side by side here and further down, each
	 * in its own field, so callers choose the version by field name.
	 */
	public static String getUserScoreV2Url = "https://api.mobileshop.example/user/get_user_score_v2/";
	public static String pullOrderScoreUrl = "https://api.mobileshop.example/user/pull_order_score/";
	public static String sendMessageUrl = "https://api.mobileshop.example/user/send_message/";
	public static String payOrderOfflineUrl = "https://api.mobileshop.example/user/pay_order_offline/";

	/**
	 * Activity-segment endpoints are here, at getFrontPageBanner, and in the two user score
	 * activity money fields further down.
	 */
	public static String getSquareListUrl = "https://api.mobileshop.example/activity/get_square_list/";
	public static String customerCreateGoodsCommentUrl = "https://api.mobileshop.example/goods/customer_create_goods_comment/";
	public static String getCommentInfoUrl = "https://api.mobileshop.example/goods/get_comment_info/";
	/**
	 * Message endpoints for customer sessions and mail start here. Several of them have V2 fields
	 * declared further down rather than beside them.
	 */
	public static String customerCreateSessionUrl = "https://api.mobileshop.example/message/customer_create_session/";
	public static String customerGetSessionListUrl = "https://api.mobileshop.example/message/customer_get_session_list/";
	public static String customerGetSessionDetailUrl = "https://api.mobileshop.example/message/customer_get_session_detail/";
	public static String customerGetMailUrl = "https://api.mobileshop.example/message/customer_get_mail/";
	public static String customerGetMailV2Url = "https://api.mobileshop.example/message/customer_get_mail_v2/";
	public static String customerTalkUrl = "https://api.mobileshop.example/message/customer_talk/";
	public static String customerSendTextUrl = "https://api.mobileshop.example/message/customer_send_text/";
	public static String getInquiryListUrl = "https://api.mobileshop.example/shop/get_inquiry_list/";
	public static String getInquiryListV2Url = "https://api.mobileshop.example/shop/get_inquiry_list_v2/";
	/**
	 * Unlike its neighbours, this field name has no Url suffix, so a search for that suffix will
	 * miss it.
	 */
	public static String getFrontPageBanner = "https://api.mobileshop.example/activity/get_front_page_banner/";
	public static String getUserScoreActivityMoneyUrl = "https://api.mobileshop.example/activity/get_user_score_activity_money/";
	public static String drawUserScoreActivityMoneyUrl = "https://api.mobileshop.example/activity/draw_user_score_activity_money/";

	public static String forbidBusinessUrl = "https://api.mobileshop.example/message/customer_forbid_business/";
	public static String forbidBusinessV2Url = "https://api.mobileshop.example/message/customer_forbid_business_v2/";

	public static String getTalkUserInfoUrl = "https://api.mobileshop.example/message/customer_get_talk_user_info/";
	public static String getTalkUserShopInfoUrl = "https://api.mobileshop.example/message/customer_get_talk_user_shop_info/";
	public static String customerCreateSessionV2Url = "https://api.mobileshop.example/message/customer_create_session_v2/";
	public static String customerSendTextV2Url = "https://api.mobileshop.example/message/customer_send_text/";
	public static String customerSendGoodsUrl = "https://api.mobileshop.example/message/customer_send_goods/";
	public static String getBusinessOrderPhoneUrl = "https://api.mobileshop.example/order/get_business_order_phone/";

	public static String getRecommendSessionListV2Url = "https://api.mobileshop.example/message/get_recommend_session_list_v2/";
	public static String getSessionInfosV2Url = "https://api.mobileshop.example/message/get_session_infos_v2/";

	/**
	 * Named in snake case and placed under the coupon path segment, which no other field here
	 * uses.
	 */
	public static String callback_phone_url = "https://api.mobileshop.example/coupon/callback_phone/";

	/**
	 * Foreground flags for three screens. As plain booleans with no volatile or locking here, they
	 * hold whatever the last writer set, from any thread.
	 */
	public static boolean isNewOrderInForeground = false;
	public static boolean isChatInForeground = false;
	public static boolean isPaymentTabResumed = false;
	/**
	 * Null means no message is stored, so readers must check for null before using it as text.
	 */
	public static String lastErrorMessage = null;

}
