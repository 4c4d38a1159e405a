/*
 * Abstract app-level alias of the library list fragment base class.
 */
package prinebex.hc.com.vn.ahtivi.v2.base;

public abstract class AppBaseActivity extends vn.com.talrolor.BaseListFragment {
}
