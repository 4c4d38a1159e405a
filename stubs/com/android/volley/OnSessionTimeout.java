// Stand-in for the session-timeout callback of the Volley build the app was written for.
package com.android.volley;

public interface OnSessionTimeout {
    void onSessionTimeout();
}
