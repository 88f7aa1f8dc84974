/*
 * Runs on the UI thread after an unread-count change: types 10, 13, 14 and 15 reload the list, 11
 * and 12 also scroll to the top, and other types do nothing.
 */
package com.bravilia.qianbao.app;

final class ParityChatRefreshRunnable implements Runnable {
	final ParityChatFragment fragment;
	
	private final int type;
	
	ParityChatRefreshRunnable(ParityChatFragment fragment, int type) {
		this.fragment = fragment;
		this.type = type;
	}
	
	@Override
    public final void run() {
		switch (type) {
		case 10:
		case 13:
		case 14:
		case 15:
			fragment.loadItems();
			break;
		case 11:
		case 12:
			fragment.loadItems();
			fragment.listView.setSelection(0);
			break;
		default:
	    	break;
		}
    }
}
