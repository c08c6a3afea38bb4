/*
 * Shows the main menu: a header, tiles for news, events, about, donation and media, and a bottom
 * bar of five shortcuts. onCreate binds the views and fills four tile backgrounds from images
 * cached in MainActivity.cacheDirectory. If any of those images is missing, it sends the user to
 * MainActivity. onClick starts bottom-bar targets at once and tile targets after the fade-out
 * animation on rl_main, through the shared handler. The donation tile asks for confirmation and
 * then shows the donation website in a WebView; the Back key fades out and returns to
 * MainActivity.
 */
package ctl.com.jagannath;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class MainMenuActivity extends Activity implements View.OnClickListener{
	
	private TextView tv_header, tv_about_tile,tv_donate_tile,
					 tv_home,tv_news,tv_events,tv_video,tv_share;
	private ImageView img_news_tile,img_about_tile,img_donate_tile,
						img_events_tile,img_media_tile;

	Animation fadeout;
	private RelativeLayout rl_main;
	private LinearLayout ll_home,ll_news,ll_event,ll_video,ll_share;
	
	/**
	 * Shared by the tile clicks for their delayed screen changes, so onClick can clear any still
	 * pending one; created at the end of onCreate.
	 */
	private Handler handler;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_main_menu);
		fadeout = AnimationUtils.loadAnimation(this, R.anim.fadeout);
		tv_header = (TextView)findViewById(R.id.textView);
		tv_about_tile = (TextView)findViewById(R.id.tv_about_tile);
		tv_donate_tile = (TextView)findViewById(R.id.tv_donate_tile);
		tv_home = (TextView)findViewById(R.id.tv_home);
		tv_events = (TextView)findViewById(R.id.tv_events);
		tv_news = (TextView)findViewById(R.id.tv_news);
		tv_video = (TextView)findViewById(R.id.tv_video);
		tv_share = (TextView)findViewById(R.id.tv_share);

		// Only the header and the about and donate tile labels get the custom font.
		Typeface font  = Typeface.createFromAsset(getAssets(), "helvetica-normal.ttf");
		tv_header.setTypeface(font);
		tv_about_tile.setTypeface(font);
		tv_donate_tile.setTypeface(font);

		ll_home = (LinearLayout)findViewById(R.id.ll_home);
		ll_news = (LinearLayout)findViewById(R.id.ll_news);
		ll_event = (LinearLayout)findViewById(R.id.ll_events);
		ll_video = (LinearLayout)findViewById(R.id.ll_video);
		ll_share = (LinearLayout)findViewById(R.id.ll_share);

		ll_home.setOnClickListener(this);
		ll_news.setOnClickListener(this);
		ll_event.setOnClickListener(this);
		ll_video.setOnClickListener(this);
		ll_share.setOnClickListener(this);
		
		// ----------------- TILE IMAGE VIEWS --------------------------
		img_news_tile = (ImageView)findViewById(R.id.img_news_tile);
		img_events_tile = (ImageView)findViewById(R.id.img_event_tile);
		
		img_about_tile = (ImageView)findViewById(R.id.img_about_tile);

		img_donate_tile = (ImageView)findViewById(R.id.img_donation_tile);
		
		img_media_tile = (ImageView)findViewById(R.id.img_media_tile);
		
		
		// Getting Image from sd card And Setting it to Image View
    	
    	File NewsImage = new File(MainActivity.cacheDirectory,MainActivity.ImageName[1]);
    	
    	File EventImage = new File(MainActivity.cacheDirectory,MainActivity.ImageName[2]);
    	
    	File DonationImage = new File(MainActivity.cacheDirectory,MainActivity.ImageName[3]);
    	
    	File AboutImage = new File(MainActivity.cacheDirectory,MainActivity.ImageName[4]);
    	
    	// The tiles are filled only when all four files exist; if any one is missing none is set.
    	if(NewsImage.exists()&&EventImage.exists()&&DonationImage.exists()&&AboutImage.exists()){
    		
    		Bitmap bitNews = BitmapFactory.decodeFile(NewsImage.getAbsolutePath());
    		Drawable bgrNews = new BitmapDrawable(bitNews);
    		
    		Bitmap bitEvent = BitmapFactory.decodeFile(EventImage.getAbsolutePath());
    		Drawable bgrEvent = new BitmapDrawable(bitEvent);
    		
    		Bitmap bitDonation = BitmapFactory.decodeFile(DonationImage.getAbsolutePath());
    		Drawable bgrDonation = new BitmapDrawable(bitDonation);
    		
    		
    		Bitmap bitAbout = BitmapFactory.decodeFile(AboutImage.getAbsolutePath());
    		Drawable bgrAbout = new BitmapDrawable(bitAbout);
    		
    		// Each decoded file becomes the tile's background rather than its image source.
    		img_about_tile.setBackgroundDrawable(bgrAbout);
    		img_news_tile.setBackgroundDrawable(bgrNews);
    		img_events_tile.setBackgroundDrawable(bgrEvent);
    		img_donate_tile.setBackgroundDrawable(bgrDonation);
    		
    	}else {
    		
    		// The missing-image case starts MainActivity without finishing this screen, and
    		// onCreate carries on so the tiles still get their listeners.
    		Toast.makeText(MainMenuActivity.this, "Some Image has been deleted from your SD CARD", Toast.LENGTH_LONG).show();
      	    
    		Intent chng_view5 = new Intent(MainMenuActivity.this, MainActivity.class);
     	    startActivity(chng_view5);
      	    overridePendingTransition(0, 0);
			
		}
    	
		rl_main = (RelativeLayout)findViewById(R.id.rl_main);
		// The media tile has no cached background; it only gets a click listener.
		img_news_tile.setOnClickListener(this);
		img_events_tile.setOnClickListener(this);
		img_about_tile.setOnClickListener(this);
		img_donate_tile.setOnClickListener(this);
		img_media_tile.setOnClickListener(this);
		
		
		
		
		// create a Handler
		handler = new Handler();
	}



	/*----------------------- on Button Click---------------------
	 *
	 */
	public void onClick(View v) {
			// A tap replaces the screen change that an earlier tile left pending, so it opens once
			handler.removeCallbacksAndMessages(null);
			// Bottom-bar entries start their screen at once; tile entries fade rl_main and start
			// theirs after 1500 ms, except the donation tile, which opens a dialog.
			switch (v.getId()) {
			case R.id.ll_home:
				// Home starts a new MainMenuActivity on top of this one rather than staying here.
				Intent chng_view1 = new Intent(MainMenuActivity.this, MainMenuActivity.class);
				startActivity(chng_view1);
				overridePendingTransition(0, 0);
				break;
			case R.id.ll_news:
				Intent chng_view2 = new Intent(MainMenuActivity.this, NewsListActivity.class);
				startActivity(chng_view2);
				overridePendingTransition(0, 0);
				break;
			case R.id.ll_events:
				Intent chng_view3 = new Intent(MainMenuActivity.this, EventListActivity.class);
		 	    startActivity(chng_view3);
		 	    overridePendingTransition(0, 0);
				break;
			case R.id.ll_video:
				Intent chng_view4 = new Intent(MainMenuActivity.this, VideoListActivity.class);
		 	    startActivity(chng_view4);
		 	    overridePendingTransition(0, 0);
				break;
			case R.id.ll_share:
				Intent chng_view5 = new Intent(MainMenuActivity.this, ShareActivity.class);
		 	    startActivity(chng_view5);
		 	    overridePendingTransition(0, 0);
				break;
			case R.id.img_about_tile:
				
				rl_main.startAnimation(fadeout);
	        	 // The delay lets the fade-out finish; a tap on another view before it ends
	        	 // cancels this screen change.
	        	 handler.postDelayed(new Runnable() {
	                 public void run() {
	                	 Intent chng_view  = new Intent(MainMenuActivity.this,AboutActivity.class);
				    	  startActivity(chng_view);
				    	  overridePendingTransition(0, 0);
	                 }
	             }, 1500L);
			
				break;
			case R.id.img_news_tile:
				rl_main.startAnimation(fadeout);
	        	 handler.postDelayed(new Runnable() {
	                 public void run() {
	                	 Intent chng_view  = new Intent(MainMenuActivity.this,NewsListActivity.class);
				    	  startActivity(chng_view);
				    	  overridePendingTransition(0, 0);
	                 }
	             }, 1500L);
			
				
				
				break;
			case R.id.img_event_tile:
				
				rl_main.startAnimation(fadeout);
	        	 handler.postDelayed(new Runnable() {
	                 public void run() {
	                	 Intent chng_view  = new Intent(MainMenuActivity.this,EventListActivity.class);
				    	  startActivity(chng_view);
				    	  overridePendingTransition(0, 0);
	                 }
	             }, 1500L);
				
				
				break;
			case R.id.img_donation_tile:
				onGivePressed();
				break;
			case R.id.img_media_tile:
				rl_main.startAnimation(fadeout);
	        	 handler.postDelayed(new Runnable() {
	                 public void run() {
	                	 Intent chng_view  = new Intent(MainMenuActivity.this,VideoListActivity.class);
				    	  startActivity(chng_view);
				    	  overridePendingTransition(0, 0);
	                 }
	             }, 1500L);
				
				break;

			}
		}

	// -------------------- open the donation website by clicking donation button
	// --------------------------------//
	public void onGivePressed() {
		// The dialog cannot be dismissed with Back or an outside tap, so one of the two buttons
		// must be pressed. The positive button is labelled "Don't Allow" and only closes it; the
		// negative one, labelled "Ok", goes to the donation page.
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("You will exit our application and go to our donation website :")
				.setCancelable(false)
				.setPositiveButton("Don't Allow",
						new DialogInterface.OnClickListener() {
							public void onClick(
									final DialogInterface dialog,
									final int id) {
								dialog.cancel();
							}
						}).setNegativeButton("Ok",
						new DialogInterface.OnClickListener() {
							@SuppressLint("SetJavaScriptEnabled")
							public void onClick(final DialogInterface dialog,
									@SuppressWarnings("unused") final int id) {

								// The page is shown by replacing this activity's whole layout with
								// a WebView, so the menu views leave the screen while the activity
								// stays the same.
								WebView wv = new WebView(MainMenuActivity.this);
								// JavaScript is turned on for the donation page; the
								// SetJavaScriptEnabled lint warning is suppressed on this method.
								wv.getSettings().setJavaScriptEnabled(true);
								wv.requestFocus(View.FOCUS_DOWN);
								wv.loadUrl("https://mobiledonation.vendor.example/");
								MainMenuActivity.this.setContentView(wv);

							}
						});
		final AlertDialog alert = builder.create();
		alert.show();
	}
	/*--------------- go back to MainActivity ----------------------------------------- 
	 * 
	 */
	private void goBack() {
    	// Uses its own Handler rather than the field, so onClick's removeCallbacksAndMessages does
    	// not cancel this pending change to MainActivity.
    	rl_main.startAnimation(fadeout);
    	 Handler handler = new Handler();
    	    handler.postDelayed(new Runnable() {
    	      public void run() {
    	    	  Intent connect_main = new Intent(MainMenuActivity.this, MainActivity.class);
    	    	    startActivity(connect_main);
    	    	    overridePendingTransition(0, 0);
    	      }
    	    }, 1500L);
	}

	/*-------------- On Device Back Button Press -------------------------
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back event is acted on, and returning true stops the default Back
		// handling from finishing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
