/*
 * Handles one gesture at a time through fields set on ACTION_DOWN: the start point, the cell under
 * it, and whether a swipe has begun. A move becomes a swipe once it passes the touch slop and is
 * at least twice as wide as it is tall. From then on the cell follows the finger. Up or cancel
 * decides between sliding out and springing back. The pause works only if the listener from
 * makeScrollListener is installed on the same list.
 */
package app.swipe;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;

/**
 * Lets the user swipe a cell of a list or grid sideways to dismiss it. A swipe further than half
 * the cell's width slides the cell out and reports its position through the callbacks; a shorter
 * one slides it back. Swipes are ignored while the list scrolls.
 */
public class SwipeDismissTouchListener implements View.OnTouchListener {
    private final AbsListView listView;
    private final DismissCallbacks callbacks;
    /**
     * Distance in pixels a finger may travel before a move counts as a swipe, scaled for the
     * screen.
     */
    private final int touchSlop;
    private final long animationTime;
    /**
     * True only in the touch-scroll state; an idle or flinging list clears it.
     */
    private boolean paused;
    private float downX;
    private float downY;
    private int downPosition = AdapterView.INVALID_POSITION;
    private View downView;
    private boolean swiping;

    public interface DismissCallbacks {
        boolean canDismiss(int position);

        void onDismiss(AdapterView<?> listView, int[] reverseSortedPositions);
    }

    public SwipeDismissTouchListener(AbsListView listView, DismissCallbacks callbacks) {
        this.listView = listView;
        this.callbacks = callbacks;
        touchSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
        animationTime = listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    public AbsListView.OnScrollListener makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                paused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                swiping = false;
                downView = null;
                downX = event.getX();
                downY = event.getY();
                // Maps the touch to an adapter position, or to INVALID_POSITION when it lands
                // outside every cell.
                downPosition = listView.pointToPosition((int) downX, (int) downY);
                if (!paused && downPosition != AdapterView.INVALID_POSITION && callbacks.canDismiss(downPosition)) {
                    // getChildAt takes an index among the visible children, so the first visible
                    // position is subtracted: position 12 with 10 first visible is child 2.
                    downView = listView.getChildAt(downPosition - listView.getFirstVisiblePosition());
                }
                // Returning false leaves the down event to the list, so it can still scroll or
                // handle a tap.
                return false;

            case MotionEvent.ACTION_MOVE:
                if (downView == null) {
                    return false;
                }
                float deltaX = event.getX() - downX;
                // The vertical travel must stay under half the horizontal: with a slop below 40,
                // dx 40 and dy 15 starts a swipe, but dx 40 and dy 25 does not.
                if (!swiping && Math.abs(deltaX) > touchSlop && Math.abs(event.getY() - downY) < Math.abs(deltaX) / 2) {
                    swiping = true;
                    listView.requestDisallowInterceptTouchEvent(true);
                    // The list must not treat the swipe as a tap or a long press.
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    listView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }
                if (swiping) {
                    downView.setTranslationX(deltaX);
                    return true;
                }
                return false;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!swiping) {
                    downView = null;
                    return false;
                }
                final View swipedView = downView;
                final int position = downPosition;
                float distance = event.getX() - downX;
                // A cancel never dismisses. An up dismisses only past half the width: a cell 600
                // wide needs more than 300 pixels of travel in either direction.
                boolean dismiss = event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(distance) > swipedView.getWidth() / 2;
                swiping = false;
                // State is cleared before animating, so a new gesture can begin while this cell is
                // still moving.
                downView = null;
                if (dismiss) {
                    swipedView.animate()
                            .translationX(distance > 0 ? swipedView.getWidth() : -swipedView.getWidth())
                            .setDuration(animationTime)
                            .withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    // The translation is reset before reporting, so a reused view
                                    // is not left offscreen.
                                    swipedView.setTranslationX(0);
                                    callbacks.onDismiss(listView, new int[]{position});
                                }
                            });
                } else {
                    swipedView.animate().translationX(0).setDuration(animationTime);
                }
                return true;
        }
        return false;
    }
}
