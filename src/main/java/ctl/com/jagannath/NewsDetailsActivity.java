/*
 * Shows one news item in full, reading its image path, description, title and start date from the
 * static arrays on MainActivity at index Position minus one, where Position is the extra in the
 * starting Intent. The image goes to ImageLoader. Footer tabs open the other screens with no
 * transition animation. The share button opens a News_mail dialog for the same item, and both the
 * back button and the Back key finish this screen.
 */
package ctl.com.jagannath;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NewsDetailsActivity extends Activity implements
		View.OnClickListener {
	private TextView tv_header;
	private TextView tv_n_details;
	private TextView tv_n_title;
	private TextView tv_n_date;
	private LinearLayout ll_home;
	private LinearLayout ll_news;
	private LinearLayout ll_event;
	private LinearLayout ll_video;
	private LinearLayout ll_share;
	private Button btn_back;
	private Button btn_share;
	/**
	 * Item number taken from the Intent; the arrays are read at position - 1, so a value of 1
	 * selects element 0, and that same zero-based index is what News_mail receives.
	 */
	private int position;
	Animation fadeout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_news_details);
		fadeout = AnimationUtils.loadAnimation(this, R.anim.fadeout);

		Bundle extras = getIntent().getExtras();
		// With no extras nothing is bound: no text is filled and no click listeners are set, so
		// the screen shows only its bare layout.
		if (extras != null) {
			position = extras.getInt("Position");
			String ImagePath = MainActivity.nImage_Path[position - 1];
			ImageLoader imageLoader = new ImageLoader(
					getApplicationContext());
			ImageView news_mainImage = (ImageView) findViewById(R.id.imageView);
			// The view is tagged with the path it should show before DisplayImage is called for
			// that path.
			news_mainImage.setTag(ImagePath);
			imageLoader.DisplayImage(ImagePath, this, news_mainImage);

			tv_header = (TextView) findViewById(R.id.textView);
			tv_n_details = (TextView) findViewById(R.id.tv_n_details);
			tv_n_title = (TextView) findViewById(R.id.tv_n_title);
			tv_n_date = (TextView) findViewById(R.id.tv_n_date);
			// One typeface loaded from the app's assets is shared by all four text views.
			Typeface font = Typeface.createFromAsset(getAssets(),
					"helvetica-normal.ttf");
			tv_header.setTypeface(font);
			tv_n_details.setTypeface(font);
			tv_n_title.setTypeface(font);
			tv_n_date.setTypeface(font);
			btn_back = (Button) findViewById(R.id.btn_back);
			btn_share = (Button) findViewById(R.id.btn_share);
			tv_n_details.setText(MainActivity.News_Desc[position - 1]);
			tv_n_title.setText(MainActivity.News_Name[position - 1]);
			tv_n_date.setText(MainActivity.n_Date_Start[position - 1]);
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
			btn_back.setOnClickListener(this);
			btn_share.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Each footer tab starts its screen without finishing this one, and
		// overridePendingTransition(0, 0) right after startActivity turns off the switch
		// animation.
		switch (v.getId()) {
		case R.id.ll_home:
			Intent chng_view1 = new Intent(this, MainMenuActivity.class);
			startActivity(chng_view1);
			overridePendingTransition(0, 0);
			break;
		case R.id.ll_news:
			Intent chng_view2 = new Intent(this, NewsListActivity.class);
			startActivity(chng_view2);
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

		case R.id.btn_back:
			goBack();
		break;
		case R.id.btn_share:
			News_mail customizeDialog2 = new News_mail(NewsDetailsActivity.this,position-1);
			customizeDialog2.show();
		break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a Back press is handled here; repeats from a held key fall
		// through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Finishes this screen, and calling overridePendingTransition(0, 0) after finish drops the
	 * closing animation.
	 */
	private void goBack() {
		NewsDetailsActivity.this.finish();
		overridePendingTransition(0, 0);
	}

}
