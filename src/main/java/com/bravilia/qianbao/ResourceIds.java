/*
 * Four public static int arrays of resource ids, named for styleable, title, indicator and banner
 * attributes. The array references are final, but any caller can still reassign their elements.
 */
package com.bravilia.qianbao;

public final class ResourceIds {
	public final static int styleableAttrs[] = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
			0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
			0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
			0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
			0x7f010010, 0x7f010011, 0x7f010012 };

	public final static int titleAttrs[] = { 0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b,
			0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020 };

	public final static int indicatorAttrs[] = { 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017 };

	public final static int bannerAttrs[] = { 0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024 };
}
