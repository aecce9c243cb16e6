/*
 * An AlertDialog subclass whose protected constructor only passes the context to the superclass.
 */
package com.zenlevio.dtidoctor.ui.date_time;

import android.app.AlertDialog;
import android.content.Context;

public class DateAndTimePicker extends AlertDialog {
    protected DateAndTimePicker(Context context) {

        super(context);

    }
}
