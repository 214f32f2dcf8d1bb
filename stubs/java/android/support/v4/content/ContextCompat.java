/*
 * Stand-in for the Android support library's ContextCompat, which no reachable registry serves:
 * only the member the app calls, handing on to the framework.
 */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
