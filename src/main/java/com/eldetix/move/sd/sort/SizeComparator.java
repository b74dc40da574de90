/*
 * Orders AppItems by size, and sortOrder scales the sign. For sizes 10 and 30, sortOrder 1 gives
 * -1 (ascending) and -1 gives 1 (descending). A sortOrder of 0 makes every pair equal.
 */
package com.eldetix.move.sd.sort;

import com.eldetix.move.sd.data.AppItem;

import java.util.Comparator;

public class SizeComparator implements Comparator {
	
	int sortOrder;
	
	public SizeComparator(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		
		return compareBySize((AppItem)arg0, (AppItem)arg1);
	}
	
	public int compareBySize(AppItem item1, AppItem item2) {
		int compareValue = item1.size == item2.size ? 0 : (item1.size < item2.size ? -1 : 1);
		compareValue = compareValue * sortOrder;
		return compareValue;
	}

}
