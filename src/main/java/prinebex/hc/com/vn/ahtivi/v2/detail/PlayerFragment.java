/*
 * Plays one channel. It re-fetches the channel's details from the detail endpoint, shows the name
 * and plays the link in an embedded YouTube player or an ExoPlayer stream, then fills the episode
 * and related tabs. initAds prepares a StartApp or AdMob interstitial before the view is built.
 * The activity banner is hidden while the player is attached, and on detach the fragment tries the
 * interstitial before the banner returns. A fullscreen button toggles orientation, and
 * onConfigurationChanged resizes the player and records the landscape flag, which onBackPressed
 * uses to leave landscape before leaving the player.
 */
package prinebex.hc.com.vn.ahtivi.v2.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.hc.exoplayer.extent.ExoPlayerFragment;
import com.startapp.android.publish.StartAppAd;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import prinebex.hc.com.vn.ahtivi.v2.util.CommonParams;
import prinebex.hc.com.vn.ahtivi.v2.util.ProviderJsonAdapter;
import prinebex.hc.com.vn.ahtivi.v2.base.AhtiviApplication;
import prinebex.hc.com.vn.ahtivi.v2.base.BaseFragment;
import prinebex.hc.com.vn.ahtivi.v2.base.MainActivity;
import prinebex.hc.com.vn.ahtivi.v2.model.Channel;
import prinebex.hc.com.vn.ahtivi.v2.youtube.YouTubePlayerFragment;
import prinebex.hc.com.vn.ahtivi.v2.youtube.YoutubeUtils;

import vn.com.hctivi.plus.R;
import vn.com.util.FragmentLoader;
import vn.com.util.ScreenUtils;
import vn.com.mimenix.projectbase.adapter.ApiResponse;
import vn.com.mimenix.projectbase.adapter.ContentRequest;
import vn.com.mimenix.projectbase.adapter.RequestListener;
import vn.com.mimenix.projectbase.model.ModelBase;
import vn.com.mimenix.projectbase.network.request.RequestManager;

public class PlayerFragment extends BaseFragment {

    /**
     * The channel being shown. It is first read from the arguments, then replaced by the fully
     * parsed detail response.
     */
    private Channel media;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private View playerContainer;
    private TextView titleView;
    private InterstitialAd interstitialAd;
    private StartAppAd startAppAd;
    /**
     * Only onConfigurationChanged updates this flag; onBackPressed reads it.
     */
    private boolean landscape = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_player;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Ads are prepared before the view exists, because showAdIfReady and shouldRestore need
        // the ad objects created here.
        initAds();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * AdMob path: loads the first interstitial right away and reloads after each close while the
     * player is still attached.
     */
    private void setupInterstitialAd() {
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getString(R.string.ad_full_screen_when_finish_activity));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // After a close, a detached player hands the screen back to the activity banner,
                // and an attached one loads the next interstitial.
                if (isDetached()) {
                    ((MainActivity) getActivity()).showAds();
                } else
                    loadInterstitialRequest();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        loadInterstitialRequest();
    }

    /**
     * StartApp path: creates the ad and starts its first load.
     */
    private void loadStartAppAd() {
        startAppAd = new StartAppAd(getActivity());
        startAppAd.loadAd();
    }

    private void initAds() {
        if (AhtiviApplication.useStartApp) {
            loadStartAppAd();
        } else {
            setupInterstitialAd();
        }
    }

    /**
     * Shows whichever interstitial is ready and returns true, or returns false when nothing was
     * ready. StartApp reloads right after showing, while AdMob reloads from onAdClosed. initAds
     * must have run first.
     */
    private boolean showAdIfReady() {
        if (AhtiviApplication.useStartApp) {
            if (startAppAd.isReady()) {
                startAppAd.showAd();
                startAppAd.loadAd();
                return true;
            }

        } else {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                return true;
            }
        }
        return false;
    }

    private void loadInterstitialRequest() {
        AdRequest interstitialRequest = new AdRequest.Builder().addTestDevice("ACC8856B7BC8CE4ACF0CFAAC37F1A3CF").build();
        interstitialAd.loadAd(interstitialRequest);
    }

    @Override
    protected void initViews() {
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager_video_detail);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        // The tabs are fixed and fill the width, with the selected tab's indicator and text tinted
        // in the app's main colour.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.main_color_app));
        tabLayout.setSelectedTabIndicatorHeight(getResources().getDimensionPixelSize(R.dimen.padding_half_small));
        tabLayout.setTabTextColors(Color.BLACK, getResources().getColor(R.color.main_color_app));
        playerContainer = rootView.findViewById(R.id.layout_ahtivi_player);
        titleView = (TextView) rootView.findViewById(R.id.tv_content_title);

        // The channel arrives serialised under the same key that Channel.open writes.
        media = (Channel) getArguments().getSerializable("media content");
        loadContent(media);
        // Sizes the player to 16:9 of the screen width: a 1080 px wide screen gives 1080 * 9 / 16
        // = 607 px, because integer division drops the half.
        rootView.findViewById(R.id.layout_ahtivi_player).getLayoutParams().height = ScreenUtils.getScreenWidth(getActivity()) * 9 / 16;
    }

    @Override
    public boolean shouldRestore(Bundle savedInstanceState) {
        // Reloads only when the saved channel's id differs from the current one, and then also
        // tries an interstitial; the same channel keeps playing. Returns true in both cases.
        Channel media = (Channel) savedInstanceState.getSerializable("media content");
        if ((media != null) && !TextUtils.equals(media.itemId, this.media.itemId)) {
            this.media = media;
            loadContent(this.media);
            showAdIfReady();
        }
        return true;
    }

    /**
     * Receives the extracted YouTube video id from playUrl, not the full link.
     */
    private void loadYoutube(String url) {
        try {
            Bundle arg = new Bundle();
            arg.putString("Video youtube extra", url);

            // Any player already in the container is removed before the new one is added, so
            // switching channels replaces the player rather than stacking a second one.
            Fragment youtubePlayer = getChildFragmentManager().findFragmentById(R.id.layout_ahtivi_player);
            if (youtubePlayer != null) {
                getChildFragmentManager().beginTransaction().remove(youtubePlayer).commit();
            }

            youtubePlayer = new YouTubePlayerFragment();
            FragmentLoader loader = new FragmentLoader(R.id.layout_ahtivi_player, getChildFragmentManager(), youtubePlayer);
            loader.setArguments(arg);
            loader.commit();
            // Runs the queued transactions now, so the new player is in place when this method
            // returns.
            getChildFragmentManager().executePendingTransactions();
        } catch (Exception e) {
            // Any failure while swapping players leaves the screen by pressing back, but only
            // while the host activity is still alive.
            e.printStackTrace();
            if (getParentActivity() != null && !getParentActivity().isFinishing() && !getParentActivity().destroyed) {
                getParentActivity().onBackPressed();
            }
        }
    }

    private void loadStream(String url) {
        try {
            Bundle args = new Bundle();
            args.putString("streaming_url", url);
            Fragment exoplayer = getChildFragmentManager().findFragmentById(R.id.layout_ahtivi_player);
            if (exoplayer != null) {
                getChildFragmentManager().beginTransaction().remove(exoplayer).commit();
            }
            exoplayer = new ExoPlayerFragment();
            FragmentLoader loader = new FragmentLoader(R.id.layout_ahtivi_player, getChildFragmentManager(), exoplayer);
            loader.setArguments(args);
            loader.commit();
            // Executed immediately so the ExoPlayer fragment is added before its fullscreen
            // listener is set below.
            getChildFragmentManager().executePendingTransactions();
            ((ExoPlayerFragment) exoplayer).setOnFullscreenClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button's selected state tracks fullscreen. Selected means landscape, so
                    // a press returns to portrait, and then the state flips.
                    if (view.isSelected()) {
                        setPortrait();
                    } else {
                        setLandscape();
                    }
                    view.setSelected(!view.isSelected());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (getParentActivity() != null && !getParentActivity().isFinishing() && !getParentActivity().destroyed) {
                getParentActivity().onBackPressed();
            }
        }
    }

    private void playUrl(String url) {
        // An empty video id means the link is not a YouTube URL, so ExoPlayer streams it;
        // otherwise the YouTube player gets the id.
        String videoId = YoutubeUtils.extractVideoId(url);
        if (TextUtils.isEmpty(videoId)) loadStream(url);
        else loadYoutube(videoId);
    }

    /**
     * Does nothing for a null channel. Otherwise it POSTs the common parameters plus the channel
     * id to the detail endpoint and reads the content object, with a progress dialog open for the
     * whole request.
     */
    private void loadContent(Channel content) {
        if (content != null) {
            // Every parsed object, including the episode and related items, is built as a Channel.
            final ProviderJsonAdapter parseAdapter = new ProviderJsonAdapter() {
                @Override
                public Class getItemClass(JSONObject jsonObject) {
                    return Channel.class;
                }
            };
            final ContentRequest request = new ContentRequest("detail", parseAdapter, getActivity(), this);
            request.setResponseKey("content");
            request.setMethod(Request.Method.POST);
            LinkedHashMap<String, String> params = CommonParams.commonParams();
            params.put("id", content.itemId);
            request.setParams(params);

            request.setListener(new RequestListener() {
                @Override
                public void onStart() {
                    // Cancelling the dialog cancels the request by its tag and backs out of the
                    // player if the activity is still alive.
                    getParentActivity().showProgress(getString(R.string.loading_data), true, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            RequestManager.getInstance().cancelRequest(request.getTag());
                            if (getActivity() != null && !getActivity().isFinishing() && !getParentActivity().destroyed) {
                                getParentActivity().onBackPressed();
                            }
                        }
                    });
                }

                @Override
                public void onFailure(String s) {
                    // A failed request closes the progress dialog and leaves the player.
                    getParentActivity().hideProgress();
                    getParentActivity().onBackPressed();
                }

                @Override
                public void onResult(boolean success, ModelBase model, ApiResponse response) {
                    getParentActivity().hideProgress();
                    if (success && response != null) {
                        try {
                            JSONObject object = response.getJSONObject("content");
                            // Replaces the passed-in channel with the parsed detail, whose link
                            // decides what to play.
                            media = (Channel) ApiResponse.parseObject(object, parseAdapter);
                            titleView.setText(media.itemName);
                            if (!TextUtils.isEmpty(media.linkUrl)) {
                                playUrl(media.linkUrl);
                            } else {
                                // With no link, an error dialog opens, and its single button backs
                                // out of the player.
                                new AlertDialog.Builder(getActivity()).setMessage("Đã có lỗi xảy ra, bạn vui lòng xem nội dung khác nhé!").setPositiveButton("Đóng", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        getActivity().onBackPressed();
                                    }
                                }).create().show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Episodes and related items are parsed in separate try blocks, so a
                        // missing or bad array leaves only that list null.
                        ArrayList<Channel> episodes = null;
                        ArrayList<Channel> related = null;
                        try {
                            JSONArray episodesJSON = response.getJSONArray("episodes");
                            if (episodesJSON != null) {
                                ArrayList<ModelBase> result = ApiResponse.parseArray(episodesJSON, parseAdapter);
                                if (result != null) {
                                    episodes = new ArrayList<Channel>();
                                    for (ModelBase item : result) episodes.add((Channel) item);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            JSONArray relatedJSON = response.getJSONArray("related");
                            if (relatedJSON != null) {
                                ArrayList<ModelBase> result = ApiResponse.parseArray(relatedJSON, parseAdapter);
                                if (result != null) {
                                    related = new ArrayList<Channel>();
                                    for (ModelBase item : result) related.add((Channel) item);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Tabs are shown when at least one list parsed; when both are null the
                        // pager stays empty.
                        if (episodes != null || related != null)
                            showTabs(episodes, related);
                    }
                }
            });
            request.execute(null);
        }
    }

    private void showTabs(ArrayList<Channel> episodes, ArrayList<Channel> related) {
        // The pager adapter takes the related list before the episodes list.
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), related, episodes));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // While the player is attached, the action bar and the activity's ad banner are hidden.
        getParentActivity().getSupportActionBar().hide();
        ((MainActivity) getActivity()).hideAds();
    }

    @Override
    public void onDetach() {
        getParentActivity().getSupportActionBar().show();
        // Tries an interstitial on leave. In AdMob mode the banner returns at once when no
        // interstitial was shown; when one was shown, onAdClosed restores the banner instead. In
        // StartApp mode the banner is not restored here.
        if (!showAdIfReady() && !AhtiviApplication.useStartApp) {
            ((MainActivity) getActivity()).showAds();
        }
        super.onDetach();
    }

    private void setPortrait() {
        getParentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void setLandscape() {
        ((MainActivity) getActivity()).hideAds();
        // Sensor landscape allows either landscape direction, following device rotation.
        getParentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait restores the same 16:9 height that initViews sets.
            playerContainer.getLayoutParams().height = ScreenUtils.getScreenWidth(getActivity()) * 9 / 16;
            landscape = false;
        } else {
            // Landscape fills the screen height minus the bottom bar when one is reported, for
            // example 1920 - 126 = 1794 px; otherwise the player matches its parent.
            int bottomHeight = ScreenUtils.getBottomBarHeight(getActivity());
            if (bottomHeight > 0) {
                playerContainer.getLayoutParams().height = ScreenUtils.getScreenHeight(getActivity()) - bottomHeight;
            } else {
                playerContainer.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            landscape = true;
        }
    }

    // In landscape, back returns to portrait instead of leaving the player.
    @Override
    public boolean onBackPressed() {
        if (landscape) {
            setPortrait();
            return true;
        }
        return false;
    }
}
