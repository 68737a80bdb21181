/*
 * A foreground service that listens to the hardware step counter, turns its cumulative count into
 * records of steps per interval, and buffers them until a bound client drains them through
 * extractLatestSteps. onCreate registers the sensor listener, and onStartCommand promotes the
 * service to the foreground with an ongoing notification. Each sensor event is compared with the
 * last accepted count and time. The listener and extractLatestSteps both synchronize on the
 * service instance, so the buffer and running total never change concurrently. Clients get the
 * instance through StepBinder.
 */
package com.solrodor.walkingchallenge.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.solrodor.model.StepTrackerSteps;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class StepCounterService extends Service {
    protected static String TAG = StepCounterService.class.getSimpleName();

    /**
     * The same id is used for startForeground and for every later update, so each update replaces
     * the one notification.
     */
    private static int NOTIFICATION_ID = 5729;
    private final IBinder binder = new StepBinder();
    private Sensor sensor;
    private SensorManager sensorManager;
    private SensorEventListener sensorListener;
    /**
     * previousCount and previousDate are the last accepted reading; totalCount is the sum of steps
     * buffered since the last extraction and is shown in the notification.
     */
    private int previousCount, totalCount;
    private Date previousDate;
    /**
     * Ordered by date. Records comparing equal on date count as duplicates, so a second record
     * with an identical timestamp is not added.
     */
    private SortedSet<StepTrackerSteps> receivedSteps = new TreeSet<>(new Comparator<StepTrackerSteps>() {
        @Override
        public int compare(StepTrackerSteps o1, StepTrackerSteps o2) {
            return o1.date.compareTo(o2.date);
        }
    });

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind");
        return binder;
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "onCreate");
        super.onCreate();

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        previousCount = 0;
        previousDate = null;

        sensorManager.registerListener(sensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                Log.v(TAG, "onSensorChanged");

                synchronized (StepCounterService.this) {
                    // The step counter reports cumulative steps as a float; the value is truncated
                    // to int.
                    int currentCount = (int) event.values[0];
                    Date currentDate = new Date();
                    Log.i(TAG, "stepcount event, current: " + currentCount + ", timestamp: " + currentDate);

                    if (currentCount == 0) {
                        return;
                    }

                    // The first non-zero reading only sets the baseline; no record is made, since
                    // steps before it have no known interval.
                    if (previousCount == 0 || previousDate == null) {
                        // first time we receive something here
                        previousCount = currentCount;
                        previousDate = currentDate;
                        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, getCompatNotification("Initialized"));
                        return;
                    }

                    // Example: previousCount 1200, currentCount 1250, readings 30000 ms apart
                    // gives deltaCount 50 and deltaInterval 30, so a record of 50 steps over 30 s
                    // is stored, dated at the current reading.
                    int deltaCount = currentCount - previousCount;
                    int deltaInterval = (int) (currentDate.getTime() - previousDate.getTime()) / 1000;

                    // A count that did not rise, or a gap under one second, leaves the baseline
                    // unchanged, so those steps are folded into the next accepted event.
                    if (deltaCount > 0 && deltaInterval > 0) {
                        addSteps(currentDate, deltaCount, deltaInterval);
                        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, getCompatNotification(deltaCount + " new steps received, (" + totalCount + " total)"));
                        previousCount = currentCount;
                        previousDate = currentDate;
                    }
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
                // we don't do anything here
            }
        }, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * Returns a copy and empties the buffer and total, so each record is handed out once; with
     * nothing buffered the list is empty.
     */
    public synchronized List<StepTrackerSteps> extractLatestSteps() {
        List<StepTrackerSteps> clone = new ArrayList<>(receivedSteps);
        receivedSteps.clear();
        totalCount = 0;

        Log.v(TAG, "extractLatestSteps " + clone.size());

        return clone;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStart");

        Notification notification = getCompatNotification("Started");

        startForeground(NOTIFICATION_ID, notification);

        // START_STICKY lets the system recreate the service after killing it; onCreate then resets
        // the baseline, so the first event afterwards only re-establishes it.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        // Records still buffered when the service is destroyed are never extracted.
        sensorManager.unregisterListener(sensorListener);

    }

    private Notification getCompatNotification(String stepMessage) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Left empty below API 26, where notification channels do not exist.
        String channelId = "";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = createNotificationChannel(notificationManager);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);

        notificationBuilder
                .setColor(getResources().getColor(R.color.heka_primary_color))
                .setSmallIcon(R.drawable.steps_icon)
                .setContentTitle("Heka Walk Step Counter")
                .setContentText(stepMessage)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setOngoing(true)
                .setTicker("Counting Steps")
                .setWhen(System.currentTimeMillis());

        return notificationBuilder.build();
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private String createNotificationChannel(NotificationManager notificationManager) {
        String channelId = "heka_step_counter";
        String channelName = "Heka Step Counter Service";

        // Registering a channel id that already exists does not duplicate it, so calling this for
        // every notification is allowed.
        NotificationChannel chan = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        chan.setImportance(NotificationManager.IMPORTANCE_NONE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationManager.createNotificationChannel(chan);
        return channelId;
    }

    private void addSteps(Date date, int count, int duration) {
        Log.v(TAG, "addSteps, date = " + date + ", count = " + count + ", duration = " + duration);

        StepTrackerSteps stepsData = new StepTrackerSteps();
        stepsData.date = date;
        stepsData.count = count;
        stepsData.duration = duration;

        totalCount += count;
        // Records are kept ordered by date in receivedSteps until extractLatestSteps drains them.
        receivedSteps.add(stepsData);
    }

    public class StepBinder extends Binder {
        public StepCounterService getService() {
            return StepCounterService.this;
        }
    }
}
