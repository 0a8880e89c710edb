/*
 * Builds one child per adapter item on the first layout after an adapter is set, then places the
 * children left to right, starting from a scroll offset. A GestureDetector turns drags into a new
 * offset and taps into item clicks. onScroll clamps desplazamiento and requests a layout. onLayout
 * then repositions every child and recomputes anchoTotal, which the next onScroll uses as its
 * upper bound. setAdapter drops the old children so that the next layout rebuilds them.
 */
package com.valdenor.android.thereader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays the adapter's views side by side, scrolls sideways when they don't fit, and reports a tap
 * on a child to the OnItemClickListener with its position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Pixels scrolled past the left edge, kept between 0 and anchoTotal minus the view's width.
	 */
	private int desplazamiento = 0;
	/**
	 * Sum of all the children's measured widths from the last layout. It is 0 until the first
	 * layout, so scrolling does nothing before then.
	 */
	private int anchoTotal = 0;
	private GestureDetector gestos;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestos = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event is what lets the detector receive the rest of the
				// gesture.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				int maximo = Math.max(0, anchoTotal - getWidth());
				// distanceX is positive when the finger moves left. For example, anchoTotal 900
				// and width 300 give maximo 600, so offset 590 plus 20 clamps to 600.
				desplazamiento = Math.min(maximo, Math.max(0, desplazamiento + (int) distanceX));
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View hijo = getChildAt(i);
					if (e.getX() >= hijo.getLeft() && e.getX() < hijo.getRight()) {
						// The child index equals the adapter position, because onLayout adds the
						// children in adapter order.
						return performItemClick(hijo, i, mAdapter.getItemId(i));
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null)
			return;
		int alto = bottom - top;
		if (getChildCount() == 0) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				addViewInLayout(mAdapter.getView(i, null, this), -1,
						new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
			}
		}
		int x = -desplazamiento;
		for (int i = 0; i < getChildCount(); i++) {
			View hijo = getChildAt(i);
			hijo.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(alto, MeasureSpec.EXACTLY));
			hijo.layout(x, 0, x + hijo.getMeasuredWidth(), alto);
			x += hijo.getMeasuredWidth();
		}
		// x ends at the total width minus the offset, so adding the offset back gives the full
		// width. For example, offset 100 and widths 400 and 500 end x at 800, which gives
		// anchoTotal 900.
		anchoTotal = x + desplazamiento;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestos.onTouchEvent(event);
	}
}
