/*
 * Package-private empty interface with no methods; implementing it only tags a type.
 */
package com.bravilia.qianbao.widget;

interface Stamped
{
}
