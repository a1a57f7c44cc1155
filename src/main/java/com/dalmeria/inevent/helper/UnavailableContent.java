/*
 * Shows and hides two placeholder views, one for no content and one for no network, by animating
 * their height, and both start instantly collapsed. show expands the requested view and records
 * its type, and dismiss collapses the view of the last recorded type. Showing NO_NETWORK locks the
 * object for four seconds, during which show and dismiss are ignored, then unlocks and dismisses
 * itself on the Looper of the thread that built the object.
 */
package com.dalmeria.inevent.helper;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class UnavailableContent {
	public enum Type
	{
		NO_CONTENT, NO_NETWORK, NONE
	}
	
	/**
	 * NONE means dismiss has nothing to collapse.
	 */
	private Type lastType = Type.NONE;
	private View noContentView = null;
	private View noNetworkView = null;
	private Handler handler = new Handler();
	private boolean lock =  false;
	

	public UnavailableContent(View noContentView, View noNetworkView)
	{
		this.noContentView = noContentView;
		this.noNetworkView = noNetworkView;
		// A duration of -1 hides the view at once with no animation.
		UnavailableContent.collapse(this.noContentView, -1);
		UnavailableContent.collapse(this.noNetworkView, -1);
	}
	
	public void setNoContentMessage(String message)
	{
	}
	
	public void dismiss()
	{
		// While the no-network banner's four-second window is running, dismiss calls are ignored.
		if(this.lock)
		{
			return;
		}
		
		switch(lastType)
		{
		case NO_CONTENT:
			UnavailableContent.collapse(this.noContentView, 0);
			break;
		case NO_NETWORK:
			UnavailableContent.collapse(this.noNetworkView, 0);
			break;
		default:
			break;
		}
	}
	
	public void show(Type type)
	{
		if(this.lock)
		{
			return;
		}
		
		switch(type)
		{
		case NO_CONTENT:
			// Passing 0 still animates, because only -1 is instant, and the time then comes from
			// the view's height.
			UnavailableContent.expand(this.noContentView, 0);
			break;
		case NO_NETWORK:
			UnavailableContent.expand(this.noNetworkView, 0);
			this.lock = true;
			this.handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					UnavailableContent.this.lock = false;
					// The lock must be cleared first, or dismiss would return without collapsing.
					UnavailableContent.this.dismiss();
				}
			}, 4000);
			break;
		default:
			break;
		}
		
		// Only the latest type is kept, so a view shown earlier stays expanded when dismiss
		// collapses the newer one.
		this.lastType = type;
	}

	/**
	 * Only -1 is treated specially; any other duration value is ignored in favour of a
	 * height-based time.
	 */
	public static void collapse(final View v, int duration) {
		boolean isInstantCollapse = false;

		if (v == null)
			return;

		if(duration == -1)
			isInstantCollapse = true;

		if(isInstantCollapse == true)
		{
			v.getLayoutParams().height = 0;
			v.requestLayout();

			// it's collapse 0, so gone
			v.setVisibility(View.GONE);
		}
		else
		{
			// Uses the height from the last measure. Example: 300 px at density 3 is 100 dp, which
			// gives a 500 ms collapse.
			final int initialHeight = v.getMeasuredHeight();

			Animation a = new Animation() {
				@Override
				protected void applyTransformation(float interpolatedTime,
						Transformation t) {
					// On the final frame the view is set to GONE, and its layout height keeps the
					// last intermediate value.
					if (interpolatedTime == 1) {
						v.setVisibility(View.GONE);
					} else {
						v.getLayoutParams().height = initialHeight
								- (int) (initialHeight * interpolatedTime);
						v.requestLayout();
					}
				}

				@Override
				public boolean willChangeBounds() {
					return true;
				}
			};

			// Collapse takes 5 ms per dp of height
			a.setDuration(((int) (initialHeight / v.getContext().getResources()
					.getDisplayMetrics().density)) * 5);
			v.startAnimation(a);
		}
	}

	public static void expand(final View v, int duration) {

		if (v == null)
			return;

		// Measures at the parent's exact width, so wrapped content gets its real height; an
		// unspecified height gives the natural size.
		int widthSpec = v.getParent() instanceof View
				? View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		v.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));


		final int targetHeight = v.getMeasuredHeight();

		// Height is set to 0 and the view made visible before animating so it grows from nothing.
		v.getLayoutParams().height = 0;
		v.setVisibility(View.VISIBLE);
		Animation a = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				// Ends at WRAP_CONTENT rather than the measured pixels, so later content changes
				// can resize the view.
				v.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT
						: (int) (targetHeight * interpolatedTime);
				v.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		// -1 sets a zero-length animation, which jumps to the wrapped height.
		if(duration == -1)
			a.setDuration(0);
		else
			// Expansion takes 5 ms per dp of height
			a.setDuration(((int) (targetHeight / v.getContext().getResources()
					.getDisplayMetrics().density)) * 5);
		v.startAnimation(a);
	}
}
