package com.bravilia.qianbao.model;

import java.util.ArrayList;

/**
 * 列表信息封装类
 */
public final class ListHolder {
    /**
     * 列表项
     */
    public ArrayList items;
}
