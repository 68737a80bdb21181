// Stand-in for the FitPolo band SDK (com.fitpolo.support): connection state callback.
package com.fitpolo.support.callback;

public interface MokoConnStateCallback {
    void onConnectSuccess();

    void onDisConnected();

    void onConnTimeout(int reConnCount);
}
