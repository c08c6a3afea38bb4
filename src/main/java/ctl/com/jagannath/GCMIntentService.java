/*
 * Handles Google Cloud Messaging callbacks for the app. On registration it stores the registration
 * ID in MainActivity.regId and sends it to the SOAP service on a background task, which sets
 * MainActivity.is_register once a reply is parsed. On each message it posts a notification whose
 * tap target depends on the message title: the news list, the event list, or MainActivity.
 */
package ctl.com.jagannath;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "===GCMIntentService===";

	String METHOD_REGISTER = "registerAndroidDevicejagannath";
	String SOAP_ACTION_REGISTER = "http://tempuri.org/registerAndroidDevicejagannath";
	String NAMESPACE = "http://tempuri.org/";
	String URL = "http://ws.service.example/service.asmx";

	/**
	 * The base class registers the device for messages from this sender ID.
	 */
	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	} 

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "Device registered: regId = " + registrationId);

		// This must be set before the task runs, since doInBackground reads the ID from this
		// static field rather than taking it as a parameter.
		MainActivity.regId = registrationId;
		// Send regId registration to server.
		Web_Call_Register register_task = new Web_Call_Register();
		register_task.execute(URL);        	    		
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "unregistered = " + registrationId); 
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i(TAG, "new message= ");
		// The wake lock is held only while the notification is built and posted.
		WakeLocker.acquire(getApplicationContext());
		String msg = intent.getStringExtra("message");
		String messageId = intent.getStringExtra("messageId");
		String title = intent.getStringExtra("title");
		String message;
		// Only the exact title "View News" gets the news prefix; any other title, including "View
		// Event", is labelled as an event.
		if (title.equals("View News")) {
			message = "News from Jagannath Temple...\n\n" + msg;
		} else {
			message = "Event from Jagannath Temple...\n\n" + msg;
		}

		// notifies user
		generateNotification(context, message, messageId, title, msg);

		//releasing wakelock
		WakeLocker.release();
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);        
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Create a notification to inform the user that server has sent a message.
	 */
	private static void generateNotification(Context context, String message, String Id, String newsORevent, String event) {
		int icon = R.drawable.icon;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager)
				context.getSystemService(Context.NOTIFICATION_SERVICE);		
		Notification.Builder builder = new Notification.Builder(context).setSmallIcon(icon).setTicker(message).setWhen(when);
		String title = context.getString(R.string.app_name);

		// All three branches post with notification id 0, so each new message replaces the one
		// already shown.
		if (newsORevent.equals("View News")) {
			Intent notificationIntent = new Intent(context, GCMNewsListActivity.class);
			// News notifications carry the message ID, while event ones carry the message text,
			// which GCMEventListActivity compares against event names.
			notificationIntent.putExtra("Id", Id);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Request code 0 is shared, so FLAG_UPDATE_CURRENT overwrites the extras of a pending
			// intent still outstanding with this message's values.
			PendingIntent intent =
					PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);  
			Notification notification = builder.setContentTitle(title).setContentText(message).setContentIntent(intent).build();
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notificationManager.notify(0, notification);
		} else if (newsORevent.equals("View Event")) {
			Intent notificationIntent = new Intent(context, GCMEventListActivity.class);
			notificationIntent.putExtra("Id", event);		
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent intent =
					PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);  
			Notification notification = builder.setContentTitle(title).setContentText(message).setContentIntent(intent).build();
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notificationManager.notify(0, notification);
		} else {
			// Any other title opens MainActivity with no extras.
			Intent notificationIntent = new Intent(context, MainActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent intent =
					PendingIntent.getActivity(context, 0, notificationIntent, 0);  
			Notification notification = builder.setContentTitle(title).setContentText(message).setContentIntent(intent).build();
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notificationManager.notify(0, notification);
		}       
	}

	private class Web_Call_Register extends AsyncTask<String, Void, SoapObject> {    	
		
		/**
		 * Sends the registration ID as the deviceId property to each URL given; an exception stops
		 * the loop and returns null if no call completed.
		 */
		protected SoapObject doInBackground(String... Url) {
			SoapObject response_Register = null;
			SoapObject Request = new SoapObject(NAMESPACE, METHOD_REGISTER);
			Request.addProperty("deviceId", MainActivity.regId);
			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(Request);			

			try {
				for (String URL : Url) {
					HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
					androidHttpTransport.call(SOAP_ACTION_REGISTER, envelope);
					response_Register = (SoapObject) envelope.bodyIn;					
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			return response_Register;
		}

		/**
		 * Takes the text between "registerAndroidDeviceResult=" (28 characters) and the next ";",
		 * then logs "1" as a new save and anything else as already saved. A null result throws on
		 * toString, is caught, and leaves is_register unchanged.
		 */
		@Override
		protected void onPostExecute(SoapObject result) {
			try {				
				String input = result.toString();				
				String isSuccess  = input.substring(input.indexOf("registerAndroidDeviceResult=") + 28, input.indexOf(";", input.indexOf("registerAndroidDeviceResult=")));
				input = input.substring(input.indexOf(isSuccess));				
				MainActivity.is_register = true;
				if (isSuccess.equals("1"))
					Log.v("Is Success", "Successfully saved Registration Id" + isSuccess);					
				else 
					Log.v("Is Success", "Registration Id already saved" + isSuccess);		
				
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}   		
	}
}
