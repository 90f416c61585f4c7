/*
 * An auto-complete text field that fills itself from a chosen suggestion by reading that
 * suggestion map's "txt" entry.
 */
package com.dalmeno.pharamapp.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import java.util.HashMap;

public class CustomAutoCompleteTextView extends AutoCompleteTextView {

	public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	protected CharSequence convertSelectionToString(Object selectedItem) {
		// Every suggestion item must be a HashMap, or this cast throws ClassCastException.
		HashMap hm = (HashMap) selectedItem;
		return (CharSequence) hm.get("txt");
	}
}
