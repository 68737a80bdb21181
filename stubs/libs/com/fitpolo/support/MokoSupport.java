// Stand-in for the FitPolo band SDK (com.fitpolo.support): no band is ever connected; orders are accepted and dropped.
package com.fitpolo.support;

import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.fitpolo.support.callback.MokoConnStateCallback;
import com.fitpolo.support.entity.DailyStep;
import com.fitpolo.support.task.OrderTask;

import java.util.ArrayList;

public class MokoSupport {

    private static final MokoSupport INSTANCE = new MokoSupport();

    /** The GATT of the connected band; stays null, as no band connects. */
    public BluetoothGatt mBluetoothGatt;

    public static MokoSupport getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void setOpenReConnect(boolean openReConnect) {
    }

    /** No band answers, so the callback is never called. */
    public void connDevice(Context context, String address, MokoConnStateCallback callback) {
    }

    public void disConnectBle() {
    }

    public boolean isConnDevice(Context context, String address) {
        return false;
    }

    /** Without a connected band an order is never sent, so its callback is never called. */
    public void sendOrder(OrderTask orderTask) {
    }

    /** Battery level in percent; nothing was read from a band. */
    public int getBatteryQuantity() {
        return 0;
    }

    /** Steps read by the last LastestStepsTask; null, as none ran. */
    public ArrayList<DailyStep> getDailySteps() {
        return null;
    }
}
