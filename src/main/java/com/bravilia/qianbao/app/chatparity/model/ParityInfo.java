/*
 * Holds one comparison item as a mutable, serializable bean: goods and category identity, seller
 * and shop details, price figures, engagement counters, contact fields, five free-form extras,
 * display flags and two timestamps. Fields are private and go through final accessors that store
 * and return values as given, with no validation and no derived values. incrementClickCount is the
 * only mutator that computes from the current state. No serialVersionUID is declared, so the
 * serialization id is computed from the class structure. Adding, removing or retyping fields
 * therefore changes that id, and instances serialized before the change no longer load.
 */
package com.bravilia.qianbao.app.chatparity.model;

import java.io.Serializable;

/**
 * 比价信息
 *
 */
public final class ParityInfo implements Serializable {

    /**
     * Identifier strings stay null until their setter is called, and nothing here checks their
     * format or uniqueness.
     */
    private String goodsId;
    private String shopName;
    private String brandName;
    /**
     * categoryId and categoryName are set independently, so nothing keeps the id and the name
     * consistent with each other.
     */
    private String categoryId;
    /**
     * 等级
     */
    private int level;
    /**
     * 得分
     */
    private double score;
    /**
     * 标签
     */
    private String tag;
    /**
     * 卖家ID
     */
    private String sellerId;
    /**
     * 卖家名称（昵称）
     */
    private String sellerName;
    /**
     * 咨询类型
     */
    private int type;
    /**
     * 类别名称
     */
    private String categoryName;
    /**
     * 商品名称
     */
    private String goodsName;
    /**
     * 图片链接URL
     */
    private String imageUrl;
    /**
     * 价格
     */
    private double price;

    /**
     * 折扣
     */
    private double discount;

    /**
     * 查看
     */
    private int viewCount;

    /**
     * 回复
     */
    private int replyCount;

    /**
     * 点赞
     */
    private int likeCount;

    /**
     * 状态
     */
    private int status;

    /**
     * The free-text fields from here through extra5 default to null, and no accessor trims them or
     * rejects an empty string.
     */
    private String title;

    private String question;

    private String userId;

    private String address;

    /**
     * phone, email and address are kept as raw strings with no format check.
     */
    private String phone;

    private String email;

    private String remark;

    /**
     * extra1 to extra5 have no meaning fixed by this class; whatever a caller stores is returned
     * unchanged.
     */
    private String extra1;

    private String extra2;

    private String extra3;

    private String extra4;

    private String extra5;

    /**
     * updateTime is a plain long with no unit enforced here and stays 0 until set; setting it
     * never touches createTime, and setting createTime never touches it.
     */
    private long updateTime;

    /**
     * Starts at 0 and changes only through setClickCount or incrementClickCount.
     */
    private int clickCount;

    /**
     * The four flags are independent of each other; for example, setDeleted(true) leaves selected,
     * pinned and visible as they were.
     */
    private boolean selected = false; // 是否被选中

    private boolean pinned = false;  // 是否置顶

    /**
     * Unlike the other three flags, visible starts true, so a freshly built item counts as shown
     * until setVisible(false) is called.
     */
    private boolean visible = true; // 是否显示

    private boolean deleted = false; // 是否被删除

    /**
     * No constructor fills createTime, so it reads 0 until setCreateTime is called.
     */
    private long createTime;

    /**
     * 获取类别名
     */
    public final String getCategoryName() {
        return categoryName;
    }


    /**
     * 获取商品名称
     */
    public final String getGoodsName() {
        return goodsName;
    }


    /**
     * 获取价格
     */
    public final double getPrice() {
        // price and discount are separate doubles, and nothing in this class applies the discount
        // to the price.
        return price;
    }


    /**
     * 获取折扣
     */
    public final double getDiscount() {
        return discount;
    }


    /**
     * 获取查看次数
     */
    public final int getViewCount() {
        return viewCount;
    }

    /**
     * 获取点击数
     */
    public final int getClickCount() {
        return clickCount;
    }

    /**
     * 获取回复
     */
    public final int getReplyCount() {
        return replyCount;
    }


    /**
     * 获取点赞
     */
    public final int getLikeCount() {
        return likeCount;
    }


    /**
     * 获取状态
     */
    public final int getStatus() {
        return status;
    }


    /**
     * 获取等级
     */
    public final int getLevel() {
        return level;
    }

    /**
     * 获取得分
     */
    public final double getScore() {
        return score;
    }


    /**
     * 获取标签
     */
    public final String getTag() {
        return tag;
    }

    /**
     * 获取卖家名称
     */
    public final String getSellerName() {
        return sellerName;
    }

    /**
     * 获取卖家ID
     */
    public final String getSellerId() {
        return sellerId;
    }


    public final void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public final void setQuestion(String question) {
        this.question = question;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public final void setPrice(double price) {
        this.price = price;
    }


    public final void setType(int type) {
        this.type = type;
    }


    public final void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }


    public final void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }


    public final void setDiscount(double discount) {
        this.discount = discount;
    }


    public final void setLevel(int level) {
        this.level = level;
    }


    public final void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }


    /**
     * 获取创建时间
     */
    public final long getCreateTime() {
        return createTime;
    }


    public final void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }


    public final void setPhone(String phone) {
        this.phone = phone;
    }


    public final void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }


    public final void setEmail(String email) {
        this.email = email;
    }


    public final String getCategoryId() {
        return categoryId;
    }


    public final void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }


    public final void setAddress(String address) {
        this.address = address;
    }


    public final String getPhone() {
        return phone;
    }


    public final void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }


    public final void setStatus(int status) {
        this.status = status;
    }


    public final void setRemark(String remark) {
        this.remark = remark;
    }


    public final String getAddress() {
        return address;
    }


    public final void setExtra1(String extra1) {
        this.extra1 = extra1;
    }


    public final String getEmail() {
        return email;
    }


    public final void setExtra2(String extra2) {
        this.extra2 = extra2;
    }


    public final String getRemark() {
        return remark;
    }


    public final void setExtra3(String extra3) {
        this.extra3 = extra3;
    }


    public final String getExtra1() {
        return extra1;
    }


    public final void setExtra4(String extra4) {
        this.extra4 = extra4;
    }


    public final String getExtra2() {
        return extra2;
    }


    public final void setExtra5(String extra5) {
        this.extra5 = extra5;
    }


    public final String getExtra3() {
        return extra3;
    }


    public final void setTag(String tag) {
        this.tag = tag;
    }


    public final String getExtra4() {
        return extra4;
    }


    public final void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }


    public final String getExtra5() {
        return extra5;
    }


    public final void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }


    public final void setBrandName(String brandName) {
        this.brandName = brandName;
    }


    public final void setShopName(String shopName) {
        this.shopName = shopName;
    }


    public final void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }


    public final void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }


    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }


    public final void setUserId(String userId) {
        this.userId = userId;
    }


    public final String getBrandName() {
        return brandName;
    }


    public final void setScore(double score) {
        this.score = score;
    }


    public final int getType() {
        return type;
    }


    public final String getShopName() {
        return shopName;
    }


    public final String getGoodsId() {
        return goodsId;
    }


    public final String getImageUrl() {
        return imageUrl;
    }


    public final String getUserId() {
        return userId;
    }


    /**
     * 增加点击数
     */
    public final void incrementClickCount() {
        // Each call raises the count by exactly one, so 4 becomes 5; at Integer.MAX_VALUE the next
        // call wraps to Integer.MIN_VALUE.
        clickCount++;
    }

    public final String getQuestion() {
        return question;
    }

    public final long getUpdateTime() {
        return updateTime;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final boolean isPinned() {
        return pinned;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final boolean isDeleted() {
        return deleted;
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getTitle() {
        return title;
    }


}
