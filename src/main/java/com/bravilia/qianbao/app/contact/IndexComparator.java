package com.bravilia.qianbao.app.contact;

import com.bravilia.qianbao.model.PairInfo;

import java.util.Comparator;

/**
 * Orders entries by their firstLetter string, with "@" always first and "#" always last; equal
 * letters compare equal. A null firstLetter throws.
 */
public final class IndexComparator implements Comparator
{
	@Override
	public final int compare(Object lhs, Object rhs)
	{
		PairInfo first = (PairInfo) lhs;
		PairInfo second = (PairInfo) rhs;
		if (first.firstLetter.equals(second.firstLetter))
		{
			return 0;
		}
		// When first is "@" and second is "#", this branch wins and returns -1.
		if ("@".equals(first.firstLetter) || "#".equals(second.firstLetter))
		{
			return -1;
		}
		if ("#".equals(first.firstLetter) || "@".equals(second.firstLetter))
		{
			return 1;
		}
		else
		{
			return first.firstLetter.compareTo(second.firstLetter);
		}
	}
}
