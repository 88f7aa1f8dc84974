/*
 * Two-button click callback that dialog listeners invoke after dismissing.
 */
package com.bravilia.qianbao.util;

public interface ActionCallback {
	void onRightClick();

	void onLeftClick();
}
