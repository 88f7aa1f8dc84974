/*
 * One row of the parity list; type selects the row kind and sortKey its position.
 */
package com.bravilia.qianbao.app;

final class ParityChatItem {
	final ParityChatFragment fragment;
	
	String title;
	 long sortKey;
	Object payload;
	int type;
	String subtitle;
	String iconUrl;
	long downTime;
	
	ParityChatItem(ParityChatFragment fragment) {
		this.fragment = fragment;
	}
}
