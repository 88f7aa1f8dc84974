/*
 * Holds the session_id and icon that ReleaseAskParser reads from a response.
 */
package com.bravilia.qianbao.app.interact;

final class AskInfo {

	final ReleaseAskActivity activity;

	int sessionId;
	String icon;

	AskInfo(ReleaseAskActivity activity) {
		this.activity = activity;
	}
}
