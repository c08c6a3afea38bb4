/*
 * Opened from an event notification, this activity fetches the full event list from a SOAP service
 * on a background task. It parses the response text into parallel arrays kept in static fields of
 * MainActivity and shows them in a pull-to-refresh list. It then looks for the event whose name
 * equals the "Id" extra and opens EventDetailsActivity for it, or falls back to MainActivity when
 * no name matches. The home and back buttons and the hardware back key leave the screen.
 */
package ctl.com.jagannath;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import eu.erikw.PullToRefreshListView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GCMEventListActivity extends Activity implements View.OnClickListener {
	private PullToRefreshListView listView;
	private ProgressBar spinner;
	private Button btn_home, btn_back;
	
	private RelativeLayout rl_main;
	private Animation fadeout;
	
	/**
	 * Each holds one field of every parsed event, with each value followed by "~~split~~"; they
	 * start empty so the first record leaves just "value~~split~~".
	 */
	private String event_name = "", event_desc = "", etime_zone = "", eutime = "", elocation = "", 
									event_date = "",	eimage_path = "";
	String METHOD_Event = "getjagannathEvents";
	String SOAP_ACTION_Event = "http://tempuri.org/getjagannathEvents";
	String NAMESPACE = "http://tempuri.org/";
	String URL = "http://ws.service.example/service.asmx";
	
	/**
	 * Text from the notification's "Id" extra, matched against event names.
	 */
	private String eventId;
	/**
	 * Index of the matching event, or -1 while none has matched.
	 */
	private int position = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gcm_view_event_list);
		
		// Views are wired and the request started only when extras are present; with no extras the
		// layout shows but nothing loads.
		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			eventId = extra.getString("Id");	
			
			spinner = (ProgressBar) findViewById(R.id.progressBar);
			spinner.getIndeterminateDrawable().setColorFilter(0xFF3300CC, android.graphics.PorterDuff.Mode.MULTIPLY);			
			listView = (PullToRefreshListView) findViewById(R.id.listView);
			TextView tv_header = (TextView) findViewById(R.id.textView);
			Typeface font = Typeface.createFromAsset(getAssets(), "helvetica-normal.ttf");
			tv_header.setTypeface(font);
			
			rl_main = (RelativeLayout) findViewById(R.id.rl_main);
			fadeout = AnimationUtils.loadAnimation(this, R.anim.fadeout);
			
			btn_home = (Button) findViewById(R.id.btn_home);			
			btn_back = (Button) findViewById(R.id.btn_back);
			
			btn_back.setOnClickListener(this);
			btn_home.setOnClickListener(this);
			
			spinner.setVisibility(View.VISIBLE);
			Web_Call_Event event_task = new Web_Call_Event();
			event_task.execute(URL);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_home: {
			// The fade plays on the main layout, and MainActivity is started only after a 1500 ms
			// delay posted to this thread's handler.
			rl_main.startAnimation(fadeout);
			Handler handler = new Handler();
	        handler.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	            	Intent connect_main = new Intent(GCMEventListActivity.this, MainActivity.class); 
	    			startActivity(connect_main);
	    			overridePendingTransition(0, 0);
	            }
	        }, 1500);
			break;
		}
		case R.id.btn_back: {
			goBack();
			break;
		}
		default:
			break;
		}
	}
	
	private void goBack() {
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled here; key repeats fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private class Web_Call_Event extends AsyncTask<String, Void, SoapObject> {		

		/**
		 * Calls the service once per URL passed and returns the last body read; any exception ends
		 * the loop and returns what was read so far, or null if nothing was read.
		 */
		@Override
		protected SoapObject doInBackground(String... Url) {
			SoapObject response_Event = null;
			SoapObject Request_Event = new SoapObject(NAMESPACE, METHOD_Event);			
			SoapSerializationEnvelope envelope_Event = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// dotNet makes ksoap2 encode the request in the style .NET ASMX services expect.
			envelope_Event.dotNet = true;
			envelope_Event.setOutputSoapObject(Request_Event);		
			try {
				for (String URL : Url) {
					HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
					androidHttpTransport.call(SOAP_ACTION_Event, envelope_Event);
					response_Event = (SoapObject) envelope_Event.bodyIn;					
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			return response_Event;
		}
		
		@Override
		protected void onPostExecute(SoapObject result) {				
			try {				
				// A failed call's null reads as "null", which holds no event, so the toast below shows
				String input_event = String.valueOf(result);				
				lameParser_event(input_event);
				spinner.setVisibility(View.GONE);
				// An empty event_name means the parser found no "Event_Name=" record.
				if (!event_name.equals("")) {					
					// Split drops trailing empty strings, so the final separator adds no extra
					// element; e.g. "B~~split~~A~~split~~" becomes ["B", "A"].
					MainActivity.Event_Name = event_name.split("~~split~~");						
					MainActivity.Event_Desc = event_desc.split("~~split~~");	
					MainActivity.Event_Date = event_date.split("~~split~~");
					MainActivity.eTime_Zone = etime_zone.split("~~split~~");
					MainActivity.euTime = eutime.split("~~split~~");
					MainActivity.eLocation = elocation.split("~~split~~");
					MainActivity.eImage_Path = eimage_path.split("~~split~~");					
					
					// The parser prepends each record, so the arrays come out in reverse response
					// order; reversing all seven restores the order and keeps them aligned by
					// index, e.g. ["B", "A"] becomes ["A", "B"].
					reverseArray(MainActivity.Event_Name);
					reverseArray(MainActivity.Event_Desc);
					reverseArray(MainActivity.Event_Date);
					reverseArray(MainActivity.eTime_Zone);
					reverseArray(MainActivity.euTime);
					reverseArray(MainActivity.eLocation);
					reverseArray(MainActivity.eImage_Path);
					
					AdapterEvents adapter = new AdapterEvents(GCMEventListActivity.this, MainActivity.Event_Name);
					listView.setAdapter(adapter);
					MainActivity.is_e_WebDone = true;
					// There is no break, so when several names match, the last matching index
					// wins.
					for (int i = 0; i < MainActivity.Event_Name.length; i++){
						Log.v("i: ", " " + i + " Event Name " + MainActivity.Event_Name[i] + "==>" + eventId);
						if(MainActivity.Event_Name[i].equals(eventId)) {
							position = i;
							Log.v("Save", " true "+ position);						
						}							
					}
				} else {
					Toast.makeText(getBaseContext(), "You are not connected to the Internet or Network is too slow", Toast.LENGTH_LONG).show();
				}			
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// This runs even after a failed load, so without a match the user is sent to
			// MainActivity; the extra is the index plus one, e.g. a match at index 2 sends 3.
			if(position != -1){
				Intent i = new Intent(GCMEventListActivity.this, EventDetailsActivity.class);
				i.putExtra("Position", position+1);							
				startActivityForResult(i, 0);
				overridePendingTransition(0, 0);
			} else {
				Intent connect_main = new Intent(GCMEventListActivity.this, MainActivity.class); 
				startActivity(connect_main);
				overridePendingTransition(0, 0);
			}
			listView.onRefreshComplete();
		}		

		// Reverses the array in place through the list view backed by it
		public void reverseArray(String[] strArray) {
		    List<String> strList = Arrays.asList(strArray);
		    Collections.reverse(strList);
		}	
		
		/**
		 * Walks the response text record by record. For each "Event_Name=" found, it reads seven
		 * fields in a fixed order, each as the text after "key=" up to the next ";". It cuts the
		 * input just past each key so the next search starts inside the current record. When no
		 * "Event_Name=" remains, i is set to the length to end the loop.
		 */
		private void lameParser_event (String input) {
			for (int i = 0; i < input.length(); i++) {
				String stitle;
				String sdesc;
				String time;			
				String setime;
				String location;
				String sstart_date;
				String imagePath;
				
				if(input.indexOf("Event_Name=") != -1) {						
					// Each offset equals its key's length; for "Event_Name=Rath Yatra;..." it
					// skips 11 characters past the key start and stops at the ";", giving "Rath
					// Yatra".
					stitle  = input.substring(input.indexOf("Event_Name=") + 11, input.indexOf(";", input.indexOf("Event_Name=")));
					input = input.substring(input.indexOf("Event_Name=") + 11);
					
					sdesc  = input.substring(input.indexOf("Event_Description=") + 18, input.indexOf(";", input.indexOf("Event_Description=")));
					input = input.substring(input.indexOf("Event_Description=") + 18);
					
					time  = input.substring(input.indexOf("Time_Zone=") + 10, input.indexOf(";", input.indexOf("Time_Zone=")));
					input = input.substring(input.indexOf("Time_Zone=") + 10);
					
					setime  = input.substring(input.indexOf("uTime=") + 6, input.indexOf(";", input.indexOf("uTime=")));
					input = input.substring(input.indexOf("uTime=") + 6);
					
					location  = input.substring(input.indexOf("Location=") + 9, input.indexOf(";", input.indexOf("Location=")));
					input = input.substring(input.indexOf("Location=") + 9);
					
					sstart_date  = input.substring(input.indexOf("Event_Date=") + 11, input.indexOf(";", input.indexOf("Event_Date=")));
					input = input.substring(input.indexOf("Event_Date=") + 11);
					
					String img_path = input.substring(input.indexOf("image_path=") + 11, input.indexOf(";", input.indexOf("image_path=")));
					input = input.substring(input.indexOf("image_path=") + 11);
					
					// A literal "anyType{}" gets the default image name; otherwise spaces become
					// %20 so the name fits in the URL.
					if (img_path.equals("anyType{}")) {
						img_path = "event.png";
						imagePath = "http://images.service.example/images/uploaded/" + img_path;					
					} else {
						img_path = img_path.replaceAll(" ", "%20");
						imagePath = "http://images.service.example/images/uploaded/" + img_path;					
					}
					
					// Prepending puts the last record parsed first in each string.
					event_name = stitle + "~~split~~" + event_name;
					event_desc = isData(sdesc) + "~~split~~" + event_desc;
					etime_zone = isData(time) + "~~split~~" + etime_zone;
					eutime = isData(setime) + "~~split~~" + eutime;
					elocation = isData(location) + "~~split~~" + elocation;
					event_date = isData(sstart_date) + "~~split~~" + event_date;
					eimage_path = imagePath + "~~split~~" + eimage_path;
					
				}  else {
					i = input.length();					
				}				
			}
		}
	
		/**
		 * Turns a literal "anyType{}" into a single space rather than nothing, since split drops
		 * trailing empty strings and an empty value from the first record parsed would otherwise
		 * vanish and misalign the arrays.
		 */
		private String isData(String temp) {
			
			if (temp.equals("anyType{}"))
				temp = " ";
			return temp;
		}
	}	
}
