/*
 * Shows a splash screen that plays a looping track, caches five icon images in a local folder and
 * loads news, event and video lists from a SOAP service into static arrays before the user moves
 * on to the menu. onCreate picks the path. When all five icon files exist, it sets the landing
 * background and calls doCall_News_Events at once. Otherwise DownloadImage asks the service for
 * the icon names, and a chain of DownloadFileAsync tasks fetches them one by one, driven by the
 * shared downLoad_counter, before making the same call. Each list task parses the response text
 * into separator-joined strings, then splits and reverses them into static arrays and sets a
 * static done flag so later starts skip it, while GCM and service registration run alongside and
 * the start button opens MainMenuActivity.
 */
package ctl.com.jagannath;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.google.android.gcm.GCMRegistrar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MainActivity extends Activity implements View.OnClickListener{
	/**
	 * Looping player for the mantra track; it is released and set to null by onClick's delayed
	 * runnable or by onDestroy, whichever runs first.
	 */
	private MediaPlayer mp=null;
	private ImageView img_loading;
	private RelativeLayout rl_loading;
	/**
	 * Frame animation taken from img_loading's background; it is only started and stopped while
	 * the icons are still missing.
	 */
	private AnimationDrawable Anim_loading;
	private ViewAnimator viewAnimator;
	private Button btn_start;
	private Handler handler;
	/**
	 * URL of the icon being fetched, set by startDownload.
	 */
	private String new_url = "";
	/**
	 * Full URLs of the five icons, filled by DownloadImage.onPostExecute in the same order as
	 * ImageName, so entry i is saved under the file name ImageName[i].
	 */
	private String[] DownloadImages = new String[5];
	/**
	 * File names of the cached icons inside cacheDirectory; onCreate counts the icons as present
	 * only when all five exist.
	 */
	static String ImageName[]={"landing_image","news_icon","event_icon",
		"donation_icon","about_icon"};
	/**
	 * Static, so it keeps the folder chosen by the latest onCreate.
	 */
	static File cacheDirectory;
	/**
	 * Index of the next icon to fetch, from 0 to 5. DownloadFileAsync reads it to pick the file
	 * name and increments it when done, so only one download may run at a time.
	 */
	private int downLoad_counter = 0;
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	/**
	 * Icon URLs built by lameParser_Download.
	 */
	private String landing_image="", news_image="", event_image="";
	/**
	 * The event, news and video strings here are accumulators that the parsers build by prepending
	 * each record with a ~~split~~ separator; doCall_News_Events empties them before each call so
	 * old records are not counted twice.
	 */
	private String donate_image="", about_image="", event_name="", event_desc="";
	private String etime_zone="", eutime="", elocation="", event_date="", eimage_path="";
	private String news_id="", news_name="", news_desc="", n_date_start="", nimage_path="";
	private String video_title="", video_link="", media_icon="", uploaded_on="";
	private ProgressDialog mProgressDialog;
	/**
	 * is_download is true when all five icon files were found at start; is_alow_donload is set by
	 * lameParser_Download and stays false when the service named no icons or gave no answer.
	 */
	boolean is_download=false, is_alow_donload=false;
	/**
	 * Static, so these done flags outlive this activity within the process, and a later onCreate
	 * only repeats the calls whose flag is still false.
	 */
	static boolean is_n_WebDone=false, is_e_WebDone=false, is_s_WebDone=false, is_about_WebDone=false;
	static boolean is_register=false,is_v_WebDone=false;
	/**
	 * GCM registration id; it is empty until GCMRegistrar holds one.
	 */
	static String regId = "";
	/**
	 * Parsed lists shared through static fields; within each group, entry i of every array belongs
	 * to the same record.
	 */
	static String News_Id[], News_Name[], News_Desc[], n_Date_Start[], nImage_Path[],
	Event_Name[], Event_Desc[], eTime_Zone[], euTime[], eLocation[], Event_Date[], eImage_Path[];
	static String Video_Title[],Video_Link[],Media_Icon[],Uploaded_On[];
	/**
	 * Method name and SOAP action pairs for the service calls; each action is the namespace
	 * followed by the method name.
	 */
	String METHOD_DOWNLOAD = "getjagannathData";
	String SOAP_ACTION_DOWNLOAD = "http://tempuri.org/getjagannathData";
	String METHOD_NEWS = "getjagannathNews";
	String SOAP_ACTION_NEWS = "http://tempuri.org/getjagannathNews";
	String METHOD_Event = "getjagannathEvents";
	String SOAP_ACTION_Event = "http://tempuri.org/getjagannathEvents";
	String METHOD_VIDEO = "getjagannathMedia";
	String SOAP_ACTION_VIDEO = "http://tempuri.org/getjagannathMedia";
	String METHOD_REGISTER = "registerAndroidDevicejagannath";
	String SOAP_ACTION_REGISTER = "http://tempuri.org/registerAndroidDevicejagannath";
	String NAMESPACE ="http://tempuri.org/";
	/**
	 * Service endpoint passed to every task as its single argument.
	 */
	String URL="http://ws.example/service.asmx";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		if(mp!=null){
			mp.stop();
			mp.release();
		}else{
		// Starts the raw mantra track on a loop for as long as the splash screen lasts.
		mp=MediaPlayer.create(this, R.raw.mantra_jap);
		mp.setLooping(true);
		mp.start();
		}
		rl_loading=(RelativeLayout)findViewById(R.id.rl_loading);
		viewAnimator = (ViewAnimator) findViewById(R.id.viewFlipper);
		img_loading=(ImageView)findViewById(R.id.img_loading);
		LinearLayout ll_top=(LinearLayout)findViewById(R.id.ll_top);
		btn_start=(Button)findViewById(R.id.btn_start);
		btn_start.setOnClickListener(this);	
		img_loading.setBackgroundResource(R.drawable.anim_loading);
		Anim_loading = (AnimationDrawable) img_loading.getBackground();
		Anim_loading.start();
		// Uses a folder on external storage when it is mounted, else the app's own cache
		// directory; the folder is created if absent.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			cacheDirectory = new File(Environment.getExternalStorageDirectory(),"Jagannath/");
		else
			cacheDirectory = this.getCacheDir();
		if(!cacheDirectory.exists())
			cacheDirectory.mkdirs();
		File file0 = new File(cacheDirectory,ImageName[0]);
		File file1 = new File(cacheDirectory,ImageName[1]);
		File file2 = new File(cacheDirectory,ImageName[2]);
		File file3 = new File(cacheDirectory,ImageName[3]);
		File file4 = new File(cacheDirectory,ImageName[4]);
		// The icons count as cached only when all five files exist; a single missing file makes
		// the app fetch all five again.
		if(file0.exists() && file1.exists() && file2.exists()&& file3.exists() && file4.exists()){
			is_download=true;
			Bitmap bitLanding = BitmapFactory.decodeFile(file0.getAbsolutePath());
			Drawable bgrLanding = new BitmapDrawable(bitLanding);
			ll_top.setBackgroundDrawable(bgrLanding);
			Log.v("File","Exist");
		}else{
			Log.v("File","Not Exist");
			is_download=false;
		}
		// Without the icons, the start screen stays hidden behind the loading view until the
		// download chain finishes and calls doCall_News_Events.
		if(!is_download){
			viewAnimator.setVisibility(View.GONE);
			rl_loading.setVisibility(View.VISIBLE);
			Anim_loading.start();
			DownloadImage task = new DownloadImage();
			task.execute(new String[] { URL });
		}else{
			Bitmap bitLanding = BitmapFactory.decodeFile(file0.getAbsolutePath());
			Drawable bgrLanding = new BitmapDrawable(bitLanding);
			ll_top.setBackgroundDrawable(bgrLanding);
			doCall_News_Events();
		}
		// Created on the main thread, so the runnable posted from onClick runs there too.
		handler=new Handler();
		AppRater.app_launched(this);
		
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		// getRegistrationId gives an empty string when the device has no id yet. register then
		// works asynchronously, so on this start no id is sent to the service.
		regId = GCMRegistrar.getRegistrationId(this);
		if (regId.equals(""))
		{
        	String SENDER_ID="YOUR_GCM_SENDER_ID";
			GCMRegistrar.register(this, SENDER_ID);
		}
		else
		{
			Log.v("GCM", "Already registered");
		}
		// The id is sent once per process: is_register is static and is set by Web_Call_Register
		// when the service replies "1".
		if(!is_register){
			if(!regId.equals("")){
				Web_Call_Register register_task=new Web_Call_Register();
				register_task.execute(new String[] { URL });
				}
			}
	}
	/**
	 * Pauses the loading animation while the window lacks focus and resumes it on return, but only
	 * while the icons are still missing.
	 */
	@Override
	public void onWindowFocusChanged (boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus==true){
			if (!is_download) {
				Anim_loading.start();
			}
		}
		if(hasFocus==false){
			if (!is_download) {
				Anim_loading.stop();
			}
		}
	}
	/**
	 * Switches from the loading view to the start screen, then starts the list calls not yet done.
	 * The three tasks run independently and may finish in any order, and each clears its
	 * accumulators first because the parsers prepend to them.
	 */
	private void doCall_News_Events() {
		Anim_loading.stop();
		viewAnimator.setVisibility(View.VISIBLE);
		rl_loading.setVisibility(View.GONE);
		if(!is_n_WebDone){
			news_id="";
			news_name="";
			news_desc="";
			n_date_start="";
			nimage_path="";
			Web_Call_News news_task=new Web_Call_News();
			news_task.execute(new String[] { URL });
			}
		if(!is_e_WebDone){
			event_name="";
			event_desc="";
			etime_zone="";
			eutime="";
			elocation="";
			event_date="";
			eimage_path="";
			Web_Call_Event event_task=new Web_Call_Event();
			event_task.execute(new String[] { URL });
			}
		if(!is_v_WebDone){
			video_title="";
			video_link="";
			media_icon="";
			uploaded_on="";
			Web_Call_Video video_task=new Web_Call_Video();
			video_task.execute(new String[] { URL });
			}
	}

	/**
	 * Works from downLoad_counter. At 0 it also hides the loading animation, below 5 it starts the
	 * download for that index, and at 5 it closes the progress dialog and moves on to the lists.
	 * Each DownloadFileAsync calls back here after incrementing the counter, so the fetches run in
	 * order 0 to 4, one at a time.
	 */
	private void startDownload(int counter) {
		if(downLoad_counter==0){
			Anim_loading.stop();
			img_loading.setVisibility(View.GONE);
		}
		if(downLoad_counter < 5){
			new_url=DownloadImages[downLoad_counter];
		   new DownloadFileAsync().execute(new String[]{new_url});
		}
		if(downLoad_counter==5){
			Log.v("startDownload", "complete");
			mProgressDialog.dismiss();
			doCall_News_Events();
				}
	}
	/**
	 * Builds the progress dialog on the first showDialog call. The activity keeps the returned
	 * dialog and reuses it on later calls, so every icon download shows the same dialog, and
	 * mProgressDialog is the one startDownload dismisses.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_DOWNLOAD_PROGRESS:
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog
					.setMessage("Please wait. Downloading file...");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			return mProgressDialog;
		default:
			return null;
		}
	}
	/**
	 * Downloads one icon URL into the file named by ImageName[downLoad_counter].
	 */
	class DownloadFileAsync extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the shared progress dialog before each download.
			showDialog(DIALOG_DOWNLOAD_PROGRESS);
		}
	
		@Override
		protected String doInBackground(String... aurl) {
			int count;
			try {
				URL url = new URL(aurl[0]);
				// This first connection only reads the content length; the data comes through a
				// second stream from url.openStream.
				URLConnection conexion = url.openConnection();
				conexion.connect();
				int lenghtOfFile = conexion.getContentLength();
				Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);
				InputStream input = new BufferedInputStream(url.openStream());
				
				String fname = ImageName[downLoad_counter];
				System.out.println("Download file name" + fname);
				// Any older copy is removed first, so a file on disk is either a fresh download or
				// deleted by the catch below.
				File file = new File(cacheDirectory,fname);
				if(file.exists()){
					Log.v("File exits", "file exist");
					file.delete();
				}
				FileOutputStream output = new FileOutputStream(file);
				Log.v("Do background", "4");
				byte data[] = new byte[1024];
				long total = 0;
				while ((count = input.read(data)) != -1) {
					total += count;
					// Percentage of bytes read; total is a long, so total * 100 does not overflow
					// for large files. For example, 1024 of 2048 bytes gives 50.
					publishProgress("" + (int) ((total * 100) / lenghtOfFile));
					output.write(data, 0, count);
				}
				output.flush();
				output.close();
				input.close();
			} catch (Exception e) {
				Log.v("Error", ""+e);
				// A partial image is not kept, so the next start downloads it again
				new File(cacheDirectory, ImageName[downLoad_counter]).delete();
			}
			// Returns null on success and failure alike, so onPostExecute always moves the chain
			// on to the next icon.
			return null;
		}
	
		@Override
		protected void onProgressUpdate(String... progress) {
			Log.d("ANDRO_ASYNC", progress[0]);
			// The percentage arrives as text from publishProgress and is parsed back to an int.
			mProgressDialog.setProgress(Integer.parseInt(progress[0]));
		}
	
		@Override
		protected void onPostExecute(String unused) {
			mProgressDialog.setProgress(100);
			Log.v("DownloadFileAsync", " "+downLoad_counter);
			// Incrementing before the call to startDownload is what selects the next index. A
			// failed download still counts, so the chain always reaches 5.
			downLoad_counter=downLoad_counter+1;
			startDownload(downLoad_counter);
			
		}
	}
	/**
	 * Asks the service for the icon file names and, when any are named, starts the download chain.
	 */
	private class DownloadImage extends AsyncTask<String, Void, SoapObject> {
		@Override
		protected SoapObject doInBackground(String... Url) {
			SoapObject response_Download = null;
			SoapObject Request = new SoapObject(NAMESPACE, METHOD_DOWNLOAD);
			// SOAP 1.1 envelope with dotNet set, as in every call here; with the one URL given,
			// the loop makes one call, and any failure leaves the result null.
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(Request);
			try {
				for (String URL : Url) {
					HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
					androidHttpTransport.call(SOAP_ACTION_DOWNLOAD, envelope);
					response_Download = (SoapObject) envelope.bodyIn;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response_Download;
		}
	
		@Override
		protected void onPostExecute(SoapObject result) {
			try {
				// A null result throws here and is caught, which leaves is_alow_donload false.
				String input_image = result.toString();
				lameParser_Download(input_image);
				DownloadImages[0]=landing_image;
				DownloadImages[1]=news_image;
				DownloadImages[2]=event_image;
				DownloadImages[3]=donate_image;
				DownloadImages[4]=about_image;
				// downLoad_counter is still 0 here, so the chain starts at the first icon.
				if(is_alow_donload)
					startDownload(downLoad_counter);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// With no icons to download, or no answer, the start screen shows and the lists are asked for
			if(!is_alow_donload)
				doCall_News_Events();
		}
		// Reads the icon file names out of the response text, field by field.
		private void lameParser_Download(String input) {
			// Takes the text between "landing_page=" (13 characters) and the next ";". For
			// "landing_page=top.jpg; news_icon=..." lp is "top.jpg". A missing marker makes
			// substring throw, which onPostExecute catches.
			String lp = input.substring(input.indexOf("landing_page=") + 13,
					input.indexOf(";", input.indexOf("landing_page=")));
			// Cuts the input at the value just read, so the next search starts from there.
			input = input.substring(input.indexOf(lp));

			String ni = input.substring(input.indexOf("news_icon=") + 10,
					input.indexOf(";", input.indexOf("news_icon=")));
			input = input.substring(input.indexOf(ni));

			String ei = input.substring(input.indexOf("event_icon=") + 11,
					input.indexOf(";", input.indexOf("event_icon=")));
			input = input.substring(input.indexOf(ei));

			String di = input.substring(input.indexOf("donation_icon=") + 14,
					input.indexOf(";", input.indexOf("donation_icon=")));
			input = input.substring(input.indexOf(di));

			String ai = input.substring(input.indexOf("about_icon=") + 11,
					input.indexOf(";", input.indexOf("about_icon=")));
			input = input.substring(input.indexOf(ai));

			String imagePath = "http://media.example/images/icons/";
			
			// anyType{} is treated as an empty field; the chain starts unless all five are empty.
			if (lp.equals("anyType{}") && ni.equals("anyType{}")
					&& ei.equals("anyType{}") && di.equals("anyType{}") && ai.equals("anyType{}")) {
				is_alow_donload=false;
			}else{
				is_alow_donload=true;
				// Spaces become %20 so each name forms a usable URL under the icon folder.
				lp=lp.replaceAll(" ", "%20");
				landing_image=imagePath+lp;
				ni=ni.replaceAll(" ", "%20");
				news_image=imagePath+ni;
				ei=ei.replaceAll(" ", "%20");
				event_image=imagePath+ei;
				di=di.replaceAll(" ", "%20");
				donate_image=imagePath+di;
				ai=ai.replaceAll(" ", "%20");
				about_image=imagePath+ai;
			}
		}
	}
	/*************************Call News web method***********************/
	private class Web_Call_News extends AsyncTask<String, Void, SoapObject> {
		/**
		 * Sends the news request with the same envelope setup as DownloadImage and returns null on
		 * failure.
		 */
		@Override
		protected SoapObject doInBackground(String... Url) {
			SoapObject response_News = null;
			SoapObject Request = new SoapObject(NAMESPACE, METHOD_NEWS);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(Request);
			try {
				for (String URL : Url) {
					HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
					androidHttpTransport.call(SOAP_ACTION_NEWS, envelope);
					response_News = (SoapObject) envelope.bodyIn;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response_News;
		}
	
		@Override
		protected void onPostExecute(SoapObject result) {
			try {
				// A null result throws here and is caught; news_name then stays empty and the
				// toast below is shown.
				String input_news = result.toString();
				lameParser_News(input_news);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The parser prepends, so records A then B give "B~~split~~A~~split~~". split drops
			// the trailing empty piece and yields [B, A], and the reversal below restores [A, B].
			if(!news_name.equals("")){
				News_Id = news_id.split("~~split~~");
				News_Name = news_name.split("~~split~~");
				News_Desc = news_desc.split("~~split~~");
				n_Date_Start = n_date_start.split("~~split~~");
				nImage_Path = nimage_path.split("~~split~~");
				reverseArray(News_Id);
				reverseArray(News_Name);
				reverseArray(News_Desc);
				reverseArray(n_Date_Start);
				reverseArray(nImage_Path);
				// Set only after a non-empty result, so a failed call is retried by the next
				// doCall_News_Events.
				is_n_WebDone=true;
			} else{
				Toast.makeText(getBaseContext(),"You are not connected to the Internet or Network is too slow",Toast.LENGTH_LONG).show();
			}
		}
		// Reverses the array in place through its list view.
		public void reverseArray(String array[]) {
			List<String> list = Arrays.asList(array);
			Collections.reverse(list);
		}
		private void lameParser_News(String input) {
			// The loop counter only bounds the loop. Each pass consumes one record from the input,
			// and when no "id=" remains, i is set to the length to stop.
			for (int i = 0; i < input.length(); i++) {
				String stitle, sdesc, sstarttime, sid, img_path, imagePath;
				if (input.indexOf("id=") != -1) {
					sid = input.substring(input.indexOf("id=") + 3,
							input.indexOf(";", input.indexOf("id=")));
					// Cuts the input at each value read, so the next field search starts from that
					// record.
					input = input.substring(input.indexOf(sid));
					stitle = input.substring(input.indexOf("News_Title=") + 11,
							input.indexOf(";", input.indexOf("News_Title=")));
					input = input.substring(input.indexOf(stitle));
					sdesc = input.substring(input.indexOf("News_Description=") + 17,
							input.indexOf(";", input.indexOf("News_Description=")));
					input = input.substring(input.indexOf(sdesc));
					sstarttime = input.substring(input.indexOf("Date_Start=") + 11,
							input.indexOf(";", input.indexOf("Date_Start=")));
					input = input.substring(input.indexOf(sstarttime));
					img_path = input.substring(input.indexOf("image_path=") + 11,
							input.indexOf(";", input.indexOf("image_path=")));
					input = input.substring(input.indexOf(img_path));
					// Records without an image get the default news picture.
					if (img_path.equals("anyType{}"))
	         			imagePath = "http://media.example/images/uploaded/news.png";
					else{
						img_path=img_path.replaceAll(" ", "%20");
						imagePath = "http://media.example/images/uploaded/" + img_path;
					}
					// Prepends each field and a separator; every text field goes through isData
					// first.
					news_id = isData(sid)+"~~split~~" + news_id;
					news_name = isData(stitle)+"~~split~~"	+ news_name;
					news_desc = isData(sdesc)+"~~split~~" + news_desc;
					n_date_start = isData(sstarttime)+"~~split~~" + n_date_start;
					nimage_path = imagePath+"~~split~~" + nimage_path;
				} else{
					i = input.length();
				}
			}
		}
		/**
		 * Replaces the empty-field text with one space. For the first record, an empty string
		 * would become a trailing piece that split drops, leaving that array shorter than the
		 * others; the space keeps all arrays the same length.
		 */
		private String isData(String temp){
			if(temp.equals("anyType{}")) temp=" ";
			return temp;
		}
	}
	/**
	 * Fetches events and fills the seven static event arrays, with the same flow as the news task
	 * except that an empty result shows no toast.
	 */
	private class Web_Call_Event extends AsyncTask<String, Void, SoapObject> {
		@Override
		protected SoapObject doInBackground(String... Url) {
			SoapObject response_Event = null;
			SoapObject Request_Event = new SoapObject(NAMESPACE, METHOD_Event);
			SoapSerializationEnvelope envelope_Event = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope_Event.dotNet = true;
			envelope_Event.setOutputSoapObject(Request_Event);
			try {
				for (String URL : Url) {
					HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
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
			try {
				String input_event = result.toString();
				lameParser_event(input_event);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Success is judged by the event names alone; the split and reversal work as in the
			// news task.
			if(!event_name.equals("")){
				Event_Name = event_name.split("~~split~~");
				Event_Desc = event_desc.split("~~split~~");
				Event_Date = event_date.split("~~split~~");
				eTime_Zone = etime_zone.split("~~split~~");
				euTime = eutime.split("~~split~~");
				eLocation = elocation.split("~~split~~");
				eImage_Path = eimage_path.split("~~split~~");
				reverseArray(Event_Name);
				reverseArray(Event_Desc);
				reverseArray(Event_Date);
				reverseArray(eTime_Zone);
				reverseArray(euTime);
				reverseArray(eLocation);
				reverseArray(eImage_Path);
				is_e_WebDone=true;
			}
		}
		public void reverseArray(String array[]) {
			List<String> list = Arrays.asList(array);
			Collections.reverse(list);
		}
		/**
		 * Unlike the news and video parsers, this one cuts the input just past each marker rather
		 * than at the value, so each search starts after the marker last matched.
		 */
		private void lameParser_event(String input) {
			String stitle, sdesc, sstarttime, img_path, imagePath, setime, time, location;
			for (int i = 0; i < input.length(); i++) {
				if (input.indexOf("Event_Name=") != -1) {
					stitle = input.substring(input.indexOf("Event_Name=") + 11,
							input.indexOf(";", input.indexOf("Event_Name=")));
					input = input.substring(input.indexOf("Event_Name=") + 11);
					sdesc = input.substring(input.indexOf("Event_Description=") + 18,
							input.indexOf(";", input.indexOf("Event_Description=")));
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
					sstarttime = input.substring(input.indexOf("Event_Date=") + 11,
							input.indexOf(";", input.indexOf("Event_Date=")));
					input = input.substring(input.indexOf("Event_Date=") + 11);
					img_path = input.substring(input.indexOf("image_path=") + 11,
							input.indexOf(";", input.indexOf("image_path=")));
					input = input.substring(input.indexOf("image_path=") + 11);
					// Records without an image get the default event picture, so the image path
					// always holds a URL.
					if (img_path.equals("anyType{}"))
						imagePath = "http://media.example/images/uploaded/event.png";
					else{
						img_path=img_path.replaceAll(" ", "%20");
						imagePath = "http://media.example/images/uploaded/" + img_path;
					}
					event_name = stitle+"~~split~~"+ event_name;
					event_desc = isData(sdesc)+ "~~split~~"+ event_desc;
					etime_zone = isData(time) + "~~split~~"+ etime_zone;
					eutime = isData(setime) + "~~split~~"+ eutime;
					elocation = isData(location) + "~~split~~"+ elocation;
					event_date = isData(sstarttime) + "~~split~~"+ event_date;
					eimage_path = imagePath + "~~split~~"+ eimage_path;
				} else{
					i = input.length();
				}
			}
		}
		/**
		 * Same space placeholder as the news task's isData, keeping the event arrays aligned.
		 */
		private String isData(String temp){
			if(temp.equals("anyType{}")) temp=" ";
			return temp;
		}
	}
	/**
	 * Fetches videos and fills the four static video arrays, with the same flow as the news task,
	 * including the toast on an empty result.
	 */
	private class Web_Call_Video extends AsyncTask<String, Void, SoapObject> {
		@Override
		protected SoapObject doInBackground(String... Url) {
			SoapObject response_Video = null;
			SoapObject Request = new SoapObject(NAMESPACE, METHOD_VIDEO);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(Request);
			try {
				for (String URL : Url) {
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
			try {
				String input_video = result.toString();
				lameParser_Video(input_video);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(!video_title.equals("")){
				Video_Title = video_title.split("~~split~~");
				Video_Link = video_link.split("~~split~~");
				Media_Icon = media_icon.split("~~split~~");
				Uploaded_On = uploaded_on.split("~~split~~");
				reverseArray(Video_Title);
				reverseArray(Video_Link);
				reverseArray(Media_Icon);
				reverseArray(Uploaded_On);
				is_v_WebDone=true;
			} else{
				Toast.makeText(getBaseContext(),"You are not connected to the Internet or Network is too slow",Toast.LENGTH_LONG).show();
			}
		}
		public void reverseArray(String array[]) {
			List<String> list = Arrays.asList(array);
			Collections.reverse(list);
		}
		private void lameParser_Video(String input) {
			for (int i = 0; i < input.length(); i++) {
				String stitle, slink, sicon, suploaded;
				// Tests for "video_title" without the "=", then extracts after "video_title=" (12
				// characters).
				if (input.indexOf("video_title") != -1) {
					stitle = input.substring(input.indexOf("video_title=") + 12,
							input.indexOf(";", input.indexOf("video_title=")));
					input = input.substring(input.indexOf(stitle));
					slink = input.substring(input.indexOf("video_link=") + 11,
							input.indexOf(";", input.indexOf("video_link=")));
					input = input.substring(input.indexOf(slink));
					sicon = input.substring(input.indexOf("media_icon=") + 11,
							input.indexOf(";", input.indexOf("media_icon=")));
					input = input.substring(input.indexOf(sicon));
					suploaded = input.substring(input.indexOf("uploaded_on=") + 12,
							input.indexOf(";", input.indexOf("uploaded_on=")));
					input = input.substring(input.indexOf(suploaded));
					
					// The link keeps its value apart from spaces turned into %20; only the icon
					// gets a folder prefix or a default.
					slink=slink.replaceAll(" ", "%20");
					if (sicon.equals("anyType{}"))
						sicon = "http://media.example/images/icons/news.png";
					else{
						sicon=sicon.replaceAll(" ", "%20");
						sicon = "http://media.example/images/icons/" + sicon;
					}
					video_title = isData(stitle)+"~~split~~"+ video_title;
					video_link = isData(slink)+ "~~split~~"+ video_link;
					media_icon = isData(sicon) + "~~split~~"+ media_icon;
					uploaded_on = isData(suploaded) + "~~split~~"+ uploaded_on;
				} else{
					i = input.length();
				}
			}
		}
		private String isData(String temp){
			if(temp.equals("anyType{}")) temp=" ";
			return temp;
		}
	}
	/**
	 * Sends regId as the deviceId property of the register request and records a successful save.
	 */
	private class Web_Call_Register extends AsyncTask<String, Void, SoapObject> {
		@Override
		protected SoapObject doInBackground(String... Url) {
			SoapObject response_Register = null;
			SoapObject Request = new SoapObject(NAMESPACE, METHOD_REGISTER);
			Request.addProperty("deviceId",regId);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(Request);
			try {
				for (String URL : Url) {
					HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
					androidHttpTransport.call(SOAP_ACTION_REGISTER, envelope);
					response_Register = (SoapObject) envelope.bodyIn;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response_Register;
		}
	
		@Override
		protected void onPostExecute(SoapObject result) {
			try {
				String input_register = result.toString();
				// "registerAndroidDeviceResult=" is 28 characters; the text up to the next ";" is
				// the reply code.
				String isSuccess=input_register.substring(input_register.indexOf("registerAndroidDeviceResult=") + 28,
						input_register.indexOf(";", input_register.indexOf("registerAndroidDeviceResult=")));
				input_register = input_register.substring(input_register.indexOf(isSuccess));
				// Only "1" sets the static is_register, so any other reply or a failure lets the
				// next onCreate try again.
				if(isSuccess.equals("1")){
					Log.v("Is Success", "Successfully saved Registration Id"+isSuccess);
					is_register=true;
				}
				else{
					Log.v("Is Success", "Registration Id already saved"+isSuccess);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	/**
	 * Flips the view animator, then after 900 ms opens the menu without a transition and stops the
	 * music. The delay gives the flip time to run, and the runnable runs on the main thread
	 * through handler.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_start:
			AnimationFactory.flipTransition(viewAnimator, AnimationFactory.FlipDirection.LEFT_RIGHT);
			handler.postDelayed(new Runnable() {
			public void run() {
			Intent chng_view = new Intent(MainActivity.this, MainMenuActivity.class);
			startActivity(chng_view);
			overridePendingTransition(0, 0);
			if(mp!=null){
				mp.stop();
				mp.release();
				// Cleared so that onDestroy finds null and does not release the player again.
				mp=null;
			}
			}
			}, 900);
			break;
		
			}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The mantra goes with the screen, so that a new one (after a rotation) does not play over it
		if(mp!=null){
			mp.stop();
			mp.release();
			mp=null;
		}
	}
	/**
	 * Consumes the first Back press, so Back does nothing on this screen; repeated events from a
	 * held key go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
	}
}
