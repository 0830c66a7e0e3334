/*
 * Groups references to one row's widgets plus an int position. Every field is reachable within the
 * package, and img and mCheckBox are public for use from other packages.
 */
package com.brirolio.caramaps;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {

	protected View v;
	protected TextView text;
	protected TextView text2;
	protected TextView mNew;
	protected TextView type;
	protected Button button;
	protected TextView distance;
	public ImageView img;
	
	protected ImageView img2;
	protected ImageView mHeart1,mHeart2,mHeart3,mHeart4,mHeart5;
	
	protected int pos;
	public CheckBox mCheckBox;
}
