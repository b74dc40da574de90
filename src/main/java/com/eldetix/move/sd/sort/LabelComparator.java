/*
 * Orders AppItem objects by label using the default locale's Collator, with sortOrder setting the
 * direction.
 */
package com.eldetix.move.sd.sort;

import android.util.Log;

import com.eldetix.move.sd.data.AppItem;

import java.text.Collator;
import java.util.Comparator;

public final class LabelComparator implements Comparator {

	int sortOrder;
	Collator collator;
	
	public LabelComparator(int sortOrder) {
		this.sortOrder = sortOrder;
		collator = Collator.getInstance();
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		
		return compareLabels((AppItem)arg0, (AppItem)arg1);
	}
	
	public int compareLabels(AppItem item1, AppItem item2) {
		// An item without a label is compared by its package name instead.
		String label1 = item1.label == null ? item1.packageName : item1.label.toString();
		String label2 = item2.label == null ? item2.packageName : item2.label.toString();

		// sortOrder scales the result: 1 keeps ascending order and -1 reverses it. For example,
		// the negative result for "Alpha" against "Beta" becomes positive with -1.
		int compareValue = collator.compare(label1, label2) * sortOrder;
		
		Log.d("","label compare "+compareValue+" "+item1.label+" "+item2.label);

		return compareValue;
		
	}

}
