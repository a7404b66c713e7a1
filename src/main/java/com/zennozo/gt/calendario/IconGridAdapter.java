/*
 * Shows the icon list as square images for a RecyclerView grid, and draws the position given at
 * construction on a light grey ground. The selection is final, so marking a different icon needs a
 * new adapter.
 */
package com.zennozo.gt.calendario;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/** The icons as a grid of images, the selected one on a grey ground. */
public class IconGridAdapter extends RecyclerView.Adapter<IconGridAdapter.Holder> {

	static class Holder extends RecyclerView.ViewHolder {
		Holder(ImageView view) {
			super(view);
		}
	}

	private final Context context;
	private final ArrayList<IconItem> icons;
	private final int selected;

	public IconGridAdapter(Context context, ArrayList<IconItem> icons, int selected) {
		this.context = context;
		this.icons = icons;
		this.selected = selected;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		ImageView image = new ImageView(context);
		// 48 density-independent pixels converted to physical pixels. At density 2 this is 96 px,
		// and the padding below is 96 / 6 = 16 px on each side.
		int size = (int) (48 * context.getResources().getDisplayMetrics().density);
		image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
		image.setPadding(size / 6, size / 6, size / 6, size / 6);
		return new Holder(image);
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		ImageView image = (ImageView) holder.itemView;
		image.setImageResource(icons.get(position).getImageResource());
		// The background is set on every bind, so a recycled view never carries the grey ground
		// over to another position.
		image.setBackgroundColor(position == selected ? Color.LTGRAY : Color.TRANSPARENT);
	}

	@Override
	public int getItemCount() {
		return icons.size();
	}
}
