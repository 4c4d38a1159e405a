package prinebex.hc.com.vn.ahtivi.v2.base;

import vn.com.talrolor.ApplicationBase;

/**
 * The app's application class; the flag picks the ad network (false: AdMob, true: StartApp).
 */
public class AhtiviApplication extends ApplicationBase {
    /**
     * A static field, so one value holds for the whole process.
     */
    public static boolean useStartApp = false;
}
