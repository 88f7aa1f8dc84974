package com.bravilia.qianbao.util;

/**
 * 状态回调
 */
public interface StatusCallback {
    /**
     * 当状态发生改变的时候
     *
     * @param showdialog 是否显示弹出对话框
     * @param status     状态值
     */
    void onStatusChanged(boolean showdialog, int status);
}
