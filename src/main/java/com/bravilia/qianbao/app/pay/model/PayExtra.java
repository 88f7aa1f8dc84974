/*
 * Plain Serializable holder of shop, sales and contact fields, so it can be put into an Intent or
 * Bundle extra.
 */
package com.bravilia.qianbao.app.pay.model;

import java.io.Serializable;

public final class PayExtra implements Serializable {
    public String category;
    public String name;
    public String phone;
    public String salesId;
    public String address;
    public int shopId;
    public String title;
    public String shopName;
}
