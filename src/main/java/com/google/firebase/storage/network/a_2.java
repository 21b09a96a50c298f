package com.google.firebase.storage.network;

import android.net.Uri;

import com.google.firebase.FirebaseApp;

public class a_2 extends NetworkRequest {

    /**
     * Adds nothing of its own and passes both arguments unchanged to NetworkRequest.
     */
    public a_2(Uri uri, FirebaseApp owner) {
        super(uri, owner);
    }

}
