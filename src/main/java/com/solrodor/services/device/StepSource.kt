/*
 * Where a user's steps come from: a tracker, the phone or a service.
 */
package com.solrodor.services.device

enum class StepSource {
    SPARKBAND, PHONE, FITBIT, GARMIN, GOOGLEFIT, MOCK, FITPOLO
}
