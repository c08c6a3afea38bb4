/*
 * Dialog offering to share one news item by email or text message, built from the MainActivity
 * arrays at the zero-based index it is given. The constructor composes one message from the title,
 * start date and description. Each button sends it through an Intent started from the owning
 * Activity, then closes the dialog.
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

public class News_mail extends Dialog implements android.view.View.OnClickListener {

	Activity context;
	Button email, sms, cancel;
	String msg, news_title, start_date, news_desc;
	public News_mail(Context context,int position) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.event_text_email_option);
		// The context is cast to Activity, so the dialog must be created from an Activity or this
		// throws ClassCastException.
		this.context = (Activity) context;
		
		// position is used as given, so callers pass a zero-based index.
		news_desc = MainActivity.News_Desc[position];
		news_title = MainActivity.News_Name[position];
		start_date = MainActivity.n_Date_Start[position];
		email = (Button) findViewById(R.id.btn_email);
		msg = news_title + "\n\n" + "Start On: " + start_date + "\n\n"
				+ news_desc;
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
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			emailIntent
					.putExtra(android.content.Intent.EXTRA_SUBJECT,
							"I thought you would be interested in this news Jagannath Temple.");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,msg);
			// A chooser lets the user pick any app that handles plain-text ACTION_SEND.
			context.startActivity(Intent.createChooser(emailIntent, "Email:"));
			dismiss();
			break;
		case R.id.btn_text:
			Intent sendIntent = new Intent(Intent.ACTION_VIEW);
			sendIntent.putExtra("sms_body", msg);
			// sms_body prefills the message and exit_on_sent asks the messaging app to close after
			// sending.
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
