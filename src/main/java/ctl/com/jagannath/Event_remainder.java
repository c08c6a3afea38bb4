/*
 * Pops up a dialog saying whether an event could be turned into a calendar entry and, on OK, opens
 * a calendar editor filled in with it. The constructor reads the event at the given position from
 * the MainActivity arrays and parses its start and end times into epoch milliseconds; a start left
 * at 0 marks a failed parse. The OK button either just dismisses the dialog or sends the edit
 * intent and then dismisses it.
 */
package ctl.com.jagannath;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class Event_remainder extends Dialog implements
		android.view.View.OnClickListener {

	Activity context;
	Button ok;
	String events_desc, event_title, date;
	long strt_lng_time, end_lng_time;
	TextView remainder;

	public Event_remainder(Context context, int position) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.event_remainder_option);

		event_title = MainActivity.Event_Name[position];
		events_desc = MainActivity.Event_Desc[position];
		date = MainActivity.Event_Date[position];

		// The date is joined to each time with no separator, so a date in yyyy-MM-dd form followed
		// directly by "10:30 AM" matches. Here hh is the 12-hour clock, and the parse uses the
		// device's default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-ddhh:mm a");
		Date start_time, end_time;

		try {
			String start = date + MainActivity.eTime_Zone[position];
			String end = date + MainActivity.euTime[position];
			start_time = formatter.parse(start);
			end_time = formatter.parse(end);
			strt_lng_time = start_time.getTime();
			end_lng_time = end_time.getTime();

		} catch (ParseException e) {
			e.printStackTrace();
		}

		remainder = (TextView) findViewById(R.id.tv_remainder);
		// Times that could not be read leave strt_lng_time at 0, and nothing is added then
		if (strt_lng_time == 0)
			remainder.setText("Event \"" + event_title + "\" could not be added to Calender");
		else
			remainder.setText("Event \"" + event_title + "\" added to Calender");

		this.context = (Activity) context;
		ok = (Button) findViewById(R.id.btn_ok_remainder);
		ok.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (strt_lng_time == 0) {
			dismiss();
			return;
		}

		// ACTION_EDIT on the calendar event item type asks for a calendar app's editor, prefilled
		// with the begin and end times in milliseconds and with the title.
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setType("vnd.android.cursor.item/event");
		intent.putExtra("beginTime", strt_lng_time);
		intent.putExtra("allDay", false);
		intent.putExtra("endTime", end_lng_time);
		intent.putExtra("title", event_title);
		context.startActivity(intent);
		dismiss();
	}

}
