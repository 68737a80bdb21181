/*
 * Exposes the phone's built-in step-counter sensor as a step tracker and connected device by
 * starting and binding StepCounterService, which does the actual counting. One shared instance,
 * reached through init or getInstance, holds the current Activity, a connection flag and the bound
 * service reference. connect checks the activity-recognition permission, then starts the service
 * and binds it on the application context. The ServiceConnection fills scService asynchronously
 * once binding completes. startReadPedometerHistory then drains the service's buffered step
 * records into the delegate, and disconnect unbinds and stops the service.
 */
package com.solrodor.devices;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.solrodor.helpers.ImageHelper;
import com.solrodor.model.StepTrackerSteps;
import com.solrodor.walkingchallenge.app.MyApp;
import com.solrodor.walkingchallenge.app.StepCounterService;

import java.util.Date;
import java.util.List;

public class PhoneStepTracker implements StepTracker, ConnectedDevice {
    public static final String NAME = "Phone";
    /**
     * Resolved by reflection through ImageHelper.getResId, so this is -1 when no drawable with
     * that name exists.
     */
    public static final int ICON = ImageHelper.getResId("phone_icon");
    private static final String TAG = PhoneStepTracker.class.getSimpleName();
    /**
     * One shared instance; init() swaps its Activity but keeps the same ServiceConnection and
     * bound service, which is bound on the application context.
     */
    private static PhoneStepTracker ourInstance = null;
    private Activity context;
    private Date timeLastSeen = new Date();
    private boolean deviceIsConnected;
    private StepTrackerDelegate delegate;
    private ServiceConnection sConnection;
    private StepCounterService scService;

    /**
     * Only the step-counter feature decides the result; the accelerometer and step-detector checks
     * are logged for diagnosis and have no effect on it.
     */
    public static boolean isAvailable(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean hasStepCounter = pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER);
        Log.d(TAG, "Phone has stepcounter: " + (hasStepCounter ? "yes" : "no"));
        Log.d(TAG, "Phone has accelerometer: " + (pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER) ? "yes" : "no"));
        Log.d(TAG, "Phone has steptracker: " + (pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_DETECTOR) ? "yes" : "no"));
        return hasStepCounter;
    }

    /**
     * Exact, case-sensitive match against NAME; a null or any other name gives false.
     */
    public static boolean isPhoneStepTracker(String pedometerName) {
        if (pedometerName != null && pedometerName.equals(NAME)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * On API 26 and above the service must call startForeground soon after startForegroundService,
     * which StepCounterService does in onStartCommand. The intent is always built on the
     * application context, whatever context is passed in.
     */
    public static void launchStepCounterService(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(new Intent(MyApp.Companion.applicationContext(), StepCounterService.class));
        } else {
            context.startService(new Intent(MyApp.Companion.applicationContext(), StepCounterService.class));
        }
    }

    /**
     * The first call creates the instance with this Activity; later calls only replace the
     * Activity, so the ServiceConnection and any bound service carry over from one Activity to the
     * next.
     */
    public static void init(Activity context) {
        if (ourInstance == null)
            ourInstance = new PhoneStepTracker(context);
        else
            ourInstance.setContext(context);
    }

    public static PhoneStepTracker getInstance(Activity context) {
        PhoneStepTracker.init(context);
        return ourInstance;
    }

    private PhoneStepTracker(Activity context) {
        this.context = context;
        // The only place scService becomes non-null is onServiceConnected, and it is cleared here
        // on disconnection or in stopStepCounterService.
        this.sConnection = new ServiceConnection() {
            public void onServiceConnected(ComponentName className, IBinder binder) {
                Log.v(TAG, "onServiceConnected");
                scService = ((StepCounterService.StepBinder) binder).getService();
            }

            public void onServiceDisconnected(ComponentName className) {
                Log.v(TAG, "onServiceDisconnected");
                scService = null;
            }
        };
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public String toString() {
        return this.getName();
    }

    public int hashCode() {
        // Derived from the constant name, so every instance hashes the same.
        return this.getName().hashCode();
    }

    @Override
    public int getProximity() {
        return 0;
    }

    @Override
    public Date getTimeLastSeen() {
        return timeLastSeen;
    }

    @Override
    public void connect(final DeviceConnectionHandler callback) {
        Log.v(TAG, "connect");

        // On API 29 and above without ACTIVITY_RECOGNITION, the permission is requested with
        // request code 1 and any running service is torn down. It then returns without calling the
        // callback and without setting deviceIsConnected, so connect must be called again once the
        // user grants it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { //check activity recognition permission
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACTIVITY_RECOGNITION) != PackageManager.PERMISSION_GRANTED) {
                Log.e(TAG, "ACTIVITY_RECOGNITION Permission not granted, requesting");
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.ACTIVITY_RECOGNITION}, 1);

                tearDownService();

                return;
            }
        }

        // Start must precede bind: bindService is called with flags 0, which attaches only to a
        // service that already exists and never creates it.
        startStepCounterService();
        bindStepCounterService();
        // Set at once even though scService stays null until onServiceConnected runs, so the
        // callback can fire before the service is usable.
        deviceIsConnected = true;

        callback.onComplete(this);
    }

    @Override
    public void disconnect() {
        Log.v(TAG, "disconnect");
        // Teardown only runs while connected, so repeated disconnects do nothing.
        if (deviceIsConnected) {
            tearDownService();

            deviceIsConnected = false;
        }
    }

    private void tearDownService() {
        // Unbinds this connection first; stopping then also clears scService, so the next connect
        // starts and binds the service afresh.
        unbindStepCounterService();
        stopStepCounterService();
    }

    @Override
    public boolean isConnected() {
        Log.v(TAG, "isConnected " + this.deviceIsConnected );
        return this.deviceIsConnected;
    }

    @Override
    public String getAddress() {
        return null;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void reset() {
    }

    @Override
    public void startReadPedometerHistory(Date date) {
        Log.v(TAG, "startReadPedometerHistory " + date);
        // Before onServiceConnected has run, or after teardown, nothing is delivered and the
        // delegate is not told.
        if( scService == null )
        {
            Log.e(TAG, "service not connected");
            return;
        }
        if (this.delegate != null) {
            // The service clears its buffer while returning it, so each record reaches the
            // delegate once. Without a delegate nothing is extracted and the steps stay buffered.
            // Progress jumps straight from 0 to 1 because the read completes in one call.
            List<StepTrackerSteps> latestSteps = scService.extractLatestSteps();
            delegate.historyStepsProgress(this, 0.0, 0);
            delegate.historyStepsProgress(this, 1.0, 0);
            delegate.historyStepsExtracted(this, latestSteps, null);

        } else {
            Log.w(TAG, "delegate is null");
        }
    }

    @Override
    public void stopReadPedometer() {
        return;
    }

    @Override
    public void buzzer(boolean on) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
    }

    @Override
    public StepTrackerDelegate getDelegate() {
        return delegate;
    }

    @Override
    public void setDelegate(StepTrackerDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean providesIntradaySteps() {
        return true;
    }

    /**
     * Make sure that the service is unbound
     */
    @Override
    public void finalize() {
        if (this.scService != null) {
            unbindStepCounterService();
        }
    }

    /**
     * start the service if it's not running yet
     */
    public void startStepCounterService() {
        // A non-null scService comes only from a live binding, so it is taken as proof that the
        // service is already running.
        if (scService == null) {
            Log.v(TAG, "startStepCounterService");

            launchStepCounterService(context);
        } else {
            Log.v(TAG, "startStepCounterService: service already running");
        }
    }

    /**
     * bind service if not already bound
     */
    private void bindStepCounterService() {
        if (scService == null) {
            Log.v(TAG, "bindStepCounterService");
            // Binding on the application context keeps it independent of which Activity is
            // current. The intent and unbindService must use the same sConnection.
            this.context.getApplicationContext().bindService(new Intent(context, StepCounterService.class), sConnection, 0);
        } else {
            Log.v(TAG, "bindStepCounterService: service already bound");
        }
    }

    /**
     * unbind service - safe to call whether service is bound or not
     */
    private void unbindStepCounterService() {
        try {
            Log.v(TAG, "unbindStepCounterService");
            // A connection bound by connect() is unbound even before onServiceConnected has run.
            if (this.scService != null || deviceIsConnected) {
                this.context.getApplicationContext().unbindService(sConnection);
            }
        } catch (IllegalArgumentException ex) {
            Log.e(TAG, ex.getLocalizedMessage(), ex);
        }
    }

    private void stopStepCounterService() {
        // the stop command calls onDestroy in the service so its cleared to be restarted
        Log.v(TAG, "stopStepCounterService");
        this.context.stopService(new Intent(context, StepCounterService.class));
        // Cleared here so that startStepCounterService and bindStepCounterService act again on the
        // next connect.
        scService = null;
    }

}
