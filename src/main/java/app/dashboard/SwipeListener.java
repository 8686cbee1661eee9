/*
 * Turns touches on a view into four swipe callbacks. onTouch passes each event to a
 * GestureDetector, and its FlingHandler classifies a fling by its dominant axis and direction. The
 * onSwipe methods do nothing, so callers subclass and override the ones they need.
 */
package app.dashboard;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeListener implements View.OnTouchListener {

	private final GestureDetector gestureDetector;

	public SwipeListener(Context context) {
		gestureDetector = new GestureDetector(context, new FlingHandler());
	}

	private final class FlingHandler extends
			GestureDetector.SimpleOnGestureListener {

		/**
		 * Both limits are in pixels: a distance in pixels and a speed in pixels per second.
		 */
		private static final int SWIPE_DISTANCE_THRESHOLD = 100;
		private static final int SWIPE_VELOCITY_THRESHOLD = 100;

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true on the down event keeps the gesture going; if it were false, onTouch
			// would return false for ACTION_DOWN and the view would get no later events, so no
			// fling would be reported.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			boolean result = false;
			try {
				float distanceX = e2.getX() - e1.getX();
				float distanceY = e2.getY() - e1.getY();
				// The larger displacement picks the axis, and a tie goes to the vertical branch.
				// For example, dx=150, dy=40 and velocityX=300 is a right swipe, while dx=-80 is
				// under the 100 limit and reports nothing.
				if (Math.abs(distanceX) > Math.abs(distanceY)) {
					if (Math.abs(distanceX) > SWIPE_DISTANCE_THRESHOLD
							&& Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
						if (distanceX > 0) {
							onSwipeRight();
						} else {
							onSwipeLeft();
						}
						result = true;
					}
				} else if (Math.abs(distanceY) > SWIPE_DISTANCE_THRESHOLD
						&& Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
					if (distanceY > 0) {
						onSwipeDown();
					} else {
						onSwipeUp();
					}
					result = true;
				}

			} catch (Exception exception) {
				// Any exception is logged and the fling is reported as not handled.
				exception.printStackTrace();
			}

			return result;
		}
	}

	public void onSwipeRight() {
	}

	public void onSwipeLeft() {
	}

	public void onSwipeUp() {
	}

	public void onSwipeDown() {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
}
