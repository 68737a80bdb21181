// Stand-in for gotev uploadservice 4 (net.gotev.uploadservice): the global settings given at app start.
package net.gotev.uploadservice;

import android.app.Application;

public final class UploadServiceConfig {
    private static Application context;
    private static String defaultNotificationChannel;
    private static boolean debug;

    private UploadServiceConfig() {
    }

    /**
     * Only records the three values; the library's config also holds many other settings, such as
     * the HTTP stack and thread pool.
     */
    public static synchronized void initialize(Application context, String defaultNotificationChannel, boolean debug) {
        UploadServiceConfig.context = context;
        UploadServiceConfig.defaultNotificationChannel = defaultNotificationChannel;
        UploadServiceConfig.debug = debug;
    }
}
