package com.bravilia.qianbao.app.pay.model;

import java.io.Serializable;

/**
 * A clerk as the sales-info reply describes him: name, phone, brand and shop, and whether paying
 * him earns the subsidy.
 */
public final class SalesInfo implements Serializable {
    public String categoryName;
    public String name;
    public int channelId;
    public int userState;
    public String brandName;
    public String shopName;
    /**
     * Numeric ids here, unlike the string ids of BrandShopItem; both stay 0 unless set.
     */
    public int brandId;
    public int shopId;
    /** The clerk's phone, which is also his sales id. */
    public String telephone;
    /** A partner clerk: paying him earns the 5% subsidy. */
    public boolean subsidyEnabled;
    /** Only on trial as a partner. */
    public boolean isTrial;
    public boolean hasShop;
}
