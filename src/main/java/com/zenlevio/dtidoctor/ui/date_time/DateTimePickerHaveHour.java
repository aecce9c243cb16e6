/*
 * Builds a vertical LinearLayout with a DatePicker above a TimePicker, both set from a Calendar
 * filled with the given milliseconds in the default time zone. Every date or time change runs the
 * private onDateTimeChanged, which forwards the values of both pickers to the listener when one is
 * set.
 */
package com.zenlevio.dtidoctor.ui.date_time;

import android.content.Context;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * A date picker above a 24-hour time picker, starting at the given time (milliseconds). Every change
 * of either reports the whole date and time (month counted from 0) to the OnDateTimeChangedListener.
 */
public class DateTimePickerHaveHour extends FrameLayout {

	private final DatePicker mDatePicker;
	private final TimePicker mTimePicker;
	private OnDateTimeChangedListener mOnDateTimeChangedListener;

	/**
	 * This class only calls the first method. The DateTimePicker variant is never called from
	 * here, but implementers must still provide it.
	 */
	public interface OnDateTimeChangedListener {
		/** Date and time of a DateTimePickerHaveHour */
		void onDateTimeChanged(DateTimePickerHaveHour view, int year, int month, int day,
				int hour, int minute);

		/** Date of a DateTimePicker */
		void onDateTimeChanged(DateTimePicker view, int year, int month, int dayOfMonth);
	}

	public DateTimePickerHaveHour(Context context, long date) {
		super(context);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(date);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);

		mDatePicker = new DatePicker(context);
		// Calendar.MONTH counts from 0, the same base DatePicker expects, so a time in March gives
		// 2.
		mDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear,
							int dayOfMonth) {
						onDateTimeChanged();
					}
				});

		mTimePicker = new TimePicker(context);
		mTimePicker.setIs24HourView(true);
		mTimePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		// The starting hour and minute are set before the time listener is attached, so these
		// initial values do not reach onDateTimeChanged.
		mTimePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				onDateTimeChanged();
			}
		});

		layout.addView(mDatePicker);
		layout.addView(mTimePicker);
		addView(layout);
	}

	public void setOnDateTimeChangedListener(OnDateTimeChangedListener callback) {
		// A null callback turns reporting off, because onDateTimeChanged checks for it.
		mOnDateTimeChangedListener = callback;
	}

	private void onDateTimeChanged() {
		if (mOnDateTimeChangedListener != null) {
			// Both pickers are read fresh each time, so a minute change also reports the current
			// date. For example, changing the minute to 30 on 5 May reports the year, 4, 5, the
			// hour and 30.
			mOnDateTimeChangedListener.onDateTimeChanged(this, mDatePicker.getYear(),
					mDatePicker.getMonth(), mDatePicker.getDayOfMonth(),
					mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
		}
	}
}
