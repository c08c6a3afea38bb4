/*
 * Shows one event's image, name, location, start time, date and description, read from
 * MainActivity's static event arrays at the index passed in the launching intent. The screen is
 * wired up only when the intent has extras. The bottom bar and buttons open other screens, a
 * reminder dialog or a share dialog for the same event. Back, by button or by key, finishes this
 * activity with a slide-out animation instead of the default transition.
 */
package ctl.com.jagannath;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class EventDetailsActivity extends Activity implements View.OnClickListener {

	private LinearLayout ll_home,ll_news,ll_video,ll_event,ll_share;	
	private Button btn_calendar,btn_share,btn_back,btn_home;
	private TextView tv_header,tv_e_name,tv_e_location,tv_e_time,tv_e_date,tv_e_details;
	private RelativeLayout rl_main;
	private Handler handler;
	/**
	 * A 1-based position from the Position extra; every array lookup and both dialogs use
	 * position-1, so a Position of 3 reads index 2.
	 */
	private int position;
	
	Animation fadeout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_event_details);
		
		fadeout = AnimationUtils.loadAnimation(this, R.anim.fadeout);
		
		Bundle extras = getIntent().getExtras(); 
		// All views, listeners and the handler are set up only inside this branch; without extras
		// the layout shows but nothing responds to clicks.
		if (extras != null) {
			position= extras.getInt("Position");
			
			String ImagePath= MainActivity.eImage_Path[position-1];
			ImageLoader imageLoader = new ImageLoader(getApplicationContext());
			ImageView image=(ImageView)findViewById(R.id.imageView);
			image.setTag(ImagePath);
			imageLoader.DisplayImage(ImagePath, this, image);    
						
			tv_header=(TextView)findViewById(R.id.textView);
			tv_e_name=(TextView)findViewById(R.id.tv_e_name);
			tv_e_location=(TextView)findViewById(R.id.tv_e_location);
			tv_e_time=(TextView)findViewById(R.id.tv_e_time);
			tv_e_date=(TextView)findViewById(R.id.tv_e_date);
			tv_e_details=(TextView)findViewById(R.id.tv_e_details);
			
			// The description view keeps its layout font; only the other five text views get this
			// typeface.
			Typeface  font = Typeface.createFromAsset(getAssets(), "helvetica-normal.ttf");			
			tv_header.setTypeface(font);
			tv_e_name.setTypeface(font);
			tv_e_location.setTypeface(font);
			tv_e_time.setTypeface(font);
			tv_e_date.setTypeface(font);			
							
			btn_back=(Button)findViewById(R.id.btn_back);
			btn_home=(Button)findViewById(R.id.btn_home);
			btn_calendar=(Button)findViewById(R.id.btn_calendar);
			btn_share=(Button)findViewById(R.id.btn_share);
			
		    rl_main=(RelativeLayout)findViewById(R.id.rl_main);

			tv_e_name.setText(MainActivity.Event_Name[position-1]);
			tv_e_location.setText("Location: "+MainActivity.eLocation[position-1]);
			tv_e_time.setText("Start Time: "+ MainActivity.eTime_Zone[position-1]);
			tv_e_date.setText(MainActivity.Event_Date[position-1]);
			tv_e_details.setText(MainActivity.Event_Desc[position-1]);
									
			ll_home=(LinearLayout)findViewById(R.id.ll_home);
			ll_news=(LinearLayout)findViewById(R.id.ll_news);
			ll_event=(LinearLayout)findViewById(R.id.ll_events);
			ll_video=(LinearLayout)findViewById(R.id.ll_video);
			ll_share=(LinearLayout)findViewById(R.id.ll_share);
			
			ll_home.setOnClickListener(this);
			ll_news.setOnClickListener(this);
			ll_event.setOnClickListener(this);
			ll_video.setOnClickListener(this);
			ll_share.setOnClickListener(this);
			
			btn_back.setOnClickListener(this);
			btn_calendar.setOnClickListener(this);
			btn_home.setOnClickListener(this);
			btn_share.setOnClickListener(this);
			
			handler = new Handler();						
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.btn_home:
			rl_main.startAnimation(fadeout); 
			// The 1500 ms delay lets the fade on the main layout play before MainActivity opens
			// with no transition.
			handler.postDelayed(new Runnable() 
	        {public void run() 
	         {
	        	   Intent chng_view = new Intent(EventDetailsActivity.this, MainActivity.class);
	    		   startActivity(chng_view);  
	    		   overridePendingTransition( 0, 0 );
	          }
	        }, 1500);
		    break;
		   
		case R.id.btn_back:
	       	goBack();
			break;

		case R.id.btn_calendar:
			// The dialog gets the 0-based index, the same one used for the arrays above.
			Event_remainder cdd=new Event_remainder(this,position-1);
            cdd.show();
			break;

		case R.id.btn_share:
			Event_mail cdd1=new Event_mail(this,position-1);
            cdd1.show();
			break;
		// The bottom bar opens each screen at once, with no fade and without finishing this one.
		case R.id.ll_home:
			Intent chng_view = new Intent(this, MainMenuActivity.class);
			startActivity(chng_view);
			overridePendingTransition(0, 0);
			break;

		case R.id.ll_news:
			Intent chng_view1 = new Intent(this, NewsListActivity.class);
			startActivity(chng_view1);
			overridePendingTransition(0, 0);
			break;
		case R.id.ll_events:
			Intent chng_view2 = new Intent(this, EventListActivity.class);
			startActivity(chng_view2);
			overridePendingTransition(0, 0);
			break;

		case R.id.ll_video:
			Intent chng_view3 = new Intent(this, VideoListActivity.class);
			startActivity(chng_view3);
			overridePendingTransition(0, 0);
			break;

		case R.id.ll_share:
			Intent chng_view4 = new Intent(this, ShareActivity.class);
			startActivity(chng_view4);
			overridePendingTransition(0, 0);
			break;

			
		default:
		    break;
		
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean handled=false;
		// Only the first press of back is handled here; repeats from a held key go to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
		        goBack();
		        handled = true;
		}
		else{
			handled=super.onKeyDown(keyCode, event);
	    }        
		return handled;
	}
	
    private void goBack(){
		 finish();
		 // Called right after finish, so the closing animation becomes a slide to the right.
		 overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right); 
	}

}
