/*
 * A GestureDetector sees every touch the list passes to its intercept hook. A completed tap is
 * reported from onInterceptTouchEvent and consumed there, while a long press is reported from
 * inside the detector. Touches that land between children call nothing.
 */
package com.zennozo.gt.calendario;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/** Turns taps and long presses on a RecyclerView's items into calls with the item's position. */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

	public interface ItemClickCallback {
		void onItemClick(View view, int position);

		void onItemLongClick(View view, int position);
	}

	private final ItemClickCallback callback;
	private final GestureDetector detector;

	public RecyclerItemClickListener(Context context, final RecyclerView list, final ItemClickCallback callback) {
		this.callback = callback;
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Returning true makes detector.onTouchEvent report true on a tap's up event, and
				// that is what triggers onItemClick.
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				View child = list.findChildViewUnder(e.getX(), e.getY());
				if (child != null) {
					// getChildAdapterPosition gives -1 when the child has no adapter position, for
					// example during a layout change.
					callback.onItemLongClick(child, list.getChildAdapterPosition(child));
				}
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView list, MotionEvent e) {
		View child = list.findChildViewUnder(e.getX(), e.getY());
		// The child under the touch is found before the detector runs. Returning true consumes the
		// tap, so the child gets no click of its own.
		if (detector.onTouchEvent(e) && child != null) {
			callback.onItemClick(child, list.getChildAdapterPosition(child));
			return true;
		}
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView list, MotionEvent e) {
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallow) {
	}
}
