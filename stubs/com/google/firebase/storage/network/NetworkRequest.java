// Stand-in for firebase storage's request base class, which no registry here serves. Only its
// constructor is called.
package com.google.firebase.storage.network;

import android.net.Uri;

import com.google.firebase.FirebaseApp;

public class NetworkRequest {

    public NetworkRequest(Uri uri, FirebaseApp app) {
    }
}
