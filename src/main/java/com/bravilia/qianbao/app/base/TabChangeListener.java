/*
 * Callbacks that the tab bar, TabManager, the hosting activity and tab fragments share to pass tab
 * changes by tag.
 */
package com.bravilia.qianbao.app.base;

/***
 * tab 切换回调接口
 */
public interface TabChangeListener {
	void onTabSelected(String tag);

	void onTabReselected(String tag);

	void onTabUnselected(String tag);


}
