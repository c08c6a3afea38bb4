/*
 * Shows a list of events fetched from a SOAP web service and hands the parsed fields to other
 * screens through static arrays on MainActivity. onCreate either reuses those arrays when
 * MainActivity.is_e_WebDone is set, or starts the Web_Call_Event task. That task posts the request
 * off the UI thread, flattens the response with toString and parses it into seven strings joined
 * by ~~split~~. onPostExecute splits and reverses them into parallel arrays indexed by list
 * position, then sets the adapter and the done flag. Tapping an item passes its position to
 * EventDetailsActivity, and a bottom bar of five items switches screens.
 */
package ctl.com.jagannath;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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

public class EventListActivity extends Activity implements View.OnClickListener {

	private PullToRefreshListView listView;
	private ProgressBar spinner;
	/**
	 * Accumulators that the parser builds by prepending one ~~split~~-terminated field per event;
	 * all seven grow in step, so the arrays split from them line up by index.
	 */
	private String event_name = "";
	private String event_desc = "";
	private String etime_zone = "";
	private String eutime = "";
	private String elocation = "";
	private String event_date = "";
	private String eimage_path = "";

	private LinearLayout ll_home, ll_news, ll_event, ll_video, ll_share;

	/**
	 * SOAP method name, action header, namespace and endpoint used by Web_Call_Event; the action
	 * is the namespace followed by the method name.
	 */
	String METHOD_Event = "getjagannathEvents";
	String SOAP_ACTION_Event = "http://tempuri.org/getjagannathEvents";
	String NAMESPACE = "http://tempuri.org/";
	String URL = "http://ws.example/temple.asmx";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_event_list);

		spinner = (ProgressBar) findViewById(R.id.progressBar);
		// Tints the indeterminate spinner by multiplying its colours with the given ARGB value.
		spinner.getIndeterminateDrawable()
				.setColorFilter(0xff3300cc, PorterDuff.Mode.MULTIPLY);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		TextView tv_header = (TextView) findViewById(R.id.textView);
		Typeface font = Typeface.createFromAsset(getAssets(),
				"helvetica-normal.ttf");
		tv_header.setTypeface(font);

		ll_home = (LinearLayout) findViewById(R.id.ll_home);
		ll_news = (LinearLayout) findViewById(R.id.ll_news);
		ll_event = (LinearLayout) findViewById(R.id.ll_events);
		ll_video = (LinearLayout) findViewById(R.id.ll_video);
		ll_share = (LinearLayout) findViewById(R.id.ll_share);
		ll_home.setOnClickListener(this);
		ll_news.setOnClickListener(this);
		ll_event.setOnClickListener(this);
		ll_video.setOnClickListener(this);
		ll_share.setOnClickListener(this);

		// The flag is set only after a successful fetch, so each visit fetches until one succeeds;
		// later visits show the cached MainActivity.Event_Name at once, with no network call.
		if (!MainActivity.is_e_WebDone) {

			spinner.setVisibility(View.VISIBLE);
			Web_Call_Event event_task = new Web_Call_Event();
			// Only one URL is passed, although doInBackground loops over whatever it is given.
			event_task.execute(new String[] { URL });

		} else {
			AdapterEvents adapter = new AdapterEvents(EventListActivity.this,
					MainActivity.Event_Name);
			listView.setAdapter(adapter);
		}

		// Pull-to-refresh clears the accumulators first, because the parser prepends to them.
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				event_name = "";
				event_desc = "";
				etime_zone = "";
				eutime = "";
				elocation = "";
				event_date = "";
				eimage_path = "";

				// A new task is created each time because an AsyncTask instance can be executed
				// only once.
				Web_Call_Event event_task = new Web_Call_Event();
				event_task.execute(new String[] { URL });
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(EventListActivity.this,
						EventDetailsActivity.class);
				// Only the position is passed; the event data itself stays in the static
				// MainActivity arrays.
				i.putExtra("Position", position);
				EventListActivity.this.startActivityForResult(i, 0);
				// Zero animation resources turn the screen transition off; the same call follows
				// every screen switch in this file.
				EventListActivity.this.overridePendingTransition(0, 0);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each bottom-bar item starts its screen as a new activity without finishing this one; the
		// events item starts another EventListActivity as well.
		switch (v.getId()) {
		case R.id.ll_home:
			Intent chng_view1 = new Intent(this, MainMenuActivity.class);
			startActivity(chng_view1);
			this.overridePendingTransition(0, 0);
			break;
		case R.id.ll_news:
			Intent chng_view2 = new Intent(this, NewsListActivity.class);
			startActivity(chng_view2);
			this.overridePendingTransition(0, 0);
			break;
		case R.id.ll_events:
			Intent chng_view3 = new Intent(this, EventListActivity.class);
			startActivity(chng_view3);
			this.overridePendingTransition(0, 0);
			break;
		case R.id.ll_video:
			Intent chng_view4 = new Intent(this, VideoListActivity.class);
			startActivity(chng_view4);
			this.overridePendingTransition(0, 0);
			break;
		case R.id.ll_share:
			Intent chng_view5 = new Intent(this, ShareActivity.class);
			startActivity(chng_view5);
			this.overridePendingTransition(0, 0);
			break;

		}
	}

	private void goBack() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event finishes the screen; repeats from a held key and all other
		// keys go to the default handling.
		boolean handled = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			goBack();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Fetches the event list off the UI thread and fills the shared arrays on it; a null result
	 * stands for any failure of the call.
	 */
	private class Web_Call_Event extends AsyncTask<String, Void, SoapObject> {

		@Override
		protected SoapObject doInBackground(String... Url) {

			SoapObject response_Event = null;
			SoapObject Request_Event = new SoapObject(NAMESPACE,
					METHOD_Event);
			SoapSerializationEnvelope envelope_Event = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// The dotNet flag makes ksoap2 encode the request in the style that ASP.NET services
			// expect.
			envelope_Event.dotNet = true;
			envelope_Event.setOutputSoapObject(Request_Event);
			try {
				// With several URLs each call reuses the envelope and only the last response is
				// kept; an exception stops the loop and leaves the last value reached, or null if
				// there was none.
				for (String URL : Url) {
					HttpTransportSE androidHttpTransport = new HttpTransportSE(
							URL);
					androidHttpTransport.call(SOAP_ACTION_Event, envelope_Event);
					response_Event = (SoapObject) envelope_Event.bodyIn;

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return response_Event;

		}

		@Override
		protected void onPostExecute(SoapObject result) {

			// A null result throws here and is caught, leaving event_name empty so the toast
			// branch runs.
			// Each answer is read on its own, so a refresh that overlaps a fetch lists nothing twice
			event_name = event_desc = etime_zone = eutime = elocation = event_date = eimage_path = "";
			try {

				String input_event = result.toString();
				lameParser_event(input_event);

			} catch (Exception e) {
				e.printStackTrace();
			}

			// An empty event_name means no record was parsed, whether the call failed or the
			// answer held no events; both cases show the same toast.
			if (!event_name.equals("")) {
				// String.split drops trailing empty strings, so "B~~split~~A~~split~~" gives ["B",
				// "A"] with no empty last slot; reversing it then gives ["A", "B"], the order in
				// which the records arrived.
				MainActivity.Event_Name = event_name.split("~~split~~");
				MainActivity.Event_Desc = event_desc.split("~~split~~");
				MainActivity.Event_Date = event_date.split("~~split~~");
				MainActivity.eTime_Zone = etime_zone.split("~~split~~");
				MainActivity.euTime = eutime.split("~~split~~");
				MainActivity.eLocation = elocation.split("~~split~~");
				MainActivity.eImage_Path = eimage_path.split("~~split~~");

				reverseArray(MainActivity.Event_Name);
				reverseArray(MainActivity.Event_Desc);
				reverseArray(MainActivity.Event_Date);
				reverseArray(MainActivity.eTime_Zone);
				reverseArray(MainActivity.euTime);
				reverseArray(MainActivity.eLocation);
				reverseArray(MainActivity.eImage_Path);

				AdapterEvents adapter = new AdapterEvents(
						EventListActivity.this, MainActivity.Event_Name);
				listView.setAdapter(adapter);

				// Set only here, so after a failed fetch the next onCreate tries again.
				MainActivity.is_e_WebDone = true;
				spinner.setVisibility(View.GONE);

			} else {
				spinner.setVisibility(View.GONE);
				Toast.makeText(getBaseContext(),
						"You are not connected to the Internet or Network is too slow",
						Toast.LENGTH_LONG).show();
			}
			// Called on both branches so the pull-to-refresh header stops its indicator whether or
			// not the fetch worked.
			listView.onRefreshComplete();
		}

		// Reverses the array in place through the list view backed by it
		public void reverseArray(String[] strArray) {
			List<String> list = Arrays.asList(strArray);
			Collections.reverse(list);
		}

		/**
		 * Walks the flattened SOAP text record by record. For each key it takes the text from just
		 * past the key up to the next semicolon, then cuts the input past that key so the next
		 * search starts further on. Fields are therefore read in the order Event_Name,
		 * Event_Description, Time_Zone, uTime, Location, Event_Date, image_path.
		 */
		private void lameParser_event(String input) {

			for (int i = 0; i < input.length(); i++) {
				String stitle;
				String sdesc;
				String time;
				String setime;
				String location;
				String sstart_date;
				String img_path;

				if (input.indexOf("Event_Name=") != -1) {

					// The offset added is the key's length, 11 for Event_Name=; for
					// "Event_Name=Fair; Event_Description=..." this yields "Fair".
					stitle = input.substring(
							input.indexOf("Event_Name=") + 11,
							input.indexOf(";", input.indexOf("Event_Name=")));
					input = input.substring(input.indexOf("Event_Name=") + 11);

					sdesc = input.substring(
							input.indexOf("Event_Description=") + 18,
							input.indexOf(";",
									input.indexOf("Event_Description=")));
					input = input.substring(input.indexOf("Event_Description=") + 18);

					time = input.substring(input.indexOf("Time_Zone=") + 10,
							input.indexOf(";", input.indexOf("Time_Zone=")));
					input = input.substring(input.indexOf("Time_Zone=") + 10);

					setime = input.substring(input.indexOf("uTime=") + 6,
							input.indexOf(";", input.indexOf("uTime=")));
					input = input.substring(input.indexOf("uTime=") + 6);

					location = input.substring(input.indexOf("Location=") + 9,
							input.indexOf(";", input.indexOf("Location=")));
					input = input.substring(input.indexOf("Location=") + 9);

					sstart_date = input.substring(
							input.indexOf("Event_Date=") + 11,
							input.indexOf(";", input.indexOf("Event_Date=")));
					input = input.substring(input.indexOf("Event_Date=") + 11);

					img_path = input.substring(
							input.indexOf("image_path=") + 11,
							input.indexOf(";", input.indexOf("image_path=")));
					input = input.substring(input.indexOf("image_path=") + 11);

					// The literal anyType{} marks an empty value, and such an event gets the
					// default event image. Otherwise spaces become %20, so "my pic.png" is joined
					// to the upload folder as "my%20pic.png".
					if (img_path.equals("anyType{}")) {
						img_path = "http://content.example/images/uploaded/event.png";
					} else {
						img_path = img_path.replaceAll(" ", "%20");
						img_path = "http://content.example/images/uploaded/"
								+ img_path;

					}

					// Each field is prepended, so records end up in reverse order in the string
					// and are reversed back after splitting; the title is kept as it is, while the
					// other text fields pass through isData.
					event_name = stitle + "~~split~~" + event_name;
					event_desc = isData(sdesc) + "~~split~~" + event_desc;
					etime_zone = isData(time) + "~~split~~" + etime_zone;
					eutime = isData(setime) + "~~split~~" + eutime;
					elocation = isData(location) + "~~split~~" + elocation;
					event_date = isData(sstart_date) + "~~split~~" + event_date;
					eimage_path = img_path + "~~split~~" + eimage_path;
				} else {
					// No further Event_Name= key remains, so setting i to the length ends the
					// loop.
					i = input.length();
				}
			}

		}

		/**
		 * Returns a single space rather than an empty string for anyType{}. The first record
		 * parsed lands at the end of each accumulator, and split would drop an empty value there,
		 * leaving that array one slot shorter than Event_Name.
		 */
		private String isData(String temp) {
			if (temp.equals("anyType{}")) {
				return " ";
			} else {
				return temp;
			}
		}

	}
}
