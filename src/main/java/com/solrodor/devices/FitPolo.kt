/*
 * Presents a band driven through the MokoSupport singleton as a Bluetooth step tracker that also
 * reports battery level, syncs its clock and buzzes. One TaskCallback serves both the connection
 * and the step-history read. A successful connect completes the stored connection handler, and a
 * finished step read is turned into per-day StepTrackerSteps for the delegate. Orders are chained:
 * a step read that yields at least one day then requests the battery level, and a finished time
 * sync then sends the phone's 12/24-hour setting. Connection status, daily steps and battery level
 * are read back from MokoSupport rather than kept in fields here.
 */
package com.solrodor.devices

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanRecord
import android.content.Context
import android.text.format.DateFormat
import android.util.Log
import com.fitpolo.support.MokoSupport
import com.fitpolo.support.callback.MokoConnStateCallback
import com.fitpolo.support.callback.MokoOrderTaskCallback
import com.fitpolo.support.entity.OrderTaskResponse
import com.fitpolo.support.task.BatteryDailyStepsCountTask
import com.fitpolo.support.task.LastestStepsTask
import com.fitpolo.support.task.ShakeBandTask
import com.fitpolo.support.task.SystemTimeTask
import com.fitpolo.support.task.TimeFormatTask
import com.solrodor.helpers.ImageHelper
import com.solrodor.model.StepTrackerSteps
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.UUID

class FitPolo(name: String, bluetoothDevice: BluetoothDevice, context: Context) : BLEDevice(name, bluetoothDevice, context), StepTracker, BatteryPowered, TimeSynchronized, Buzzable {

    companion object {
        val ICON = ImageHelper.getResId("fitpolo")
        @JvmField
        val serviceUUID: UUID = UUID.fromString("0000FFC0-0000-1000-8000-00805F9B34FB")
        val TAG = "FitPolo"
    }

    override var delegate: StepTrackerDelegate? = null
    /**
     * Mutable so the scan-record constructor can replace the Bluetooth device name after the
     * primary constructor has run.
     */
    override var name = name

    /**
     * The same instance is passed to connDevice and to LastestStepsTask, so its connection methods
     * handle connect events and its onOrderFinish handles step-history results.
     */
    private var taskCallback = TaskCallback()

    /**
     * Starts from the device's own Bluetooth name and keeps it when the manufacturer data is too
     * short to build a name.
     */
    constructor(scanRecord: ScanRecord, bluetoothDevice: BluetoothDevice, context: Context) : this(bluetoothDevice.name, bluetoothDevice, context) {
        val fitPoloName = extractNameFromScanRecord(scanRecord)
        if (fitPoloName != null) {
            name = fitPoloName
        }
    }

    // Builds a name like "FP XX-YY" from the third and fourth manufacturer data bytes
    private fun extractNameFromScanRecord(scanRecord: ScanRecord): String? {
        val data = scanRecord.manufacturerSpecificData
        if (data != null && data.size() > 0) {
            // Only the first entry of the manufacturer sparse array is read, whatever company key
            // it is stored under.
            val manufacturerData = data.valueAt(0)
            if (manufacturerData != null) {
                val manufacturerDataHex: MutableList<String> = ArrayList(manufacturerData.size)
                for (manufacturerDatum in manufacturerData) {
                    val hex = java.lang.String.format("%02x", manufacturerDatum).uppercase(java.util.Locale.getDefault())
                    manufacturerDataHex.add(hex)
                }
                // For data bytes 01 02 3A 7F the hex list is [01, 02, 3A, 7F], giving "FP 3A-7F";
                // with three bytes or fewer the method returns null.
                if (manufacturerDataHex.size >= 4) {
                    return "FP " + manufacturerDataHex[2] + "-" + manufacturerDataHex[3]
                }
            }
        }
        return null
    }

    override fun connect(handler: DeviceConnectionHandler?) {
        deviceConnectionHandler = handler
        // Reconnection is switched off on every connect call, before the already-connected check.
        MokoSupport.getInstance().setOpenReConnect(false)
        Log.v(TAG, "Connect called")
        // The handler is stored before this check, so even when the band is already connected it
        // is completed here synchronously and also kept for later onConnectSuccess calls.
        if (isConnected) {
            Log.v(TAG, "Already connected")
            handler?.onComplete(this)
            return
        }
        Log.v(TAG, "Not connected yet, calling fitpolo support connect")
        // The outcome arrives asynchronously in TaskCallback.onConnectSuccess, which completes the
        // handler stored above.
        MokoSupport.getInstance().connDevice(context, bluetoothDevice.address, taskCallback)
    }

    override fun disconnect() {
        MokoSupport.getInstance().disConnectBle()
        // After the library's own disconnect, the exposed GATT handle, if any, is also
        // disconnected and closed.
        MokoSupport.getInstance().mBluetoothGatt?.disconnect()
        MokoSupport.getInstance().mBluetoothGatt?.close()
    }

    /**
     * Asked of the library on each read for this device's address; no local connected flag is
     * kept.
     */
    override val isConnected: Boolean
        get() = MokoSupport.getInstance().isConnDevice(context, bluetoothDevice.address)

    override val updateDescriptorUUID: UUID?
        get() = null

    override fun providesIntradaySteps(): Boolean {
        return false
    }

    override fun reset() {

    }

    /**
     * Nothing is returned here; when the order finishes, TaskCallback.onOrderFinish reads
     * dailySteps from MokoSupport and reports them to the delegate.
     */
    override fun startReadPedometerHistory(fromDate: Date) {
        Log.v(TAG, "Start Read Pedometer History")
        val calendar = Calendar.getInstance()
        calendar.time = fromDate
        MokoSupport.getInstance().sendOrder(LastestStepsTask(taskCallback, calendar))
    }

    override fun stopReadPedometer() {}

    override fun synchronizeTime() {
        Log.v(TAG, "Synchronize Time")
        MokoSupport.getInstance().sendOrder(SystemTimeTask(object : MokoOrderTaskCallback {
            override fun onOrderResult(response: OrderTaskResponse) {
                Log.v(TAG, "Sync time")
            }

            override fun onOrderTimeout(response: OrderTaskResponse) {
                Log.v(TAG, "Timeout")
            }

            // The time-format order is sent only from this finish callback, so it always follows
            // the time order.
            override fun onOrderFinish() {
                Log.v(TAG, "Sync time finish")
                synchronizeTimeFormat()
            }
        }))
    }

    private fun synchronizeTimeFormat() {
        // 0 when the phone uses 24-hour time, 1 otherwise
        val format = if (DateFormat.is24HourFormat(context)) 0 else 1
        MokoSupport.getInstance().sendOrder(TimeFormatTask(object : MokoOrderTaskCallback {
            override fun onOrderResult(response: OrderTaskResponse) {
                Log.v(TAG, "Sync time format")
            }

            override fun onOrderTimeout(response: OrderTaskResponse) {
                Log.v(TAG, "Timeout")
            }

            override fun onOrderFinish() {
                Log.v(TAG, "Sync time format finish $format")
            }
        }, format))
    }

    /**
     * The order's result is ignored, and a timeout or finish is only logged.
     */
    override fun buzzer(on: Boolean) {
        MokoSupport.getInstance().sendOrder(ShakeBandTask(object : MokoOrderTaskCallback {
            override fun onOrderResult(response: OrderTaskResponse) {

            }

            override fun onOrderTimeout(response: OrderTaskResponse) {
                Log.v(TAG, "Timeout")
            }

            override fun onOrderFinish() {
                Log.v(TAG, "Buzzer finish")
            }
        }))
    }

    override fun startReadBatteryStatus() {
        Log.v(TAG, "Start Read Battery Status")
        MokoSupport.getInstance().sendOrder(BatteryDailyStepsCountTask(object : MokoOrderTaskCallback {
            override fun onOrderResult(response: OrderTaskResponse) {

            }

            override fun onOrderTimeout(response: OrderTaskResponse) {
                Log.v(TAG, "Timeout")
            }

            override fun onOrderFinish() {
                // The level is taken from MokoSupport.batteryQuantity once the order finishes, not
                // from the response object.
                Log.v(TAG, "Battery " + MokoSupport.getInstance().batteryQuantity)
                delegate?.batteryPowerUpdated(this@FitPolo, 0, MokoSupport.getInstance().batteryQuantity)
            }
        }))
    }

    inner class TaskCallback : MokoOrderTaskCallback, MokoConnStateCallback {
        override fun onOrderResult(response: OrderTaskResponse) {
        }

        override fun onOrderTimeout(response: OrderTaskResponse) {
            Log.v(TAG, "Timeout")
        }

        override fun onOrderFinish() {
            // If the library holds no daily steps, the delegate receives neither progress nor a
            // result, and only the finish line is logged.
            val dailySteps = MokoSupport.getInstance().dailySteps
            if (dailySteps != null) {
                Log.v(TAG, "Steps $dailySteps")
                delegate?.historyStepsProgress(this@FitPolo, 100.0, 0)
                // Each entry needs a count string that parses as Int and a date in yyyy-MM-dd
                // form; an entry whose count is "abc" or whose date fails to parse maps to null
                // and is dropped by filterNotNull.
                val stepsArray: List<StepTrackerSteps> = dailySteps.map {
                    val amount = it.count.toIntOrNull()
                    val date = it.strDate2Calendar(it.date, "yyyy-MM-dd")?.time
                    if (amount != null && date != null) {
                        // 24 * 60 * 60 = 86400 seconds, so each entry spans one whole day.
                        StepTrackerSteps(amount, 24 * 60 * 60, date)
                    } else {
                        null
                    }
                }.filterNotNull()
                // The list goes to the delegate even when empty, stamped with the current time.
                delegate?.historyStepsExtracted(this@FitPolo, stepsArray, Date())
                if (stepsArray.isNotEmpty()) {
                    // The battery read is chained only after a read that produced at least one
                    // day.
                    startReadBatteryStatus()
                }
            }
            Log.v(TAG, "Read Pedometer finish")
        }

        override fun onDisConnected() {
            Log.v(TAG, "Disconnected callback")
            MokoSupport.getInstance().mBluetoothGatt?.close()
        }

        override fun onConnectSuccess() {
            Log.v(TAG, "Connected callback")
            // The connection handler is completed first, then the delegate sees progress 50.
            deviceConnectionHandler?.onComplete(this@FitPolo)
            delegate?.historyStepsProgress(this@FitPolo, 50.0, 0)
        }

        override fun onConnTimeout(reConnCount: Int) {
            Log.v(TAG, "Connect timeout callback")
        }
    }

}
