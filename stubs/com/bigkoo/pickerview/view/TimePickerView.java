// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview.view): a dialog with
// the platform's date picker (when year, month or day is picked) and time picker (when hours or
// minutes are), limited to the range and set to the given date; 确定 reports the picked time to
// the listener, 取消 closes it. Seconds are always 0.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {

    private final AlertDialog mDialog;

    public TimePickerView(Context context, OnTimeSelectListener listener, Calendar startDate, Calendar endDate,
                          Calendar date, boolean[] type) {
        Calendar initial = date != null ? (Calendar) date.clone() : Calendar.getInstance();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        DatePicker datePicker = null;
        if (type[0] || type[1] || type[2]) {
            datePicker = new DatePicker(context);
            if (startDate != null) {
                datePicker.setMinDate(startDate.getTimeInMillis());
            }
            if (endDate != null) {
                datePicker.setMaxDate(endDate.getTimeInMillis());
            }
            datePicker.updateDate(initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
            content.addView(datePicker);
        }
        TimePicker timePicker = null;
        if (type[3] || type[4]) {
            timePicker = new TimePicker(context);
            timePicker.setIs24HourView(true);
            timePicker.setHour(initial.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(initial.get(Calendar.MINUTE));
            content.addView(timePicker);
        }
        DatePicker dates = datePicker;
        TimePicker times = timePicker;
        mDialog = new AlertDialog.Builder(context)
                .setView(content)
                .setPositiveButton("确定", (dialog, which) -> {
                    Calendar picked = (Calendar) initial.clone();
                    if (dates != null) {
                        picked.set(dates.getYear(), dates.getMonth(), dates.getDayOfMonth());
                    }
                    picked.set(Calendar.HOUR_OF_DAY, times != null ? times.getHour() : 0);
                    picked.set(Calendar.MINUTE, times != null ? times.getMinute() : 0);
                    picked.set(Calendar.SECOND, 0);
                    picked.set(Calendar.MILLISECOND, 0);
                    // The dialog's layout is passed as the view; PickerView passes the view given
                    // to show(View), and null after show().
                    listener.onTimeSelect(picked.getTime(), content);
                })
                .setNegativeButton("取消", null)
                .create();
    }

    public void show() {
        mDialog.show();
    }
}
