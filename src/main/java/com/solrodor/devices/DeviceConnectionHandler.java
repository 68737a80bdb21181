package com.solrodor.devices;

/**
 * Called when a device has finished connecting.
 */
public interface DeviceConnectionHandler {
    void onComplete(ConnectedDevice device);
}
