/*
 * A base activity for screens whose content area switches between tab fragments through a
 * TabManager. The manager is created on demand, and tabs can be registered only after that. Around
 * resume, the activity flips the manager between committing with commit and committing while
 * allowing state loss.
 */
package com.bravilia.qianbao.app.base;

import android.os.Bundle;

/***
 * 支持Tab功能的Activity基类
 */
public abstract class BaseFragmentTabActivity extends BaseFragmentActivity implements TabChangeListener {

    /**
     * Stays null until initTabManager runs; addTab throws if it is still null.
     */
    protected TabManager tabManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onTabSelected(String tag) {
    }

    /**
     * Call initTabManager first; otherwise this throws, as the message says.
     */
    public final void addTab(String tag, Class<?> clss) {
        if (tabManager == null)
            throw new NullPointerException("mTabManager can't for null,Should be call initTabManager(int containerId,boolean isHideOrDetach) method");
        tabManager.addTab(tag, clss);
    }

    @Override
    protected void onPostResume() {
        // Flips back to state-loss commits once resuming ends, before the super call.
        if (tabManager != null) {
            tabManager.setCommitNow(false);
        }
        super.onPostResume();
    }
    @Override
    protected void onResume() {
        // This is set before super.onResume, so tab transactions made during resume use a plain
        // commit.
        if(tabManager != null){
            tabManager.setCommitNow(true);
        }
        super.onResume();
    }
    @Override
    public final void onTabReselected(String tag) {
    }

    @Override
    public final void onTabUnselected(String tag) {
    }
    /**
     * TabManager looks up R.id.container when it is built, so call this after setContentView or it
     * throws IllegalStateException.
     */
    public final void initTabManager() {
        tabManager = new TabManager(this);
    }

    public final TabManager getTabManager() {
        return tabManager;
    }

}
