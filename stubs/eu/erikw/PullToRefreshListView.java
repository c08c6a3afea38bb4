/*
 * Stand-in for erikw's PullToRefreshListView library, written for this app.
 * A ListView with a plain text header as row 0 (so data rows start at 1) that calls the
 * OnRefreshListener when the list is pulled down from its top and let go. It has no arrow,
 * spinner, header padding or animations, and no custom XML attributes.
 */
package eu.erikw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends ListView {

	private static final String PULL_TEXT = "Pull to refresh";
	private static final String RELEASE_TEXT = "Release to refresh";
	private static final String REFRESHING_TEXT = "Loading...";

	private static final int MIN_PULL_PX = 50;

	private static final int STATE_PULL = 0;
	private static final int STATE_RELEASE = 1;
	private static final int STATE_REFRESHING = 2;

	private TextView header;
	private OnRefreshListener onRefreshListener;
	private int state = STATE_PULL;
	private boolean tracking;
	private float startY;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(padding, padding, padding, padding);
		header.setText(PULL_TEXT);
		addHeaderView(header, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	/** Puts the header back to "Pull to refresh" once the app has finished refreshing. */
	public void onRefreshComplete() {
		setState(STATE_PULL);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			tracking = getFirstVisiblePosition() == 0;
			startY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (tracking && state != STATE_REFRESHING) {
				float pulled = event.getY() - startY;
				int needed = Math.max(header.getHeight(), MIN_PULL_PX);
				if (pulled > needed) {
					setState(STATE_RELEASE);
				} else {
					setState(STATE_PULL);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (state == STATE_RELEASE) {
				setState(STATE_REFRESHING);
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
			}
			tracking = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (state == STATE_RELEASE) {
				setState(STATE_PULL);
			}
			tracking = false;
			break;
		}
		return super.onTouchEvent(event);
	}

	private void setState(int newState) {
		if (state == newState) {
			return;
		}
		state = newState;
		if (state == STATE_RELEASE) {
			header.setText(RELEASE_TEXT);
		} else if (state == STATE_REFRESHING) {
			header.setText(REFRESHING_TEXT);
		} else {
			header.setText(PULL_TEXT);
		}
	}

	public static interface OnRefreshListener {

		void onRefresh();
	}
}
