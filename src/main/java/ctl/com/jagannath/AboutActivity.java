/*
 * Shows the temple's about text, fetched once through a SOAP call and then reused, plus buttons to
 * share, call, open directions, go home or open a web page. onCreate either starts Web_Call_About
 * or, when MainActivity.is_about_WebDone is already set, shows the cached static About_text. The
 * task parses the reply on the main thread, and an empty result posts retry_about on the handler 5
 * s later. onPause and onResume hold back a retry that falls due while the screen is paused until
 * it returns.
 */
package ctl.com.jagannath;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AboutActivity extends Activity implements View.OnClickListener {
	private ImageView img_share,img_call,img_map,img_home,img_about_vzons;
	private TextView tv_about,tv_header;
	private ProgressBar spinner;
	private Handler handler;
	private RelativeLayout rl_main;
	Animation fadeout;
	// Kept across instances so the text is still shown once the web call is done
	private static String About_text="";
	// A retry that falls due while the screen is paused waits until it resumes
	private boolean is_paused=false, is_retry_due=false;
	/**
	 * Runs on the handler's main thread and builds a new task each time, because an AsyncTask
	 * instance can be executed only once.
	 */
	private final Runnable retry_about = new Runnable() {
		public void run() {
			if (is_paused) {
				is_retry_due = true;
			} else {
				Web_Call_About about_task = new Web_Call_About();
				about_task.execute(URL);
			}
		}
	};
	
	String METHOD_ABOUT = "getjagannathAbout";
	String SOAP_ACTION_ABOUT = "http://tempuri.org/getjagannathAbout";
	String NAMESPACE = "http://tempuri.org/";
	String URL = "http://ws.service.example/jagannathtemple.asmx";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_about);
				
		fadeout = AnimationUtils.loadAnimation(this, R.anim.fadeout);
		// Created on the main thread, so both the delayed home switch and the retries run there.
		handler = new Handler();
				
		rl_main=(RelativeLayout)findViewById(R.id.rl_main);
		tv_header=(TextView)findViewById(R.id.textView);
		tv_about=(TextView)findViewById(R.id.tv_about_tsf);
		
		Typeface  font = Typeface.createFromAsset(getAssets(), "helvetica-normal.ttf");
		tv_header.setTypeface(font);
		
		img_share=(ImageView)findViewById(R.id.img_share);
		img_call=(ImageView)findViewById(R.id.img_call);
		img_map=(ImageView)findViewById(R.id.img_map);
		img_home=(ImageView)findViewById(R.id.img_home);
		
		img_about_vzons =(ImageView)findViewById(R.id.img_about_vzons);
				
		img_about_vzons.setOnClickListener(this);
		img_share.setOnClickListener(this);
		img_call.setOnClickListener(this);
		img_map.setOnClickListener(this);
		img_home.setOnClickListener(this);
	
		spinner=(ProgressBar)findViewById(R.id.progressBar);
		spinner.getIndeterminateDrawable().setColorFilter(0xFF3300CC,android.graphics.PorterDuff.Mode.MULTIPLY);
		// The flag is shared with MainActivity and set only after a non-empty text arrives, so
		// later visits skip the call and show the cached About_text.
		if (!MainActivity.is_about_WebDone) {
			tv_about.setText(" ");
			spinner.setVisibility(View.VISIBLE);
			Web_Call_About about_task = new Web_Call_About();
			about_task.execute(URL);

		} else {
			spinner.setVisibility(View.GONE);
			tv_about.setText(About_text);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Read by retry_about so that no new call starts while this screen is in the background.
		is_paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		is_paused = false;
		// A retry that came due during the pause runs now instead of waiting another 5 s.
		if (is_retry_due) {
			is_retry_due = false;
			retry_about.run();
		}
	}
	
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.img_share:
			  About_mail cdd=new About_mail(this);
              cdd.show();
			break;

		case R.id.img_call:
			onMakeCall();
		  break;

		case R.id.img_map:
			onMapView();
			break;

		case R.id.img_home:
			// The 1700 ms delay lets the fade play before MainActivity starts with no transition
			// animation.
			rl_main.startAnimation(fadeout); 
			handler.postDelayed(new Runnable() 
	        {public void run() 
	         {
		    	   Intent chng_view = new Intent(AboutActivity.this, MainActivity.class);
	    		   startActivity(chng_view);  
	    		   overridePendingTransition( 0, 0 );
	          }
	        }, 1700);
		    break;
		case R.id.img_about_vzons:
			// Replaces the whole layout with a WebView that has JavaScript on, so the about text
			// and buttons are no longer shown in this activity.
			WebView wv;
		    wv = new WebView(AboutActivity.this);      
		    wv.getSettings().setJavaScriptEnabled(true);      
		    wv.requestFocus(View.FOCUS_DOWN);       
		    wv.loadUrl("http://vendor.example/");
			setContentView(wv);
		default:
		    break;

		}
	}	
	
	public void onMakeCall() {
		// The call leaves the app, so it is confirmed first: the "Continue" label sits on the
		// negative button and is the one that dials, while "Cancel" only closes the dialog, and
		// setCancelable(false) stops back from dismissing it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(
				"By making call, you will be exiting the application.\nDo you want to continue")
				.setCancelable(false)
				.setPositiveButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}

						}).setNegativeButton("Continue",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int id) {

								// On a device with no app that can place calls, a toast shows the
								// exception text instead of the app crashing.
								try {
									Intent callIntent = new Intent(
											Intent.ACTION_CALL);
									callIntent.setData(Uri.parse("tel:910000000000"));
									startActivity(callIntent);
								} catch (ActivityNotFoundException activityException) {
									Toast toast = Toast.makeText(AboutActivity.this,activityException.toString(),Toast.LENGTH_SHORT);
									toast.show();
								}
							}
						});
		
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	public void onMapView() {
		// Same confirm-first pattern as onMakeCall; here "Continue" opens Map_View inside the app.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(
				"By accesssing driving directions, you will be exiting the application.\nDo you want to continue")
				.setCancelable(false)
				.setPositiveButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}

						}).setNegativeButton("Continue",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent connect_view = new Intent(
										AboutActivity.this, Map_View.class);
								startActivity(connect_view);
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	private class Web_Call_About extends AsyncTask<String, Void, SoapObject> {	

		@Override
		protected SoapObject doInBackground(String... Url) {
			SoapObject response_About = null;
			SoapObject Request = new SoapObject(NAMESPACE, METHOD_ABOUT);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	        // Switches ksoap2 to .NET-style encoding, as used by the .asmx service.
	        envelope.dotNet = true;
	        envelope.setOutputSoapObject(Request);	  
	        try {	        	
		        for( String URL:Url ) {
		            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			        androidHttpTransport.call(SOAP_ACTION_ABOUT, envelope);	
			        response_About = (SoapObject) envelope.bodyIn;
		        }
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }			
			return response_About;
		}
		
		@Override
		protected void onPostExecute(SoapObject result) {
	        try {
	        	// A null result throws here and is caught, leaving About_text as it was, which
	        	// leads to the retry below when that is empty. The text runs from after the
	        	// 14-character key to the next semicolon: for a body printed as
	        	// R{about_details=Temple history; } it yields Temple history.
	        	String input = result.toString();	        
	            About_text=input.substring(input.indexOf("about_details=") + 14,
	            		input.indexOf(";",input.indexOf("about_details=")));	            
	            // ksoap2 prints an empty value as anyType{}, so that is treated as no text.
	            if(About_text.equals("anyType{}")){
	            	About_text="";
	            }
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }	        
	        // While the text is empty, it is asked for again 5 s later, while the screen shows. This
	        // repeats until a non-empty text arrives.
	        if(!About_text.equals("")){
	        	tv_about.setText(About_text);
	        	MainActivity.is_about_WebDone=true;
	        	spinner.setVisibility(View.GONE);
	        }
	        else{
	        	handler.postDelayed(retry_about, 5000);
	        }			
		}
	}
}
