package com.zenlevio.dtidoctor.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.zenlevio.dtidoctor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel: the items of a WheelAdapter, the current one in the middle between two lines.
 * Dragging moves the wheel one item per item height; a tap above or below the middle moves to the
 * tapped item. Changing listeners hear every change of the current item, scrolling listeners the
 * start and end of each touch.
 */
public class WheelView extends View {

	/** Items shown at once (the current one and two on each side) */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem = 0;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private int itemHeight;
	private int touchSlop;

	/** Touch state: where the touch began, and the drag not yet turned into whole items */
	private float downY;
	private float lastY;
	private float scrollOffset;
	private boolean dragging;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				context.getResources().getDisplayMetrics());
		itemPaint.setTextSize(textSize);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		itemPaint.setColor(context.getResources().getColor(R.color.wheel_text_normal));
		currentPaint.setTextSize(textSize * 1.15f);
		currentPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint.setColor(context.getResources().getColor(R.color.black));
		linePaint.setColor(context.getResources().getColor(R.color.titlebar));
		linePaint.setStrokeWidth(2);
		itemHeight = (int) (textSize * 2.5f);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Sets the items; the first one becomes current.
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		currentItem = 0;
		scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * The text of the current item, or null without items.
	 */
	public String getCurrentItemValue() {
		if (adapter == null) {
			return null;
		}
		return adapter.getItem(currentItem);
	}

	/**
	 * Makes index current (ignored outside the items) and tells the changing listeners.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		if (index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		invalidate();
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, currentItem);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		if (adapter == null) {
			return;
		}
		int count = adapter.getItemsCount();
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			Paint paint = (i == 0 && Math.abs(scrollOffset) < itemHeight / 2f) ? currentPaint : itemPaint;
			float baseline = centerY + i * itemHeight + scrollOffset
					- (paint.descent() + paint.ascent()) / 2f;
			canvas.drawText(text, centerX, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			lastY = downY;
			scrollOffset = 0;
			dragging = false;
			getParent().requestDisallowInterceptTouchEvent(true);
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				scrollOffset += event.getY() - lastY;
				// A drag down shows earlier items, a drag up later ones.
				while (scrollOffset > itemHeight / 2f && currentItem > 0) {
					scrollOffset -= itemHeight;
					setCurrentItem(currentItem - 1);
				}
				while (scrollOffset < -itemHeight / 2f && currentItem < adapter.getItemsCount() - 1) {
					scrollOffset += itemHeight;
					setCurrentItem(currentItem + 1);
				}
				invalidate();
			}
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!dragging && event.getAction() == MotionEvent.ACTION_UP) {
				// A tap: move to the tapped item.
				int rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
				int index = Math.max(0, Math.min(adapter.getItemsCount() - 1, currentItem + rows));
				setCurrentItem(index);
			}
			scrollOffset = 0;
			dragging = false;
			invalidate();
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
