/*
 * Keeps, for each sender, the Android context, the auth provider and a retry time, all set once by
 * the constructor. Only retryTime is not final, so it alone can change afterwards.
 */
package com.google.firebase.storage.internal;

import android.content.Context;

import com.google.android.gms.common.util.Clock;
import com.google.android.gms.common.util.DefaultClock;
import com.google.firebase.auth.internal.InternalAuthProvider;

import java.util.Random;

public class ExponentialBackoffSender {

    /**
     * random, sleeper and clock are static, so every ExponentialBackoffSender shares one instance
     * of each.
     */
    public static final Random random = new Random();
    /**
     * sleeper and clock are not final, so code can replace them, and the new one then applies to
     * every sender.
     */
    public static SleeperImpl sleeper = new SleeperImpl();
    public static Clock clock = DefaultClock.getInstance();

    public final Context context;
    public final InternalAuthProvider authProvider;
    public long retryTime;

    public ExponentialBackoffSender(Context context, InternalAuthProvider authProvider, long retryTime) {
        this.context = context;
        this.authProvider = authProvider;
        this.retryTime = retryTime;
    }

}
