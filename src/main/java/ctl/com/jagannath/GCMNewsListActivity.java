/*
 * Shows a news list for the item named by the Intent's "Id" extra and then jumps to that item's
 * details. onCreate binds the views and starts Web_Call_News, whose doInBackground fetches the
 * SOAP response off the UI thread. onPostExecute turns the response into text, and lameParser_News
 * fills the five "~~split~~"-joined fields. Those fields are split into MainActivity's static
 * arrays, reversed and shown through AdapterNews. If the id is found, NewsDetailsActivity opens at
 * that item; otherwise MainActivity opens.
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

public class GCMNewsListActivity extends Activity implements View.OnClickListener {

    private PullToRefreshListView listView;
    private ProgressBar spinner;
    private RelativeLayout rl_main;
    private Animation fadeout;
    private Button btn_home, btn_back;
    /**
     * Each holds one column of the parsed records joined by "~~split~~", with each new record put
     * in front; News_Name staying empty is how onPostExecute tells that nothing was parsed.
     */
    private String News_ID = "", News_Name = "", News_Desc = "",
	    News_starttime = "", NImage_path = "";
    String METHOD_NEWS = "getjagannathNews";
    String SOAP_ACTION_NEWS = "http://tempuri.org/" + METHOD_NEWS;
    String NAMESPACE = "http://tempuri.org/";
    String URL = "http://ws.newsservice.example/service.asmx";
    /**
     * Index of the news item whose id matches newsId; -1 means no match, which sends the user to
     * MainActivity instead of the details screen.
     */
    private int position = -1; // By default
    private String newsId; // From Intent

    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	this.setContentView(R.layout.gcm_view_news_list);
	Bundle extras = getIntent().getExtras();
	// Without extras no view is bound and no request starts, so the screen stays as the bare
	// layout.
	if (extras != null) {
	    newsId = extras.getString("Id");
	    // ----------- Spinner Progress -------------------
	    spinner = (ProgressBar) findViewById(R.id.progressBar);
	    // MULTIPLY blends the given colour into the spinner's indeterminate drawable to tint it.
	    spinner.getIndeterminateDrawable().setColorFilter(0xFF3300CC,
		    android.graphics.PorterDuff.Mode.MULTIPLY);
	    listView = (PullToRefreshListView) findViewById(R.id.listView);
	    // ----------------Assigning variable to layout ID -------
	    TextView tv_header = (TextView) findViewById(R.id.textView);
	    // ------------changing Font ------------------------------
	    Typeface font = Typeface.createFromAsset(getAssets(),
		    "helvetica-normal.ttf");
	    tv_header.setTypeface(font);
	    rl_main = (RelativeLayout) findViewById(R.id.rl_main);
	    fadeout = AnimationUtils.loadAnimation(this, R.anim.fadeout);
	    btn_home = (Button) findViewById(R.id.btn_home);
	    btn_back = (Button) findViewById(R.id.btn_back);
	    btn_back.setOnClickListener(this);
	    btn_home.setOnClickListener(this);

	    spinner.setVisibility(View.VISIBLE);
	    Web_Call_News news_task = new Web_Call_News();
	    // Only one URL is passed, so doInBackground makes a single call.
	    news_task.execute(URL);

	}
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.btn_home:
	    rl_main.startAnimation(fadeout);
	    Handler handler = new Handler();
	    // The 1500 ms delay lets the fade-out animation on rl_main play before MainActivity
	    // starts.
	    handler.postDelayed(new Runnable() {
		public void run() {
		    Intent connect_main = new Intent(GCMNewsListActivity.this,
			    MainActivity.class);
		    startActivity(connect_main);
		    overridePendingTransition(0, 0);
		}
	    }, 1500L);
	    break;
	case R.id.btn_back:
	    goBack();
	    break;
	}
    }

    private void goBack() {
	finish();
	overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	// A repeat count of 0 acts on the first key event only, so holding Back does not repeat
	// goBack; returning true keeps the default Back handling from also running.
	if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	    goBack();
	    return true;
	} else {
	    return super.onKeyDown(keyCode, event);
	}
    }

    /*
     * Async Task inner class for web call & XML parsing for News
     */
    private class Web_Call_News extends AsyncTask<String, Void, SoapObject> {
	@Override
	// Calls the news web service at each given URL and keeps the last response
	protected SoapObject doInBackground(String... Url) {
	    SoapObject response_News = null;
	    SoapObject Request = new SoapObject(NAMESPACE, METHOD_NEWS);
	    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		    SoapEnvelope.VER11);
	    // dotNet makes ksoap2 format the request the way .NET ASMX services expect, matching the
	    // tempuri namespace and SOAP action used here.
	    envelope.dotNet = true;
	    envelope.setOutputSoapObject(Request);
	    try {
		for (String URL : Url) {
		    HttpTransportSE androidHttpTransport = new HttpTransportSE(
			    URL);
		    androidHttpTransport.call(SOAP_ACTION_NEWS, envelope);
		    // Any exception, including a body that is not a SoapObject failing this cast, ends the
		    // loop and returns the response from the previous URL or null.
		    response_News = (SoapObject) envelope.bodyIn;
		}
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	    return response_News;
	}

	/**
	 * Post Method of The AsyncTask class
	 */
	protected void onPostExecute(SoapObject result) {
	    try {

		// A failed call's null reads as "null", which holds no record: the toast below shows and
		// the position stays -1, so the user is sent to MainActivity.
		String input_news = String.valueOf(result);
		lameParser_News(input_news);

		if (!News_Name.equals("")) {
		    // Splitting drops the trailing empty piece: two records with ids 5 then 7 build
		    // "7~~split~~5~~split~~", which splits to ["7","5"].
		    MainActivity.News_Id = News_ID.split("~~split~~");
		    MainActivity.News_Name = News_Name.split("~~split~~");
		    MainActivity.News_Desc = News_Desc.split("~~split~~");
		    MainActivity.n_Date_Start = News_starttime.split("~~split~~");
		    MainActivity.nImage_Path = NImage_path.split("~~split~~");
		    // The parser prepended each record, so reversing puts the arrays back in response
		    // order, ["5","7"] in the example; all five are reversed so index i still refers to
		    // one record.
		    reverseArray(MainActivity.News_Id);
		    reverseArray(MainActivity.News_Name);
		    reverseArray(MainActivity.News_Desc);
		    reverseArray(MainActivity.n_Date_Start);
		    reverseArray(MainActivity.nImage_Path);
		    // Creating the News AdapterClass & call it to listview
		    AdapterNews adapter = new AdapterNews(GCMNewsListActivity.this,
			    MainActivity.News_Name);
		    listView.setAdapter(adapter);
		    MainActivity.is_n_WebDone = true;
		    // There is no break, so if newsId occurs more than once the last matching index is
		    // kept.
		    for (int i = 0; i < MainActivity.News_Id.length; i++) {
			Log.v("i: ", " " + i + " News Id " + MainActivity.News_Id[i]);
			if (MainActivity.News_Id[i].equals(newsId)) {
			    position = i;
			    Log.v("Save", " true " + position );
			}
		    }
		} else {
		    Toast.makeText(getBaseContext(), "You are not connected to the Internet or Network is too slow", Toast.LENGTH_LONG).show();
		}
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	    // This runs even after an exception above, using whatever position was set before it.
	    if (position != -1) {
		Intent i = new Intent(GCMNewsListActivity.this, NewsDetailsActivity.class);
		// The index is sent plus one, so a match at index 0 is sent as 1.
		i.putExtra("Position", position + 1);
		startActivityForResult(i, 0);
		overridePendingTransition(0, 0);
	    } else {
		Intent connect_main = new Intent(GCMNewsListActivity.this,
			MainActivity.class);
		startActivity(connect_main);
		overridePendingTransition(0, 0);
	    }
	    // Resets the pull-to-refresh header whichever screen was started.
	    listView.onRefreshComplete();
	}

	public void reverseArray(String[] strArray) {
	    // Arrays.asList returns a list backed by the array, so reversing the list reverses
	    // strArray in place; that is why nothing is returned.
	    List<String> list = Arrays.asList(strArray);
	    Collections.reverse(list);
	}

	/*
	 * ------------------- LAME Parser -----------------------
	 */
	private void lameParser_News(String input) {
	    // Each pass takes one record and moves input past it. The else branch ends the loop once
	    // no "id=" is left. Every offset is the length of its key: "id=" is 3, "News_Title=" is 11,
	    // "News_Description=" is 17. So "id=5;" yields "5".
	    for (int i = 0; i < input.length(); i++) {
		if (input.indexOf("id=") != -1) {
		    String sid = input.substring(input.indexOf("id=") + 3,
			    input.indexOf(";", input.indexOf("id=")));
		    // input now starts where the id value first occurs, so the searches for the next keys
		    // begin from there.
		    input = input.substring(input.indexOf(sid));
		    // ----News Title ---------------
		    String stitle = input.substring(
			    input.indexOf("News_Title=") + 11,
			    input.indexOf(";", input.indexOf("News_Title=")));
		    input = input.substring(input.indexOf(stitle));
		    // ---- News Des --------------
		    String sdesc = input.substring(input
			    .indexOf("News_Description=") + 17, input.indexOf(";",
			    input.indexOf("News_Description=")));
		    input = input.substring(input.indexOf(sdesc));
		    // ---News StartTime ---------------
		    String sstarttime = input.substring(input
			    .indexOf("Date_Start=") + 11, input.indexOf(";",
			    input.indexOf("Date_Start=")));
		    input = input.substring(input.indexOf(sstarttime));
		    // ---News Image ---------------
		    String img_path = input.substring(
			    input.indexOf("image_path=") + 11,
			    input.indexOf(";", input.indexOf("image_path=")));
		    input = input.substring(input.indexOf(img_path));
		    String imagePath;
		    // An empty image field falls back to a default news image.
		    if (img_path.equals("anyType{}")) {
			imagePath = "http://media.vendor.example/images/uploaded/news.png";
		    } else {
			// Spaces are escaped so the file name fits in a URL: "my pic.jpg" becomes
			// "my%20pic.jpg".
			img_path = img_path.replaceAll(" ", "%20");
			imagePath = "http://media.vendor.example/images/uploaded/"
				+ img_path;
		    }
		    // Each value is put in front of the earlier ones, so the last record parsed comes
		    // first.
		    News_ID = isData(sid) + "~~split~~" + News_ID;
		    News_Name = isData(stitle) + "~~split~~" + News_Name;
		    News_Desc = isData(sdesc) + "~~split~~" + News_Desc;
		    News_starttime = isData(sstarttime) + "~~split~~"
			    + News_starttime;
		    NImage_path = isData(imagePath) + "~~split~~" + NImage_path;

		} else {
		    i = input.length();
		}
	    }
	}

	/**
	 * replaces an empty SOAP value ("anyType{}") with a blank
	 **/
	private String isData(String temp) {
	    if (temp.equals("anyType{}")) {
		temp = " ";
	    }
	    return temp;
	}
    }
}
