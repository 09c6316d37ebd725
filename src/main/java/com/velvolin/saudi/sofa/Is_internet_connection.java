/*
 * Reports connectivity as true whenever ConnectivityManager returns any active network info,
 * whatever its current state.
 */
package com.velvolin.saudi.sofa;

import android.content.Context;
import android.net.ConnectivityManager;

public class Is_internet_connection {
    public boolean isNetworkConnected(Context context)  {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

}
