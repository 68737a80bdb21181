// Stand-in for the FitPolo band SDK (com.fitpolo.support): a simulated band that connects to the address it is given and answers each order from its own state (daily steps and battery level, empty until a test sets them).
package com.fitpolo.support;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fitpolo.support.callback.MokoConnStateCallback;
import com.fitpolo.support.callback.MokoOrderTaskCallback;
import com.fitpolo.support.entity.DailyStep;
import com.fitpolo.support.entity.OrderTaskResponse;
import com.fitpolo.support.task.BatteryDailyStepsCountTask;
import com.fitpolo.support.task.LastestStepsTask;
import com.fitpolo.support.task.OrderTask;
import com.fitpolo.support.task.SystemTimeTask;
import com.fitpolo.support.task.TimeFormatTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class MokoSupport {

    private static final MokoSupport INSTANCE = new MokoSupport();

    /** The GATT of the connected band; stays null, as the simulated band has none. */
    public BluetoothGatt mBluetoothGatt;

    /** The simulated band's steps per day ("yyyy-MM-dd" to count), as a test puts them on it. */
    public final TreeMap<String, Integer> bandDailySteps = new TreeMap<>();
    /** The simulated band's battery level in percent, as a test sets it. */
    public int bandBattery;
    /** The band's clock and time format (0: 24 h, 1: 12 h), as the app last set them. */
    public Calendar bandTime;
    public int bandTimeFormat;

    private String connectedAddress;
    private int batteryQuantity;
    private ArrayList<DailyStep> dailySteps;

    public static MokoSupport getInstance() {
        return INSTANCE;
    }

    /** A new app holds no connection. */
    public void init(Context context) {
        connectedAddress = null;
    }

    public void setOpenReConnect(boolean openReConnect) {
    }

    /** The band at the address connects; callback hears it on the main thread. */
    public void connDevice(Context context, String address, MokoConnStateCallback callback) {
        connectedAddress = address;
        new Handler(Looper.getMainLooper()).post(callback::onConnectSuccess);
    }

    public void disConnectBle() {
        connectedAddress = null;
    }

    public boolean isConnDevice(Context context, String address) {
        return address != null && address.equals(connectedAddress);
    }

    /** The connected band answers the order from its state, then its callback hears the result and the finish on the main thread; without a band it times out. */
    public void sendOrder(OrderTask orderTask) {
        MokoOrderTaskCallback callback = orderTask.getCallback();
        OrderTaskResponse response = new OrderTaskResponse();
        Handler main = new Handler(Looper.getMainLooper());
        if (connectedAddress == null) {
            main.post(() -> callback.onOrderTimeout(response));
            return;
        }
        if (orderTask instanceof LastestStepsTask) {
            String from = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(((LastestStepsTask) orderTask).getLastSyncTime().getTime());
            ArrayList<DailyStep> steps = new ArrayList<>();
            for (Map.Entry<String, Integer> day : bandDailySteps.tailMap(from, true).entrySet()) {
                steps.add(new DailyStep(day.getKey(), String.valueOf(day.getValue())));
            }
            dailySteps = steps;
        } else if (orderTask instanceof BatteryDailyStepsCountTask) {
            batteryQuantity = bandBattery;
        } else if (orderTask instanceof SystemTimeTask) {
            bandTime = Calendar.getInstance();
        } else if (orderTask instanceof TimeFormatTask) {
            bandTimeFormat = ((TimeFormatTask) orderTask).getFormat();
        }
        main.post(() -> {
            callback.onOrderResult(response);
            callback.onOrderFinish();
        });
    }

    /** Battery level in percent, as the last BatteryDailyStepsCountTask read it. */
    public int getBatteryQuantity() {
        return batteryQuantity;
    }

    /** Steps read by the last LastestStepsTask; null before one ran. */
    public ArrayList<DailyStep> getDailySteps() {
        return dailySteps;
    }
}
