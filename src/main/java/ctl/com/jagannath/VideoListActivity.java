/*
 * Shows a pull-to-refresh list of temple videos fetched from a SOAP web service, with a bottom bar
 * and a home button for moving between the app's screens. On first entry, onCreate starts the
 * Web_Call_Video task unless MainActivity.is_v_WebDone says the static MainActivity arrays are
 * already filled, in which case it binds those arrays directly. The task calls the service off the
 * UI thread, then onPostExecute parses the reply's text into four "~~split~~"-joined strings. It
 * splits these into the static MainActivity arrays and sets the adapter and the cache flag.
 * Tapping a row opens VideoViewActivity with the row position, which indexes those shared arrays.
 */
package ctl.com.jagannath;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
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

public class VideoListActivity extends Activity implements View.OnClickListener {

	private LinearLayout ll_home, ll_news, ll_event, ll_video, ll_share;
	private ProgressBar spinner;
	private PullToRefreshListView listView;
	
	private String video_title = "", video_link = "", media_icon = "", uploaded_on = "";
	private RelativeLayout rl_main;
	private Animation fadeout;
	private Button btn_home;
	
	String METHOD_VIDEO = "getjagannathMedia";
	String SOAP_ACTION_VIDEO = "http://tempuri.org/getjagannathMedia";
	String NAMESPACE = "http://tempuri.org/";
	String URL = "http://ws.templeservice.example/jagannathtemple.asmx";
	
	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.view_video_list);
		
		spinner = (ProgressBar) findViewById(R.id.progressBar);
		// Tints the spinner's indeterminate drawable by multiplying it with a fixed colour.
		spinner.getIndeterminateDrawable().setColorFilter(0xFF3300CC, android.graphics.PorterDuff.Mode.MULTIPLY);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		TextView tv_header = (TextView) findViewById(R.id.textView);
		Typeface font = Typeface.createFromAsset(getAssets(), "helvetica-normal.ttf");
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
		rl_main = (RelativeLayout) findViewById(R.id.rl_main);
		fadeout = AnimationUtils.loadAnimation(VideoListActivity.this, R.anim.fadeout);//fade out
		btn_home = (Button) findViewById(R.id.btn_home);
		btn_home.setOnClickListener(this);
		
		// The static flag makes later visits reuse the parsed arrays instead of calling the
		// service again.
		if(!MainActivity.is_v_WebDone) {
			spinner.setVisibility(View.VISIBLE);
			Web_Call_Video video_task = new Web_Call_Video();
			video_task.execute(URL);
		} else {
			AdapterVideo adapter = new AdapterVideo(this, MainActivity.Video_Title);
			listView.setAdapter(adapter);
		}
		
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
            	// Clears the accumulators before a new fetch so the parser starts from empty
            	// strings.
            	video_title = "";
            	video_link = "";
            	media_icon = "";
            	uploaded_on = "";
            	Web_Call_Video video_task = new Web_Call_Video();
    			video_task.execute(URL);
            }
        });    
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				Intent i = new Intent(VideoListActivity.this, VideoViewActivity.class);
				i.putExtra("Position", position);
				startActivityForResult(i, 0);
				overridePendingTransition(0, 0);
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.btn_home :
				// The fade-out runs first, and MainActivity is started 1500 ms later on the main
				// thread so the animation can be seen.
				rl_main.startAnimation(fadeout);
				Handler handler = new Handler();
		        handler.postDelayed(new Runnable() {
		            public void run() {
		            	Intent connect_main = new Intent(VideoListActivity.this, MainActivity.class);
		    			startActivity(connect_main);
		    			overridePendingTransition(0, 0);
		            }
		        }, 1500); 
				
				break;
			case R.id.ll_home :
				Intent chng_view1 = new Intent(this, MainMenuActivity.class);
				startActivity(chng_view1);
				overridePendingTransition(0, 0);
				break;
			case R.id.ll_news :
				Intent chng_view2 = new Intent(this, NewsListActivity.class);
				startActivity(chng_view2);
				overridePendingTransition(0, 0);
				break;
			case R.id.ll_events :
				Intent chng_view3 = new Intent(this, EventListActivity.class);
				startActivity(chng_view3);
				overridePendingTransition(0, 0);
				break;
			case R.id.ll_video :
				// Starts a fresh instance of this same screen.
				Intent chng_view4 = new Intent(this, VideoListActivity.class);
				startActivity(chng_view4);
				overridePendingTransition(0, 0);
				break;
			case R.id.ll_share :
				Intent chng_view5 = new Intent(this, ShareActivity.class);
				startActivity(chng_view5);
				overridePendingTransition(0, 0);
				break;
		}
	}

	private class Web_Call_Video extends AsyncTask<String, Void, SoapObject> {	
		@Override
		protected SoapObject doInBackground(String... Url) {
			SoapObject response_Video = null;
			SoapObject Request = new SoapObject(NAMESPACE, METHOD_VIDEO);
            // dotNet selects the encoding an .asmx service expects.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(Request);
            try {
            	for(String URL : Url) {
            		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
                    androidHttpTransport.call(SOAP_ACTION_VIDEO, envelope);	
                    response_Video = (SoapObject) envelope.bodyIn;
            	}
            } catch (Exception e) {
            	e.printStackTrace();
            }
            return response_Video;
		}
		
		@Override
		protected void onPostExecute(SoapObject result) {
			// Each answer is read on its own, so a refresh that overlaps a fetch lists nothing twice
			video_title = video_link = media_icon = uploaded_on = "";
			try {
				// A null result throws here; the catch leaves video_title empty, so the toast
				// branch below runs.
				String input_video = result.toString();
				lameParser_Video(input_video);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(!video_title.equals("")){
				// The parser prepends each record, so two records A then B give
				// "B~~split~~A~~split~~". split drops the trailing empty piece, giving [B, A], and
				// reverseArray restores the order [A, B]. All four arrays stay index-aligned
				// because every record adds one piece to each string.
				MainActivity.Video_Title = video_title.split("~~split~~");
				MainActivity.Video_Link = video_link.split("~~split~~");
				MainActivity.Media_Icon = media_icon.split("~~split~~");
				MainActivity.Uploaded_On = uploaded_on.split("~~split~~");
				
				reverseArray(MainActivity.Video_Title);
				reverseArray(MainActivity.Video_Link);
				reverseArray(MainActivity.Media_Icon);
				reverseArray(MainActivity.Uploaded_On);
						
				AdapterVideo adapter = new AdapterVideo(VideoListActivity.this, MainActivity.Video_Title);
				listView.setAdapter(adapter);
				MainActivity.is_v_WebDone = true;
				spinner.setVisibility(View.GONE);
			} else {
				spinner.setVisibility(View.GONE);
				Toast.makeText(getBaseContext(), "You are not connected to the Internet or Network is too slow", Toast.LENGTH_LONG).show();
			}
			// Runs on both outcomes, so the pull-to-refresh header is always reset.
			listView.onRefreshComplete();
		}
		
	
		/**
		 * Arrays.asList is backed by the given array, so Collections.reverse reorders the array
		 * itself in place and nothing needs returning.
		 */
		public void reverseArray(String[] strArray) {
			  List<String> list = Arrays.asList(strArray);
			  Collections.reverse(list);
		} 
		
		/**
		 * Scans the SOAP object's toString text for "key=value;" pairs, one record per occurrence
		 * of video_title. The loop ends through the break once no "video_title" text is left in
		 * the shrinking input.
		 */
		private void lameParser_Video(String input) {
			for(int i=0; i<input.length(); i++) {
				if(input.indexOf("video_title") == -1) {
					break;
				} else {
					// The offsets 12, 11, 11 and 12 are the lengths of "video_title=",
					// "video_link=", "media_icon=" and "uploaded_on=". Each value runs up to the
					// next ";" after its key.
					String stitle = input.substring(input.indexOf("video_title=")+12, input.indexOf(";", input.indexOf("video_title=")));
					// Drops the text before the value just read, so the next indexOf calls find
					// the following key rather than an earlier one.
					input = input.substring(input.indexOf(stitle));
					
					String slink = input.substring(input.indexOf("video_link=")+11, input.indexOf(";", input.indexOf("video_link=")));
					input = input.substring(input.indexOf(slink));
					
					String sicon = input.substring(input.indexOf("media_icon=")+11, input.indexOf(";", input.indexOf("media_icon=")));
					input = input.substring(input.indexOf(sicon));
					
					String suploaded = input.substring(input.indexOf("uploaded_on=")+12, input.indexOf(";", input.indexOf("uploaded_on=")));
					input = input.substring(input.indexOf(suploaded));
					
					// Spaces become %20 so the link can be used as a URL.
					slink = slink.replaceAll(" ", "%20");
					
					// "anyType{}" is how an empty SOAP field prints. A missing icon falls back to
					// a default image, and any other value is appended to the icons base URL.
					if(sicon.equals("anyType{}")) {
						sicon = "http://media.templeservice.example/images/icons/news.png";
					} else {
						sicon = sicon.replaceAll(" ", "%20");
						sicon = "http://media.templeservice.example/images/icons/" + sicon;
					}
		
					// Prepending reverses the record order; onPostExecute undoes this with
					// reverseArray.
					video_title = isData(stitle) + "~~split~~" + video_title;
					video_link = isData(slink) + "~~split~~" + video_link;
					media_icon = isData(sicon) + "~~split~~" + media_icon;
					uploaded_on = isData(suploaded) + "~~split~~" + uploaded_on;
				}
			}
		}
		
		private String isData(String temp) {
			// A blank field becomes a single space, so it still takes a non-empty slot in the
			// joined string.
			return temp.equals("anyType{}") ? " " : temp;
		}
	}
	
	private void goBack() {
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press finishes the screen; auto-repeated key events fall through to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
