/*
 * Lists news titles in a pull-to-refresh list, fetching them from a SOAP web service unless
 * MainActivity.is_n_WebDone says the static MainActivity arrays already hold them. Web_Call_News
 * calls the service off the UI thread. Back on the UI thread it parses the reply text into five
 * delimited strings, splits them into the MainActivity arrays, restores reply order and binds the
 * titles to AdapterNews. Pulling the list down refetches, and tapping an item opens
 * NewsDetailsActivity with its list position, which that screen uses to read the same arrays.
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

public class NewsListActivity extends Activity implements View.OnClickListener {
	private PullToRefreshListView listView;
	private ProgressBar spinner;
	private LinearLayout ll_home;
	private LinearLayout ll_news;
	private LinearLayout ll_event;
	private LinearLayout ll_video;
	private LinearLayout ll_share;
	/**
	 * Accumulators for the parser: each holds one field of every record, joined by ~~split~~, with
	 * the most recently parsed record first.
	 */
	private String news_id = "";
	private String news_name = "";
	private String news_desc = "";
	private String n_date_start = "";
	private String nimage_path = "";
	// .................................News Web...............................................
	String METHOD_NEWS = "getjagannathNews";
	/**
	 * The SOAP action is NAMESPACE followed by METHOD_NEWS.
	 */
	String SOAP_ACTION_NEWS = "http://tempuri.org/getjagannathNews";
	String NAMESPACE = "http://tempuri.org/";
	String URL = "http://ws.soap-host.example/jagannathtemple.asmx";

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.view_news_list);

		spinner = (ProgressBar) findViewById(R.id.progressBar);
		spinner.getIndeterminateDrawable().setColorFilter(0xFF3300CC,
				PorterDuff.Mode.MULTIPLY);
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

		// News ........................................
		if (!MainActivity.is_n_WebDone) {
			spinner.setVisibility(View.VISIBLE);
			Web_Call_News news_task = new Web_Call_News();
			news_task.execute(URL);
		} else {
			AdapterNews adapter = new AdapterNews(NewsListActivity.this,
					MainActivity.News_Name);
			listView.setAdapter(adapter);

		}

		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The parser prepends to these strings, so they are emptied before a refetch.
				news_id = "";
				news_name = "";
				news_desc = "";
				n_date_start = "";
				nimage_path = "";
				Web_Call_News news_task = new Web_Call_News();
				news_task.execute(URL);

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent i = new Intent(NewsListActivity.this,
						NewsDetailsActivity.class);
				// The raw list position is passed; NewsDetailsActivity subtracts one before
				// indexing the arrays.
				i.putExtra("Position", position);
				startActivityForResult(i, 0);
				overridePendingTransition(0, 0);

			}

		});

	}

	@Override
	public void onClick(View v) {
		// ll_news has this listener but no case here, so tapping it while on the list does
		// nothing.
		switch (v.getId()) {
		case R.id.ll_home:
			Intent chng_view1 = new Intent(this, MainMenuActivity.class);
			startActivity(chng_view1);
			overridePendingTransition(0, 0);
			break;
		case R.id.ll_events:
			Intent chng_view3 = new Intent(this, EventListActivity.class);
			startActivity(chng_view3);
			overridePendingTransition(0, 0);
			break;
		case R.id.ll_video:
			Intent chng_view4 = new Intent(this, VideoListActivity.class);
			startActivity(chng_view4);
			overridePendingTransition(0, 0);
			break;
		case R.id.ll_share:
			Intent chng_view5 = new Intent(this, ShareActivity.class);
			startActivity(chng_view5);
			overridePendingTransition(0, 0);
			break;
		}
	}

	private void goBack() {
		NewsListActivity.this.finish();
		overridePendingTransition(0, 0);
	}

	// ...............................................Web
	// Call..................................
	private class Web_Call_News extends AsyncTask<String, Void, SoapObject> {
		@Override
		protected SoapObject doInBackground(String... Url) {
			SoapObject Request = new SoapObject(NAMESPACE, METHOD_NEWS);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// dotNet makes ksoap2 format the envelope the way ASP.NET .asmx services expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(Request);
			SoapObject response_News = null;
			try {
				// Each URL given is called in turn with the same envelope and only the last reply
				// is kept; execute is passed just URL here.
				for (String URL : Url) {
					HttpTransportSE androidHttpTransport = new HttpTransportSE(
							URL);
					androidHttpTransport.call(SOAP_ACTION_NEWS, envelope);
					response_News = (SoapObject) envelope.bodyIn;
				}
			} catch (Exception e) {

				// Any network or SOAP failure is only logged, and null is returned, which
				// onPostExecute treats as no data.
				e.printStackTrace();
			}
			return response_News;
		}

		@Override
		protected void onPostExecute(SoapObject result) {
			// Each answer is read on its own, so a refresh that overlaps a fetch lists nothing twice
			news_id = news_name = news_desc = n_date_start = nimage_path = "";
			try {

				// A null result throws here; the catch leaves news_name empty, so the else branch
				// below shows the connection message.
				String input_news = result.toString();
				lameParser_News(input_news);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!news_name.equals("")) {
				// split drops the trailing empty piece left by the final delimiter, so three
				// records give arrays of length three.
				MainActivity.News_Id = news_id.split("~~split~~");
				MainActivity.News_Name = news_name.split("~~split~~");
				MainActivity.News_Desc = news_desc.split("~~split~~");
				MainActivity.n_Date_Start = n_date_start.split("~~split~~");
				MainActivity.nImage_Path = nimage_path.split("~~split~~");
				// The parser prepended each record, so the strings run last record first; replies
				// A then B give B~~split~~A~~split~~, which splits to [B, A] and reverses to [A,
				// B].
				reverseArray(MainActivity.News_Id);
				reverseArray(MainActivity.News_Name);
				reverseArray(MainActivity.News_Desc);
				reverseArray(MainActivity.n_Date_Start);
				reverseArray(MainActivity.nImage_Path);
				AdapterNews adapter = new AdapterNews(NewsListActivity.this,
						MainActivity.News_Name);
				listView.setAdapter(adapter);
				// The cache flag is set only on this successful path.
				MainActivity.is_n_WebDone = true;
				spinner.setVisibility(View.GONE);
			} else {
				spinner.setVisibility(View.GONE);
				Toast.makeText(getBaseContext(),
						"You are not connected to the Internet or Network is too slow",
						Toast.LENGTH_LONG).show();
			}
			// Called on both paths so the pull-to-refresh header is reset even when the fetch
			// fails.
			listView.onRefreshComplete();
		}

		/**
		 * Arrays.asList returns a list backed by the array itself, so Collections.reverse reorders
		 * the array in place and nothing needs returning.
		 */
		public void reverseArray(String[] strArray) {

			List<String> list = Arrays.asList(strArray);
			Collections.reverse(list);
		}

		/**
		 * Reads the text form of the reply by finding key= and taking the text up to the next
		 * semicolon, five fields per record in the order id, News_Title, News_Description,
		 * Date_Start, image_path, each search starting from the value found before it.
		 */
		private void lameParser_News(String input) {
			for (int i = 0; i < input.length(); i++) {
				if (input.indexOf("id=") != -1) {
					// The added 3 is the length of id=, so the value starts right after the equals
					// sign; 11, 17, 11 and 11 below are likewise the key lengths. For id=42; the
					// value is 42.
					String sid = input.substring(input.indexOf("id=") + 3,
							input.indexOf(";", input.indexOf("id=")));
					// Cuts the text to begin at the first occurrence of the value just read, so
					// the next key search looks beyond it.
					input = input.substring(input.indexOf(sid));

					String stitle = input.substring(
							input.indexOf("News_Title=") + 11,
							input.indexOf(";", input.indexOf("News_Title=")));
					input = input.substring(input.indexOf(stitle));

					String sdesc = input.substring(
							input.indexOf("News_Description=") + 17,
							input.indexOf(";",
									input.indexOf("News_Description=")));
					input = input.substring(input.indexOf(sdesc));

					String sstarttime = input.substring(
							input.indexOf("Date_Start=") + 11,
							input.indexOf(";", input.indexOf("Date_Start=")));
					input = input.substring(input.indexOf(sstarttime));

					String img_path = input.substring(
							input.indexOf("image_path=") + 11,
							input.indexOf(";", input.indexOf("image_path=")));
					input = input.substring(input.indexOf(img_path));
					String imagePath = "";
					// A missing image comes as anyType{} and is replaced by a fixed default news
					// image; otherwise the file name is appended to the upload folder with spaces
					// encoded as %20.
					if (img_path.equals("anyType{}")) {
						imagePath = "http://media.app-host.example/images/uploaded/news.png";
					} else {
						img_path = img_path.replaceAll(" ", "%20");
						imagePath = "http://media.app-host.example/images/uploaded/"
								+ img_path;
					}

					// Empty fields, given as anyType{}, become a single space so no piece is empty
					// when the strings are split later.
					sid = isData(sid);
					stitle = isData(stitle);
					sdesc = isData(sdesc);
					sstarttime = isData(sstarttime);
					imagePath = isData(imagePath);
					// Prepending puts each new record in front, which is why onPostExecute
					// reverses the arrays.
					news_id = sid + "~~split~~" + news_id;
					news_name = stitle + "~~split~~" + news_name;
					news_desc = sdesc + "~~split~~" + news_desc;
					n_date_start = sstarttime + "~~split~~" + n_date_start;
					nimage_path = imagePath + "~~split~~" + nimage_path;
				}

				else {
					// When no "id=" remains in the text, the loop ends.
					i = input.length();
				}
			}
		}

		/**
		 * Returns a single space for anyType{} and any other text unchanged.
		 */
		private String isData(String temp) {
			if (temp.equals("anyType{}")) {
				temp = " ";
				return temp;
			} else {
				return temp;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back key-down is handled; it finishes this screen with no animation, and
		// other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
