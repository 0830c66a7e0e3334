/*
 * Check box that shows its state through its background, switching to the select or deselect
 * drawable each time setChecked runs, before the usual check handling.
 */
package com.brirolio.caramaps.geocustomcomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.brirolio.caramaps.R;

public class CustomCheckBox  extends CheckBox {
	
	public CustomCheckBox(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	@Override
	public void setChecked(boolean t) {
		if (t)
			this.setBackgroundResource(R.drawable.select);
		else
			this.setBackgroundResource(R.drawable.deselect);
		super.setChecked(t);
	}
}
