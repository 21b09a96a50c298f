package b.c.b.o.i;

import android.net.Uri;

import com.google.firebase.FirebaseApp;
import com.google.firebase.storage.internal.network.NetworkRequest;

public class a_2 extends NetworkRequest {

    /**
     * Adds nothing of its own and passes both arguments unchanged to NetworkRequest.
     */
    public a_2(Uri uri, FirebaseApp owner) {
        super(uri, owner);
    }

}
