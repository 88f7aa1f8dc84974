/*
 * A record for one registered tab: its tag, the fragment class to build, and the fragment instance
 * once one exists.
 */
package com.bravilia.qianbao.app.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * tab信息
 */
final class TabInfo {
    final String tag;
    final Class clazz;
    /**
     * Always null here, so tab fragments are instantiated without arguments.
     */
    final Bundle args;
    /**
     * Filled by addTab from an existing fragment with the same tag, or on first selection by
     * TabManager.
     */
    Fragment fragment;
    TabInfo(String tag, Class clz) {
        this.tag = tag;
        this.clazz = clz;
        this.args = null;
    }
}
