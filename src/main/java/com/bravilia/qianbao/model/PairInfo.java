package com.bravilia.qianbao.model;

/**
 * 键值对信息
 */
public final class PairInfo {
    public String name;
    public String value;
    public String extra;
    public String status;

    public PairInfo() {
        // extra and status start as "" and "0" rather than null, so readers of a new instance see
        // those values until they are set.
        extra = "";
        status = "0";
    }
}
