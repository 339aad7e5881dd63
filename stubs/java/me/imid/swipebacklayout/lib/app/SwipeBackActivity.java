// Replacement for SwipeBackLayout (me.imid.swipebacklayout), which no registry serves. It does the
// real work in a plain form: when enabled, a swipe to the right that starts at the left edge and
// crosses a third of the screen finishes the activity (no sliding animation). Like the library's
// 1.0 release it extends the support FragmentActivity.
package me.imid.swipebacklayout.lib.app;

import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class SwipeBackActivity extends FragmentActivity {

	/** Width of the left edge that starts a swipe, in dp. */
	private static final int EDGE_DP = 20;

	private boolean swipeBackEnable = true;
	private boolean tracking;
	private boolean swiping;
	private float downX;
	private float downY;

	public void setSwipeBackEnable(boolean enable) {
		swipeBackEnable = enable;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!swipeBackEnable) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			swiping = false;
			tracking = ev.getX() < EDGE_DP * getResources().getDisplayMetrics().density;
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (tracking && !swiping) {
				float dx = ev.getX() - downX;
				float dy = Math.abs(ev.getY() - downY);
				if (dx > ViewConfiguration.get(this).getScaledTouchSlop() && dx > dy) {
					// From here on the gesture belongs to the swipe: the views below are told
					// their touch was cancelled.
					swiping = true;
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (swiping) {
				swiping = false;
				tracking = false;
				int width = getWindow().getDecorView().getWidth();
				if (ev.getX() - downX > width / 3f) {
					finish();
				}
				return true;
			}
			tracking = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			if (swiping) {
				swiping = false;
				return true;
			}
			break;
		default:
			break;
		}
		if (swiping) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
