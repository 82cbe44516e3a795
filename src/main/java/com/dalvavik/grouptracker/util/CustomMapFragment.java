/*
 * A SupportMapFragment whose view is wrapped in a frame that reports finger presses and lifts to
 * an optional listener. onCreateView puts the map's own view inside TouchableWrapper, which
 * notifies the listener before passing each event on, so the map still pans and zooms as usual.
 */
package com.dalvavik.grouptracker.util;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

public class CustomMapFragment extends SupportMapFragment
{
    /**
     * Stays null until setListener is called; until then touches are simply not reported.
     */
    private OnTouchListener listener;

    public interface OnTouchListener
    {
        void onTouch();
    }

    public void setListener(OnTouchListener listener)
    {
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View layout = super.onCreateView(inflater, container, savedInstanceState);

        TouchableWrapper frameLayout = new TouchableWrapper(getActivity());
        frameLayout.addView(layout);

        return frameLayout;
    }

    public class TouchableWrapper extends FrameLayout
    {
        public TouchableWrapper(Context context)
        {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event)
        {
            // Only ACTION_DOWN and ACTION_UP notify the listener; moves and cancels pass through
            // without a call.
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    if (listener != null)
                    {
                        listener.onTouch();
                    }
                    break;
            }
            return super.dispatchTouchEvent(event);
        }
    }
}
