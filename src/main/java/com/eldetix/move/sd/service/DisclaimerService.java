package com.eldetix.move.sd.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.eldetix.move.sd.R;

/**
 * Shows a centred overlay balloon whose text depends on the start action; any touch on it or
 * outside it stops the service.
 */
public class DisclaimerService extends Service {

    //this is the view that will be added to the window manager
    View rootView;
    //The window manager to add or remove top view this case itll
    //be the "rootView"
    WindowManager windowManager;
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
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // let's inflate our custom view layout we created
        rootView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.disclaimer_layout, null);
        messageView = rootView.findViewById(R.id.msg);
        rootView.setOnTouchListener(new DisclaimerTouchListener(this));
        // TYPE_SYSTEM_ALERT needs the overlay permission. WATCH_OUTSIDE_TOUCH sends outside taps
        // to the touch listener as ACTION_OUTSIDE, so they also close the balloon. NOT_FOCUSABLE
        // leaves key input with the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER;
        params.setTitle("Load Average");
        // The view is added once in onCreate; later starts only change its text.
        windowManager.addView(rootView, params);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted service can receive a null intent, which leaves the text unchanged. Actions
        // match case-insensitively, and unknown actions also leave the text as it is.
        if (intent != null) {
            String action = intent.getAction();
            if ("ACTION_MOVE".equalsIgnoreCase(action)) {
                // show message for move ballon
                messageView.setText(getApplicationContext().getString(R.string.move_ballon));
            } else if ("ACTION_UNINSTALL".equalsIgnoreCase(action)) {
                // show message for uninstall ballon
                messageView.setText(getApplicationContext().getString(R.string.uninstall_ballon));
            } else if ("ACTION_DISMIS_BALLON".equalsIgnoreCase(action)) {
                // this service can be stopped
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rootView != null) {
            final WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            windowManager.removeView(rootView);
            // Cleared so the view is never removed twice.
            rootView = null;
        }
    }
}
