/*
 * Lists the app's features as enum constants, and the companion groups the twelve media constants
 * into one array.
 */
package com.solrodor.helpers

enum class AppFeature {

    SCAN_IN,
    CONNECT,
    MEDITATE,
    TWEET,
    FACEBOOK,
    LINK,
    MEDIA1,
    MEDIA2,
    VIRTUAL_RUN,
    MINDFULNESS_JOURNAL,
    MEDIA3,
    MEDIA4,
    MEDIA5,
    EMAIL_CONNECT,
    MEDIA6,
    MEDIA7,
    MEDIA8,
    MEDIA9,
    MEDIA10,
    MEDIA11,
    MEDIA12,
    MANUAL_ACTIVITY,
    INSTAGRAM,
    CHAT;

    companion object {

        /**
         * Declaration order interleaves media with other features, so their ordinals are not
         * contiguous; this array gives MEDIA1 to MEDIA12 in numeric order.
         */
        val media = arrayOf(
                MEDIA1,
                MEDIA2,
                MEDIA3,
                MEDIA4,
                MEDIA5,
                MEDIA6,
                MEDIA7,
                MEDIA8,
                MEDIA9,
                MEDIA10,
                MEDIA11,
                MEDIA12
        )
    }
}
