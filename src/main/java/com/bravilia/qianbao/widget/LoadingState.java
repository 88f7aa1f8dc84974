/*
 * Six display states; RetryClickListener sets SHOW_LOADING, and SettingsClickListener acts only on
 * SHOW_FAILURE.
 */
package com.bravilia.qianbao.widget;

public enum LoadingState {
  SHOW_LOADING, SHOW_FAILURE, SHOW_DEFAULT_PARITY, SHOW_DEFAULT_CHATS, SHOW_DEFAULT_MSG, SHOW_DEFAULT_NO_RECORD
}
