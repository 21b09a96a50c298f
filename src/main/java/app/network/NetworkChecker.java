/*
 * Reports whether the active network is mobile or Wi-Fi. It returns false when there is no active
 * network, when the network has another type, or when the lookup throws.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {
    public static boolean isOnline(Context context)
    {
        int[] networkTypes = {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI};
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Each pass fetches the active network again and returns true if its type is the one
            // being tried.
            for(int networkType: networkTypes) {
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                if(activeNetwork != null &&
                        activeNetwork.getType() == networkType)
                    return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
