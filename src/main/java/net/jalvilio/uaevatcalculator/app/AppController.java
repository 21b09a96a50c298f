package net.jalvilio.uaevatcalculator.app;

import android.app.Application;

import b.a.b.p;
import b.c.b.a_2;

public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    public p component;

    public static AppController instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set at the start of onCreate, so getInstance returns null until the application's
        // onCreate has run.
        instance = this;

        a_2.d(AppController.this);
    }

    public static synchronized AppController getInstance() {
        return instance;
    }
}
