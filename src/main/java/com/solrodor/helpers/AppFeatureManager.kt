/*
 * Supplies the features enabled for the current theme as active ticket codes, with repeated
 * QR-scan entries collapsed into one.
 */
package com.solrodor.helpers

import com.solrodor.model.TicketCode
import com.solrodor.services.ThemeService
import com.solrodor.services.ticket.TicketService

interface  AppFeatureManager {
    /**
     * Feature names with no active ticket code are dropped, and a null feature list yields an
     * empty list.
     */
    fun getEnabledFeatures(): List<TicketCode> {
        return ThemeService().currentTheme.featureList?.mapNotNull {
            TicketService().findActiveTicketCodeByName(it)
        }?.run {
            uniquedQrScan(this)
        } ?: ArrayList()
    }

    /**
     * Keeps the original order; for example [scanA, link, scanB] becomes [scanA, link].
     */
    fun uniquedQrScan(ticketCodeList: List<TicketCode>): List<TicketCode> {
        val uniquedTicketCodeList = ArrayList<TicketCode>()
        var foundQRCodeScan = false
        ticketCodeList.forEach {
            if (it.ticketCodeType == TicketCode.CodeType.qrScan.ordinal) {
                if (!foundQRCodeScan) {
                    foundQRCodeScan = true
                    uniquedTicketCodeList.add(it)
                }
            } else {
                uniquedTicketCodeList.add(it)
            }
        }
        return uniquedTicketCodeList
    }
}
