package com.solrodor.walkingchallenge.app;

import com.okta.appauth.android.OktaAppAuth;
import com.solrodor.backend.BackendServer;
import com.solrodor.devices.DeviceManager;
import com.solrodor.devices.FitbitManager;
import com.solrodor.model.HekaBackend;
import com.solrodor.model.ModelManager;
import com.solrodor.services.WebsocketService;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the tests that run the app against the backend stand-in on 127.0.0.1 (HekaBackend.LOCAL): the server
 * runs for the test class and is back at its seed for every test; the app's singletons start afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    protected static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendServer();
        backend.start(BackendServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        backend.shutdown();
    }

    @Before
    public void useLocalBackend() throws Exception {
        backend.reset();
        HekaBackend.Companion.setDEFAULT(HekaBackend.LOCAL);
        pointFitbitAt(backend);
        ModelManager.getInstance(RuntimeEnvironment.getApplication()).refreshRestModel();
    }

    @After
    public void dropAppState() {
        WebsocketService.Companion.reset();
        ModelManager.reset();
        OktaAppAuth.getInstance(RuntimeEnvironment.getApplication()).clearSession();
        DeviceManager.Companion.reset();
    }

    /** Fitbit's sign-in page, token page and web API: the backend stand-in's. */
    public static void pointFitbitAt(BackendServer backend) {
        FitbitManager.Companion.setAUTHORIZATION_SERVER_URL(backend.baseUrl() + "/oauth2/authorize?expires_in=2592000&prompt=consent");
        FitbitManager.Companion.setTOKEN_SERVER_URL(backend.baseUrl() + "/oauth2/token");
        FitbitManager.Companion.setAPI_URL(backend.baseUrl() + "/1/user");
    }
}
