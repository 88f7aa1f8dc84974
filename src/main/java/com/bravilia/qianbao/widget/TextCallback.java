/*
 * Callback interface that receives a single string result through onResult.
 */
package com.bravilia.qianbao.widget;

public interface TextCallback
{

    void onResult(String text);
}
