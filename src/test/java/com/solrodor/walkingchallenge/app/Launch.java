package com.solrodor.walkingchallenge.app;

import org.junit.internal.TextListener;
import org.junit.runner.JUnitCore;

/** Starts the app under Robolectric against the backend stand-in: see {@link AppLauncher} and the README. */
public class Launch {
    public static void main(String[] args) {
        JUnitCore core = new JUnitCore();
        core.addListener(new TextListener(System.out));
        System.exit(core.run(AppLauncher.class).wasSuccessful() ? 0 : 1);
    }
}
