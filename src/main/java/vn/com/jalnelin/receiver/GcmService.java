/*
 * Empty abstract base that extends the platform Service class.
 */
package vn.com.jalnelin.receiver;

import android.app.Service;

public abstract class GcmService extends Service {

}
