package net.jalvilio.uaevatcalculator.activity;

import app.tracking.CurrentScreen;

/**
 * Runs when the user leaves the app with Back, so that the next start opens the calculator.
 */
public class ExitHandler {

    public static void onExit() {
        CurrentScreen.section = "calculator";
    }
}
