/*
 * Declares no methods; implementing it places no requirement on a class.
 */
package com.bravilia.qianbao.widget;

public interface ItemCallback {

}
