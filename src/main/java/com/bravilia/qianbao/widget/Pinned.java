/*
 * Empty interface with no methods; implementing it only tags a type.
 */
package com.bravilia.qianbao.widget;

public interface Pinned
{
}
