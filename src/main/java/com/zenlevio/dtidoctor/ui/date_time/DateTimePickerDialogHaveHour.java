/*
 * Shows a DateTimePickerHaveHour inside an AlertDialog, keeps the chosen year, month, day, hour
 * and minute in a Calendar, and hands that moment to an OnDateTimeSetListener as epoch
 * milliseconds. The picker's change callback updates the Calendar and the title on every change,
 * and the first button's click then reads the Calendar.
 */
package com.zenlevio.dtidoctor.ui.date_time;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateUtils;

import java.util.Calendar;

public class DateTimePickerDialogHaveHour extends AlertDialog implements
		DialogInterface.OnClickListener {

	private DateTimePickerHaveHour mDateTimePicker;
	private OnDateTimeSetListener mOnDateTimeSetListener;
	/**
	 * Starts at the current time but the constructor overwrites it with the given date. Later only
	 * year, month, day, hour and minute change, so the seconds and milliseconds of the initial
	 * date carry through: 10:30:45.500 picked as 11:00 yields 11:00:45.500.
	 */
	private Calendar mDate = Calendar.getInstance();
	private int id;

	public interface OnDateTimeSetListener {
		void OnDateTimeSet(AlertDialog dialog, long date);
	}

	public DateTimePickerDialogHaveHour(Context context, long date) {
		super(context);
		mDateTimePicker = new DateTimePickerHaveHour(context, date);
		setView(mDateTimePicker);
		mDateTimePicker
				.setOnDateTimeChangedListener(new DateTimePickerHaveHour.OnDateTimeChangedListener() {
					public void onDateTimeChanged(DateTimePickerHaveHour view,
							int year, int month, int day, int hour, int minute) {
						mDate.set(Calendar.YEAR, year);
						mDate.set(Calendar.MONTH, month);
						mDate.set(Calendar.DATE, day);
						// HOUR_OF_DAY takes 0-23, so the picker's hour is stored as a 24-hour
						// value.
						mDate.set(Calendar.HOUR_OF_DAY, hour);
						mDate.set(Calendar.MINUTE, minute);
						updateTitle(mDate.getTimeInMillis());
					}

					// The date-only overload is left empty, so such changes neither touch mDate
					// nor retitle the dialog.
					@Override
					public void onDateTimeChanged(DateTimePicker view,
							int year, int month, int dayOfMonth) {
					}

				});
		setButton("确定", this);
		// With a null listener this button only dismisses the dialog, so onClick runs for the
		// first button only.
		setButton2("取消",(DialogInterface.OnClickListener) null);
		// The title is set here from the initial date, so it is correct before the picker reports
		// any change.
		mDate.setTimeInMillis(date);
		updateTitle(mDate.getTimeInMillis());

	}

	private void updateTitle(long date) {
		// The title shows weekday, date, year and time together.
		int flag= DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE;
		setTitle(DateUtils.formatDateTime(this.getContext(),
						date,flag ));
	}

	public void setOnDateTimeSetListener(OnDateTimeSetListener callBack) {
		mOnDateTimeSetListener = callBack;
	}

	public void onClick(DialogInterface arg0, int arg1) {
		if (mOnDateTimeSetListener != null) {
			mOnDateTimeSetListener.OnDateTimeSet(this, mDate.getTimeInMillis());
		}

	}
}
