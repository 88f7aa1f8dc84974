package com.bravilia.qianbao.model;

/**
 * 品牌信息
 */
public final class PairInfo {
    public String brandId;
    public String brandName;
    public String firstLetter;
    public String shopNum;

    public PairInfo() {
        // firstLetter and shopNum start as "" and "0" rather than null, so readers of a new
        // instance see those values until they are set.
        firstLetter = "";
        shopNum = "0";
    }
}
