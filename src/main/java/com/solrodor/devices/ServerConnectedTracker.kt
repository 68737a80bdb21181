package com.solrodor.devices

/**
 * A tracker whose connection is made on a web page; the connect handler waits until the page
 * reports success.
 */
interface ServerConnectedTracker {
    fun callPendingConnectionHandler()
}
