/*
 * Application subclass that stores itself in a static field on startup and initializes Firebase,
 * so other code can reach the running application through getInstance.
 */
package net.jalvilio.uaevatcalculator.app;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.google.firebase.FirebaseApp;

public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    public RequestQueue requestQueue;

    public static AppController instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before Firebase setup; getInstance returns null until this line has run.
        instance = this;

        FirebaseApp.initializeApp(AppController.this);
    }

    public static synchronized AppController getInstance() {
        return instance;
    }
}
