/*
 * Abstract app-level alias of the library fragment base class.
 */
package prinebex.hc.com.vn.ahtivi.v2.base;

public abstract class BaseFragment extends vn.com.talrolor.BaseFragment {
}
