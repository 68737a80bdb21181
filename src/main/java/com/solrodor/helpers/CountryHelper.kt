package com.solrodor.helpers

import android.content.Context
import java.util.Locale

object CountryHelper : ImageHelper() {
    
	@JvmField
	var TAG = "CountryHelper"

    @JvmStatic
    fun getFlagImageId(context: Context?, countryCode: String): Int {
        // Lowercasing with the English locale keeps the resource name the same on devices with a
        // Turkish default locale, where "I" would otherwise become a dotless "ı".
        var resId = ImageHelper.getResId("flag_${countryCode.lowercase(Locale.ENGLISH)}")

        if (resId == -1) {
            // Fall back to a default flag when none exists for the code
            resId = ImageHelper.getResId("flag_aq")
        }
        return resId
    }

}
