/*
 * Pops up a title-less dialog that offers to send one event's details by email or text message.
 * The constructor reads the event at the given position from the MainActivity arrays into a single
 * message, so those arrays must already be filled and the position must be in range. The caller's
 * context must be an Activity because of the cast. Each button sends or cancels, then dismisses
 * the dialog.
 */
package ctl.com.jagannath;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

public class Event_mail extends Dialog implements android.view.View.OnClickListener {

	Button email, sms, cancel;
	String events_title,start_time,end_time,events_desc,e_date,e_location;
	String msg;
	Activity context;

	public Event_mail(Context context, int position) {
		super(context);
		 // Must come before setContentView, since Android rejects window features requested after
		 // content has been set.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.event_text_email_option);
		
		this.context = (Activity) context;
		
		events_desc = MainActivity.Event_Desc[position];
		events_title = MainActivity.Event_Name[position];
		end_time = MainActivity.euTime[position];
		start_time = MainActivity.eTime_Zone[position];
		e_date = MainActivity.Event_Date[position];
		e_location = MainActivity.eLocation[position];
		
		email = (Button) findViewById(R.id.btn_email);		
		// Message layout: the title, the start time taken from eTime_Zone, then the date and
		// location on one line, then the description, with blank lines between them.
		msg = events_title + "\n\n" + "Start Time : " + start_time + "\n\n"+ "On "+e_date+"    At :"+e_location+"\n\n"+ events_desc;
		
		sms = (Button) findViewById(R.id.btn_text);	
		cancel = (Button) findViewById(R.id.btn_cancel);
		email.setOnClickListener(this);
		sms.setOnClickListener(this);
		cancel.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_email:
			final Intent emailIntent = new Intent(
					android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			emailIntent
					.putExtra(
							android.content.Intent.EXTRA_SUBJECT,
							"I thought you would be interested in this event from Hillside Sanctuary.");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
					msg);
			// A chooser lets the user pick any app that handles plain-text sends, not just a mail
			// client.
			context.startActivity(Intent.createChooser(emailIntent, "Email:"));
			dismiss();
			break;
		case R.id.btn_text:
			Intent sendIntent = new Intent(Intent.ACTION_VIEW);
			sendIntent.putExtra("sms_body", msg);
			// This MIME type targets the messaging app, which reads the message text from the
			// sms_body extra.
			sendIntent.setType("vnd.android-dir/mms-sms");
			sendIntent.putExtra("exit_on_sent", true);
			// A device with no app for this type, such as a tablet, is told so
			try {
				context.startActivity(sendIntent);
			} catch (ActivityNotFoundException activityException) {
				Toast.makeText(context, activityException.toString(), Toast.LENGTH_SHORT).show();
			}
			dismiss();
			break;
			
		case R.id.btn_cancel:
			dismiss();
			break;

		}

	}

}
