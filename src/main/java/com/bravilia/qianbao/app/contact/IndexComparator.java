package com.bravilia.qianbao.app.contact;

import com.bravilia.qianbao.model.PairInfo;

import java.util.Comparator;

/**
 * Orders entries by their extra string, with "@" always first and "#" always last; equal extras
 * compare equal. A null extra throws.
 */
public final class IndexComparator implements Comparator
{
	@Override
	public final int compare(Object lhs, Object rhs)
	{
		PairInfo first = (PairInfo) lhs;
		PairInfo second = (PairInfo) rhs;
		if (first.extra.equals(second.extra))
		{
			return 0;
		}
		// When first is "@" and second is "#", this branch wins and returns -1.
		if ("@".equals(first.extra) || "#".equals(second.extra))
		{
			return -1;
		}
		if ("#".equals(first.extra) || "@".equals(second.extra))
		{
			return 1;
		}
		else
		{
			return first.extra.compareTo(second.extra);
		}
	}
}
