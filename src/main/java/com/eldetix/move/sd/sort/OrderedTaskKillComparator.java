/*
 * Compares TaskKillAppData entries by their size field, scaled by sortOrder to choose the
 * direction.
 */
package com.eldetix.move.sd.sort;

import com.eldetix.move.sd.data.TaskKillAppData;

import java.util.Comparator;

public class OrderedTaskKillComparator implements Comparator{
	int sortOrder;
	
	public OrderedTaskKillComparator(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		
		return compareByValue((TaskKillAppData)arg0, (TaskKillAppData)arg1);
	}
	
	public int compareByValue(TaskKillAppData item1, TaskKillAppData item2) {
		// Uses an explicit three-way test rather than subtraction. Sizes 5 and 9 give -1, which a
		// sortOrder of -1 turns into 1.
		int compareValue = item1.size == item2.size ? 0 : (item1.size < item2.size ? -1 : 1);
		compareValue = compareValue * sortOrder;
		return compareValue;
	}

}
