/*
 * Runs the home screen on top of the library home activity. It supplies the drawer fragment and
 * the restart intent, wires an action-bar search box that opens a search results fragment, and
 * offers to uninstall a separate older package. A static application flag chooses one of two ad
 * networks; setupAds picks the network once in onCreate and hides the other network's view.
 * Fragments such as the player call hideAds and showAds to toggle the active banner.
 */
package prinebex.hc.com.vn.ahtivi.v2.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.banner.Banner;

import prinebex.hc.com.vn.ahtivi.v2.home.HomeAdapter;
import prinebex.hc.com.vn.ahtivi.v2.search.SearchFragment;
import vn.com.hctivi.plus.R;
import vn.com.prinoVel.HomeActivityBase;
import vn.com.prinoVel.NavigationMenuFragment;
import vn.com.mimenix.projectbase.network.SessionListener;

public class MainActivity extends HomeActivityBase {

    private StartAppAd startAppAd;
    private Banner banner;
    private MenuItem searchItem;
    private AdView adView;
    private View closeAdView;
    /**
     * Set by the AdMob load callback; showAds reads it so the AdMob view is revealed only after an
     * ad has actually loaded.
     */
    private boolean adLoaded = false;
    private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {
            // Blank submissions do nothing; a keyword collapses the search box and opens the
            // search fragment with the text under the key keyword.
            if (!TextUtils.isEmpty(s)) {
                MenuItemCompat.collapseActionView(searchItem);
                Bundle arg = new Bundle();
                arg.putString("keyword", s);
                showDetailFragment(new SearchFragment(), arg);
            }
            // Returning false leaves the SearchView's own submit handling in place.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Logs wall-clock milliseconds here and again after setupAds, bracketing base creation and
        // ad setup.
        Log.e("start time", "" + System.currentTimeMillis());
        super.onCreate(savedInstanceState);

        // The views are looked up after the base onCreate, and setupAds reads these fields, so the
        // lookups must come first.
        banner = (Banner) findViewById(R.id.startAppBanner);
        adView = (AdView) findViewById(R.id.adView);

        setupAds();
        Log.e("end time", "" + System.currentTimeMillis());

        // Runs after ad setup and shows a prompt only when the older package is present.
        confirmDeleteOldVersion();

    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Opens a yes/no dialog when the older package is installed. The positive button starts the
     * system uninstall screen for it through ACTION_DELETE with a package: URI; the negative
     * button just closes the dialog.
     */
    private void confirmDeleteOldVersion() {
        if (isPackageInstalled("com.vn.xemtv2016")) {
            new AlertDialog.Builder(this).setTitle(getString(R.string.app_name)).setMessage("Bạn có muốn xóa phiên bản cũ của XTivi?")
                    .setPositiveButton("Có", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Uri packageUri = Uri.parse("package:com.vn.xemtv2016");
                            Intent uninstallIntent =
                                    new Intent(Intent.ACTION_DELETE, packageUri);
                            startActivity(uninstallIntent);
                        }
                    }).setNegativeButton("Không", null).create().show();
        }
    }

    /**
     * Any exception from the lookup, such as the not-found exception PackageManager throws, counts
     * as not installed; a successful lookup counts as installed.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        boolean installed = true;
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            // Package not found.
            installed = false;
        }
        return installed;
    }

    // The application flag selects StartApp ads; otherwise AdMob is used.
    private void setupAds() {
        // Each branch also hides the other network's view, so only the active network can show a
        // banner.
        if (AhtiviApplication.useStartApp) {
            initStartAppAd();
            updateAdVisibility(false);
        } else {
            initAdMobAd();
            updateBannerVisibility(false);
        }
    }

    private void initStartAppAd() {
        startAppAd = new StartAppAd(this);
    }

    /**
     * All AdMob setup is skipped when the layout has no close button view; otherwise the ad view
     * is made visible only from onAdLoaded.
     */
    private void initAdMobAd() {
        closeAdView = findViewById(R.id.close_ad);
        if (closeAdView != null) {
            closeAdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close button hides both the ad and itself. adLoaded stays true, so a
                    // later showAds call reveals the ad again.
                    adView.setVisibility(View.GONE);
                    closeAdView.setVisibility(View.GONE);
                }
            });
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("ACC8856B7BC8CE4ACF0CFAAC37F1A3CF").build();
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adLoaded = true;
                    updateAdVisibility(true);
                }
            });
            adView.loadAd(adRequest);
        }
    }

    /**
     * In StartApp mode the request is forced to hide, so this method never shows the AdMob view
     * there.
     */
    private void updateAdVisibility(boolean show) {

        if (AhtiviApplication.useStartApp) {
            show = false;
        }
        if (show) {
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Works like updateAdVisibility: it is null-safe for a layout without the banner and is forced
     * to hide in AdMob mode.
     */
    private void updateBannerVisibility(boolean show) {
        if (banner != null) {
            if (!AhtiviApplication.useStartApp) {
                show = false;
            }
            if (show) {
                banner.showBanner();
            } else {
                banner.hideBanner();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Keeps the menu item so the query listener can collapse it after a submit.
        searchItem = menu.findItem(R.id.search);
        searchItem.setIcon(R.drawable.ic_actionbar_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(queryListener);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected NavigationMenuFragment createDrawerFragment() {
        // Supplies the home adapter as the navigation drawer fragment for the base activity.
        return new HomeAdapter();
    }

    @Override
    protected Intent createRestartIntent() {
        return new Intent(this, MainActivity.class);
    }

    @Override
    protected void onFragmentChanged(Fragment newFragment) {
    }

    @Override
    public void onSessionChanged(SessionListener sessionListener) {
    }

    @Override
    protected boolean handlesForceKill() {
        return true;
    }

    /**
     * The player fragment calls this on attach and before going landscape; it hides whichever
     * network is active.
     */
    public void hideAds() {
        if (AhtiviApplication.useStartApp) {
            banner.hideBanner();
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * In AdMob mode nothing is shown until an ad has loaded, which avoids showing an empty ad
     * view.
     */
    public void showAds() {
        if (AhtiviApplication.useStartApp) {
            banner.showBanner();
        } else if (adLoaded) {
            adView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the whole process once base teardown is done, so static state does not carry over
        // to the next launch; a recreation for a configuration change keeps it.
        if (!isChangingConfigurations()) {
            System.exit(0);
        }
    }
}
