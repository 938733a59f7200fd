/*
 * Looks up the platform ConnectivityManager once from the given context and keeps it for callers.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * Wrapper around the ConnectivityManager.
 */
public final class ConnectivityHelper {

    public final ConnectivityManager connectivityManager;

    public ConnectivityHelper(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

}
