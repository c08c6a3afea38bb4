/*
 * A borderless dialog that shares a fixed promotional message by email or text, or can be
 * cancelled. The constructor sets up the layout and wires all three buttons to onClick, and every
 * button closes the dialog after acting.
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

public class About_mail extends Dialog implements android.view.View.OnClickListener {
	Activity context ;
	String msg;
	Button email,sms,cancel;
	public About_mail(Context context) {
		super(context);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_text_email_option);	
		// The context must be an Activity or this cast fails; it is kept so that the share intents
		// can be started.
		this.context =(Activity) context;
		msg="I found Jagannath Temple Puri very interesting. I thought you would be interested to download it. You can download this application from this link \n\nhttps://play.google.com/store/apps/details?id=ctl.com.jagannath";
		
		email=(Button)findViewById(R.id.btn_email);
		sms=(Button)findViewById(R.id.btn_text);
		cancel=(Button)findViewById(R.id.btn_cancel);
		
		email.setOnClickListener(this);
		sms.setOnClickListener(this);
		cancel.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		  case R.id.btn_email :
			  Intent emailIntent = new Intent(Intent.ACTION_SEND);          
				 emailIntent.setType("text/plain");
		         emailIntent .putExtra(android.content.Intent.EXTRA_SUBJECT, "I wanted to share this application with you from Jagannath Temple Puri, an organization I support.");
		         emailIntent .putExtra(android.content.Intent.EXTRA_TEXT, msg);
		         // The chooser lets the user pick a mail or other send app for the plain-text
		         // message.
		         context.startActivity(Intent.createChooser(emailIntent, "Email:"));	
		         dismiss();
			  break;
		  
		  case R.id.btn_text :
			  // Opens the messaging app with msg filled in through sms_body; exit_on_sent asks
			  // that app to return once the message is sent.
			  Intent sendIntent = new Intent(Intent.ACTION_VIEW);
				sendIntent.putExtra("sms_body", msg);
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
		 	
		 default:
			break;
		  }
		
	}

}
