/*
 * Shows a dialog with two 24-hour time pickers, both preset to the same hour and minute, and hands
 * both chosen times to an OnTimeSetListener when the positive button is pressed. The constructor
 * inflates the layout and keeps the two pickers in final fields. onClick routes the positive
 * button to tryNotifyDateSet, which reads both pickers. Picker values are written to the
 * saved-state Bundle and read back from it under four fixed keys, so they survive the dialog being
 * recreated.
 */
package com.sytaro.zhaietong.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;

import com.sytaro.zhaietong.R;

public class DoubleTimePickerDialog extends AlertDialog implements
        DialogInterface.OnClickListener, TimePicker.OnTimeChangedListener {
    /**
     * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState; renaming a key on only
     * one side makes the restore read 0.
     */
    private static final String START_HOUR = "start_hour";
    private static final String START_MINUTE = "start_minute";
    private static final String END_HOUR = "end_hour";
    private static final String END_MINUTE = "end_minute";
    private final TimePicker mTimePicker_start;
    private final TimePicker mTimePicker_end;
    /**
     * May be null, in which case confirming only closes the dialog and reports nothing.
     */
    private final OnTimeSetListener mCallBack;

    @Override
    public void onTimeChanged(TimePicker timePicker, int hour, int minute) {
        // The picker is chosen by view id; any id other than the start picker's is treated as the
        // end picker.
        if (timePicker.getId() == R.id.timePickerStart) {
            mTimePicker_start.setCurrentHour(hour);
            mTimePicker_start.setCurrentMinute(minute);
        } else {
            mTimePicker_end.setCurrentHour(hour);
            mTimePicker_end.setCurrentMinute(minute);
        }
    }

    public interface OnTimeSetListener {
        /**
         * Receives both pickers with their hours (0 to 23, since both use 24-hour view) and their
         * minutes.
         */
        void onTimeSet(TimePicker view, int start_hour, int start_minute, TimePicker view2, int end_hour, int end_minute);
    }

    public DoubleTimePickerDialog(Context context, int theme,
                                  OnTimeSetListener callBack, int hourOfDay, int minute) {
        super(context, theme);
        mCallBack = callBack;
        Context mContext = getContext();
        this.setButton(BUTTON_POSITIVE, "确定", this);
        this.setButton(BUTTON_NEGATIVE, "取消", this);
        this.setIcon(0);
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.time_picker_dialog, null);
        setView(view);
        mTimePicker_start = (TimePicker) view.findViewById(R.id.timePickerStart);
        mTimePicker_start.setIs24HourView(true);
        // Start and end both begin at hourOfDay:minute, so arguments 9 and 30 show 09:30 in each
        // picker.
        mTimePicker_start.setCurrentHour(hourOfDay);
        mTimePicker_start.setCurrentMinute(minute);
        mTimePicker_end = (TimePicker) view.findViewById(R.id.timePickerEnd);
        mTimePicker_end.setIs24HourView(true);
        mTimePicker_end.setCurrentHour(hourOfDay);
        mTimePicker_end.setCurrentMinute(minute);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button reports a result; the negative button adds no action here.
        switch (which) {
            case BUTTON_POSITIVE:
                tryNotifyDateSet();
                break;
        }
    }

    private void tryNotifyDateSet() {
        if (mCallBack != null) {
            // Focus is cleared before reading so that a value still being typed into a picker
            // field is taken in.
            mTimePicker_start.clearFocus();
            mTimePicker_end.clearFocus();
            mCallBack.onTimeSet(mTimePicker_start, mTimePicker_start.getCurrentHour(), mTimePicker_start.getCurrentMinute(), mTimePicker_end, mTimePicker_end.getCurrentHour(), mTimePicker_end.getCurrentMinute());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        state.putInt(START_HOUR, mTimePicker_start.getCurrentHour());
        state.putInt(START_MINUTE, mTimePicker_start.getCurrentMinute());
        state.putInt(END_HOUR, mTimePicker_end.getCurrentHour());
        state.putInt(END_MINUTE, mTimePicker_end.getCurrentMinute());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt yields 0 for an absent key, so a Bundle lacking these entries restores 00:00.
        int start_hour = savedInstanceState.getInt(START_HOUR);
        int start_minute = savedInstanceState.getInt(START_MINUTE);
        mTimePicker_start.setCurrentHour(start_hour);
        mTimePicker_start.setCurrentMinute(start_minute);
        int end_hour = savedInstanceState.getInt(END_HOUR);
        int end_minute = savedInstanceState.getInt(END_MINUTE);
        mTimePicker_end.setCurrentHour(end_hour);
        mTimePicker_end.setCurrentMinute(end_minute);
    }
}
