/*
 * Default helpers turn optional string attributes into colors, URLs and menu entries, using a
 * fallback when the attribute is null or empty. makeCustomMenuPair splits a "name, url" attribute
 * and hands the URL part to makeURL, which resolves paths that start with "/" against the default
 * backend's REST URL.
 */
package com.solrodor.model

import android.graphics.Color
import java.net.MalformedURLException
import java.net.URL

interface AttributeFactory {
    fun isEmpty(value: String?): Boolean {
        return value == null || value.isEmpty()
    }

    /**
     * The default applies only to null or empty input; a non-empty but unparseable value still
     * makes Color.parseColor throw.
     */
    fun makeColorId(attrValue: String?, defaultValue: String): Int {
        val colorString: String
        if (isEmpty(attrValue)) {
            colorString = defaultValue
        } else {
            colorString = attrValue!!
        }
        return Color.parseColor(colorString)
    }

    fun makeCustomMenuPair(attrValue: String?): Pair<String, URL>? {
        if (isEmpty(attrValue)){
            return null
        }
        // Trailing empty parts are dropped, so "Help, /faq," still gives two parts, which yields
        // ("Help", restUrl + "/faq"); "a,b,c" gives three parts and null.
        val strings = attrValue!!.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
        return if (strings.size != 2) {
            null
        } else strings[1].trim { it <= ' ' }.let { urlStr ->
            makeURL(urlStr, null)
        }?.let { url ->
            strings[0].trim { it <= ' ' }.let { menuName ->
                return Pair(menuName, url)
            }
        }
    }

    fun makeURL(attrValue: String?, defaultValue: String?): URL? {
        val urlString: String?
        if (isEmpty(attrValue)) {
            if (defaultValue == null) {
                return null
            }
            urlString = defaultValue
        } else {
            urlString = attrValue
        }
        val adjustedUrlString: String
        if (urlString!!.startsWith("/")) {
            adjustedUrlString = HekaBackend.DEFAULT.restUrl() + urlString
        } else {
            adjustedUrlString = urlString
        }

        try {
            return URL(adjustedUrlString)
        } catch (e: MalformedURLException) {
            // When the default is null, the retry is makeURL(null, null), which returns null; a
            // malformed default that doesn't start with "/" fails again and reaches the assertion.
            if (adjustedUrlString == defaultValue) {
                throw AssertionError("makeURL should not have failed")
            }
            return makeURL(defaultValue, defaultValue)
        }
    }
}
