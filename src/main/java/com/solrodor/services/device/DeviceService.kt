/*
 * Keeps the current user's single paired device in the local database and mirrors it to the server
 * through the rest client. newPairedDevice clears every stored device, creates the new one and
 * links it to the current user inside one database transaction, and unpairDevice clears that link.
 * syncPairedDeviceWithServer then chooses create, update or delete on the server from the paired
 * device's state, and a create writes the server-assigned id back to the local row. Server calls
 * finish in asynchronous callbacks that only log failures, so local data can run ahead of the
 * server.
 */
package com.solrodor.services.device

import android.content.Context
import android.util.Log
import com.solrodor.model.Device
import com.solrodor.model.rest.RestDevice
import com.solrodor.services.AbstractService
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.MyApp
import com.j256.ormlite.stmt.DeleteBuilder
import java.sql.SQLException
import java.util.Date
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

/**
 * A null context falls back to the application context, and the UserService is built from that
 * same context.
 */
class DeviceService(context: Context?) : AbstractService(context ?: MyApp.applicationContext()) {
    private val userService = UserService(this.context)

    fun syncPairedDeviceWithServer() {
        Log.v(TAG, "syncpairedDeviceWithServer")
        val device = pairedDevice
        if (device != null) {
            // An id of 0 is treated as a device the server has not created yet, so it is created
            // remotely; any other id is sent as an update instead.
            if (device.id == 0) {
                rest.restDevice.create(
                    RestDevice.Wrapper(device),
                    object : Callback<RestDevice.Wrapper> {
                        override fun success(deviceJson: RestDevice.Wrapper, response: Response) {
                            // Storing the server's id locally means the next sync takes the update
                            // branch rather than creating a second remote copy.
                            device.id = deviceJson.device.id
                            try {
                                model.deviceDao.update(device)
                            } catch (e: SQLException) {
                                Log.e(TAG, "device update failed", e)
                            }

                            Log.d(TAG, "server sync paired device success")
                        }

                        override fun failure(retrofitError: RetrofitError) {
                            Log.e(TAG, "server sync of paired device failed", retrofitError)
                        }
                    }
                )
            } else {
                updateDeviceOnServer(device)
            }
        } else {
            // With no paired device the server copy is deleted; the following log line therefore
            // always prints null for the device.
            deletePairedDeviceOnServer()
            Log.d(TAG, "paired = $device paired id = N/A?")
        }
    }

    fun updateDeviceOnServer(d: Device) {
        Log.v(TAG, "updateDeviceOnServer")
        rest.restDevice.update(
            d.id.toString(),
            RestDevice.Wrapper(d),
            object : Callback<RestDevice.Wrapper> {
                override fun success(deviceJson: RestDevice.Wrapper?, response: Response) {
                    try {
                        // The local row is saved only after the server accepts the update, using
                        // the same device object that was sent.
                        model.deviceDao.update(d)
                        Log.d(TAG, "server sync paired device success")
                    } catch (e: SQLException) {
                        Log.e(TAG, "Device not updated in local DB")
                    }
                }

                override fun failure(retrofitError: RetrofitError) {
                    Log.e(TAG, "server sync of paired device failed", retrofitError)
                }
            }
        )
    }

    private fun deletePairedDeviceOnServer() {
        Log.v(TAG, "deleteDeviceOnServer")
        // The delete is addressed with the fixed id string "0" rather than any stored device id.
        rest.restDevice.delete("0", object : Callback<Response> {
            override fun success(result: Response?, response: Response?) {
                Log.d(TAG, "server delete of paired device success")
            }

            override fun failure(retrofitError: RetrofitError?) {
                Log.e(TAG, "server delete of paired device failed", retrofitError)
            }
        })
    }

    fun unpairDevice() {
        val user = userService.currentUser
        if (user != null) {
            // Saving the cleared link before syncing is what lets syncPairedDeviceWithServer find
            // no paired device and request a server delete.
            user.pairedDevice = null
            try {
                model.userDao.update(user)
                syncPairedDeviceWithServer()
            } catch (e: SQLException) {
                Log.wtf(TAG, "device unpair db update failed")
            }
        }
    }

    fun newPairedDevice(name: String, address: String?): Device? {
        Log.v(TAG, "pairing new device, name = $name, address = $address")
        val helper = model
        val db = helper.writableDatabase
        var success: Boolean
        // One transaction covers the delete, the insert and the user update, so a failure in any
        // step rolls all of them back and the method returns null.
        db.beginTransaction()

        // clean up old devices
        var device: Device? = null
        // Every existing device is removed first, so at most one device row exists after a
        // successful pairing.
        success = deleteAll()

        if (success) {
            device = Device()
            device.name = name
            device.address = address
            device.createdAt = Date()
            // create
            try {
                helper.deviceDao.create(device)
                // associate with user and save
                val user = userService.currentUser
                if (user != null) {
                    user.pairedDevice = device
                    helper.userDao.update(user)
                } else {
                    success = false // error
                    Log.e(TAG, "No current user in the DB")
                }
            } catch (e: SQLException) {
                Log.e(TAG, "Device creation error", e)
                success = false
            }
        }

        // Ending the transaction without marking it successful rolls back, so a missing current
        // user also undoes the removal of the old devices.
        if (success) {
            db.setTransactionSuccessful()
        }
        db.endTransaction()
        return if (success) device else null
    }

    val pairedDevice: Device?
        @JvmName("pairedDeviceValue") get() {
            val user = userService.currentUser
            if (user != null) {
                return user.pairedDevice
            } else {
                Log.e(TAG, "No current user in the DB")
                return null
            }
        }

    fun getPairedDevice() = pairedDevice

    fun deleteAll(): Boolean {
        val deleteBuilder: DeleteBuilder<Device, Int>? = model.deviceDao.deleteBuilder()
        // A null builder is reported like a failed delete, which makes newPairedDevice abandon its
        // transaction.
        if (deleteBuilder == null) {
            return false
        }

        try {
            // The prepared delete has no where clause, so it removes every device row.
            model.deviceDao.delete(deleteBuilder.prepare())
        } catch (e: SQLException) {
            Log.e(TAG, "Device delete all error", e)
            return false
        }

        return true
    }

    companion object {
        const val TAG = "DeviceService"
    }
}
