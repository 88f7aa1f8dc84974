/*
 * Declares an empty final class with no fields or methods of its own.
 */
package com.bravilia.qianbao;

public final class ReservedHolder {
}
