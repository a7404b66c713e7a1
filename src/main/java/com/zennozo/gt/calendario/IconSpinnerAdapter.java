/*
 * Supplies the icon list's spinner rows, both closed and in the drop-down, giving each row the
 * icon's label and its drawable at the left.
 */
package com.zennozo.gt.calendario;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** The icons as rows of the given layout, a TextView: each icon beside its label. */
public class IconSpinnerAdapter extends ArrayAdapter<IconItem> {

	private final Resources res;

	public IconSpinnerAdapter(Context context, int layout, ArrayList<IconItem> items, Resources res) {
		super(context, layout, items);
		this.res = res;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent inflates a new row or reuses the old one from the given layout; the cast
		// fails unless that layout's root is a TextView.
		TextView row = (TextView) super.getView(position, convertView, parent);
		IconItem item = getItem(position);
		// Replaces the text that ArrayAdapter set from toString with the icon's label.
		row.setText(item.getName());
		row.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(item.getImageResource()), null, null, null);
		return row;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}
}
