// Stand-in for the AdMob ad request: nothing is ever requested, so it carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        /**
         * The id is dropped here, whereas AdMob's builder registers it as a test device.
         */
        public Builder addTestDevice(String id) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
