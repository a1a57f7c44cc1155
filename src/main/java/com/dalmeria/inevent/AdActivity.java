/*
 * Shows one full-screen ad taken from static GlobalContents fields: the bitmap to draw and a model
 * that supplies its link and id. "See more" records a tracking entry when an event is current,
 * then opens the link. Both the close button and a 7000 ms timer clear the bitmap and finish.
 * Tracking is dispatched on destroy.
 */
package com.dalmeria.inevent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.helper.Tracking;

import java.util.Date;

public class AdActivity extends Activity {

	public Tracking tracking;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no ad model there is nothing to show, so it finishes before any layout is set.
		if (GlobalContents.adToShowModel == null) {
			finish();
			return;
		}
		setContentView(R.layout.activity_ad);
		tracking = Tracking.getInstance(this);

		final Event event = GlobalContents.getGlobalContents(this).getCurrentEvent();

		ImageView iv = findViewById(R.id.iv_ad);
		TextView buttonSeemore = findViewById(R.id.buttonSeeMore);

		final String link = GlobalContents.adToShowModel.getLink();

		iv.setImageBitmap(GlobalContents.adToShow);

		// A null or empty link hides the button.
		if (link == null || link.equals(""))
			buttonSeemore.setVisibility(View.GONE);

		buttonSeemore.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event1) {
				// Acts only when the finger lifts, and returns true to consume that touch. The
				// tracked entry holds event id, action path, ad id and the current time in ms.
				if (event1.getAction() == MotionEvent.ACTION_UP) {
					if (event != null)
						tracking.track(new Tracking.Data(event.getEventID(), "action/ad/href", GlobalContents.adToShowModel.getId(), new Date().getTime()));
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(GlobalContents.adToShowModel.getLink()));
					startActivity(browserIntent);
					return true;
				}
				return false;
			}
		});

		findViewById(R.id.buttonClose).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Clearing the static bitmap drops the shown ad.
					GlobalContents.adToShow = null;
					AdActivity.this.finish();
					return true;
				}
				return false;
			}
		});

		// This timer is not cancelled, so it still fires 7000 ms after creation even when the
		// close button already ran.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					GlobalContents.adToShow = null;
					AdActivity.this.finish();
				} catch (Exception ignored) { }
			}
		}, 7000);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Tracking is null when onCreate finished early.
		if (tracking != null)
			tracking.dispatch();
	}
}
