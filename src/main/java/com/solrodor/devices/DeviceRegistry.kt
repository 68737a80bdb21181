/*
 * Lists the supported tracker kinds, each tied to a device class, a name or name pattern, an icon
 * and a step source. findByName maps an advertised name to its entry. The entry then builds the
 * device by reflection and reports capabilities by checking which interfaces its class implements.
 */
package com.solrodor.devices

import android.app.Activity
import com.solrodor.devices.mock.MockTracker
import com.solrodor.services.device.StepSource
import java.util.UUID

enum class DeviceRegistry(val clazz: Class<*>, val deviceName: String, val icon: Int, val iconWidth: Int, val source: StepSource) {
    PHONE       (PhoneStepTracker::class.java,  PhoneStepTracker.NAME, PhoneStepTracker.ICON, 100, StepSource.PHONE),
    FITBIT      (Fitbit::class.java,            Fitbit.NAME,     Fitbit.ICON,           200, StepSource.FITBIT),
    MOCK        (MockTracker::class.java,       MockTracker.name,PhoneStepTracker.ICON, 100, StepSource.MOCK),
    GARMIN      (Garmin::class.java,            Garmin.NAME,     Garmin.ICON,           200, StepSource.GARMIN),
    SPARKBAND   (SparkBand::class.java,         "FITs.+|ATS.+|ADA.+|DD.+",  SparkBand.ICON, 100, StepSource.SPARKBAND),
    FITPOLO     (FitPolo::class.java,           "FP .+",          FitPolo.ICON, 100,            StepSource.FITPOLO)
    ;

    /**
     * Tries a static getInstance(Activity) first, then an Activity constructor, then a no-arg
     * constructor. Only a missing method moves on to the next step, and a failed no-arg
     * instantiation yields null.
     */
    fun createInstance(activity: Activity): ConnectedDevice? = try { clazz.getMethod("getInstance", Activity::class.java).invoke(null, activity) as ConnectedDevice } catch (e: NoSuchMethodException) {
        try { clazz.getConstructor(Activity::class.java).newInstance(activity) as ConnectedDevice } catch (e: NoSuchMethodException) {
            try {
                clazz.newInstance() as ConnectedDevice
            } catch (e: InstantiationException) {
                null
            }
        }
    }

    val bleUUID: UUID
        get() {
            // Reads a static serviceUUID field by reflection; for a class without that field the
            // lookup throws.
            return clazz.getDeclaredField("serviceUUID").get(null) as UUID
        }

    fun isBle() : Boolean {
        return BLEDevice::class.java.isAssignableFrom(clazz)
    }

    fun isBuzzable() : Boolean {
        return Buzzable::class.java.isAssignableFrom(clazz)
    }

    val isBuzzable: Boolean
        @JvmName("isBuzzableValue") get() = isBuzzable()

    companion object {
        fun findByName(name: String): DeviceRegistry? {
            // deviceName is tried as exact text and then as a whole-name regex, so "FP 12" matches
            // FITPOLO's "FP .+". The first entry in declaration order wins.
            return values().find { d -> (d.deviceName == name) || Regex(d.deviceName).matches(name)}
        }
        fun getBleValues() : List<DeviceRegistry> {
            // Entries whose class implements BLEDevice, kept in declaration order.
            return values().filter(DeviceRegistry::isBle)
        }
    }
}
