/*
 * An empty class; ExponentialBackoffSender holds one shared instance as its sleeper.
 */
package com.google.firebase.storage.internal;

public class SleeperImpl {
}
