package com.zenlevio.dtidoctor.ui.date_time;

import android.content.Context;
import android.widget.DatePicker;
import android.widget.FrameLayout;

/**
 * A date-only picker (the date half of DateTimePickerHaveHour); the listener interface of
 * DateTimePickerHaveHour names it in its date-only callback.
 */
public class DateTimePicker extends FrameLayout {

	public DateTimePicker(Context context) {
		super(context);
		addView(new DatePicker(context));
	}
}
