package com.eldetix.move.sd.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.eldetix.move.sd.R;

/**
 * Overlay with fixed clear-data instructions; it has no onStartCommand, so later starts leave the
 * view as it was created.
 */
public class HudService extends Service {

    //this is the view that will be added to the window manager
    View rootView;
    // the body message text view
    TextView messageView;

    @Override
    public IBinder onBind(Intent intent) {
        //we are not binding this service to anything
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // let's inflate our custom view layout we created
        rootView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.disclaimer_layout, null);
        //let's find our message using the root view
        messageView = rootView.findViewById(R.id.msg);
        // From Android 6.0 (M), clear-data sits under the Storage entry of the app info screen, so
        // that text adds the extra step.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            messageView.setText("Click on \"Storage\" here and click \"CLEAR DATA\" button on next screen to clear data of this app");
        } else {
            messageView.setText("Click on \"CLEAR DATA\" button to clear data of this app");
        }
        rootView.setOnTouchListener(new HudTouchListener(this));
        // WATCH_OUTSIDE_TOUCH delivers outside taps as ACTION_OUTSIDE, so HudTouchListener stops
        // the service on any touch.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                                // touches outside the view go on to the windows behind it
                                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER;
        params.setTitle("Load Average");
        //let's get our self displayed
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(rootView, params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rootView != null) {
            final WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            windowManager.removeView(rootView);
            // Nulled so a second onDestroy does not remove the view again.
            rootView = null;
        }
    }
}
