/*
 * Turns raw touches on a RecyclerView into item-level tap and long-press callbacks on an
 * OnItemClickListener. Every touch event goes through onInterceptTouchEvent, which hands it to a
 * GestureDetector and finds the child row under the finger. A confirmed single tap calls
 * onItemClick from there, while a long press is reported from inside the detector's onLongPress.
 * Because interception always returns false, the RecyclerView keeps its normal scrolling.
 */
package com.calnetia.pitchinvadersapp.Misc;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private OnItemClickListener listener;

    /**
     * Built in the constructor; it needs every event of a gesture, in order, to tell a tap from a
     * long press.
     */
    private GestureDetector gestureDetector;


    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {

        this.listener = listener;

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes gestureDetector.onTouchEvent return true for the finger-up
                // event of a tap, and that result is what triggers onItemClick below.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The row is found again from the press coordinates, because the detector reports
                // only the event, not the view.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && listener != null) {
                    // getChildAdapterPosition returns RecyclerView.NO_POSITION, which is -1, for a
                    // row whose adapter position is not known at that moment, and that value is
                    // passed on as it is.
                    listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }


    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {

        View childView = view.findChildViewUnder(e.getX(), e.getY());

        // The detector is consulted only when a row lies under the touch, so a touch on empty
        // space never reaches it.
        if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(childView, view.getChildAdapterPosition(childView));
        }

        // Never claims the gesture, so RecyclerView still handles the scrolling and flinging
        // itself.
        return false;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {

    }
}
