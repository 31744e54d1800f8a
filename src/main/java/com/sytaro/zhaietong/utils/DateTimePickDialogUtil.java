/*
 * Shows a dialog with a date picker and a 24-hour time picker, both set from the initial text or
 * from the current time. On 确定 it writes the chosen minute back to a TextView as "yyyy-MM-dd
 * HH:mm". The constructor only stores the activity and the initial text. Each dateTimePicKDialog
 * call inflates a fresh layout and builds and shows a new dialog.
 */
package com.sytaro.zhaietong.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sytaro.zhaietong.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择对话框, 选定后把 "yyyy-MM-dd HH:mm" 写入给定的 TextView
 */
public class DateTimePickDialogUtil {
	private static final String FORMAT = "yyyy-MM-dd HH:mm";
	private final Activity activity;
	private final String initDateTime;

	/**
	 * @param initDateTime 初始时间("yyyy-MM-dd HH:mm"), 空或读不出时取当前时间
	 */
	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	public AlertDialog dateTimePicKDialog(final TextView inputDate) {
		View view = activity.getLayoutInflater().inflate(R.layout.common_datetime, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datepicker);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timepicker);
		// One formatter both parses the initial text and formats the result, so text written back
		// can seed a later dialog unchanged.
		final SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.CHINA);
		Calendar calendar = Calendar.getInstance();
		try {
			// A null text, or one lacking the hour and minute, makes parse throw; the calendar
			// then stays at the current time.
			calendar.setTime(format.parse(initDateTime));
		} catch (Exception e) {
			// 没有初始时间: 用当前时间
		}
		// Calendar.MONTH is zero-based, as DatePicker's month is, so it is passed through
		// unchanged.
		datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle("选择时间")
				.setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						Calendar c = Calendar.getInstance();
						// Seconds are set to 0. The pattern drops seconds and milliseconds anyway.
						c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
						inputDate.setText(format.format(c.getTime()));
					}
				})
				.setNegativeButton("取消", null)
				.show();
		// The builder chain has already shown the dialog. 取消 closes it and leaves the TextView
		// untouched.
		return dialog;
	}
}
