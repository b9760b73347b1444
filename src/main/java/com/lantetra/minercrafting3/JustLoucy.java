/*
 * Fetches a JSON ad configuration over HTTPS in the background, then on the UI thread reads two
 * placement ids and sets up AdMob interstitial and rewarded ads, an Audience Network interstitial
 * and Unity Ads. Once setup succeeds, a repeating timer calls showAd every 90 to 120 seconds. Each
 * showAd picks a network at random and falls back to the others when that one has nothing ready.
 * Load callbacks set the loaded flags and the ad objects that showAd reads. onPause and onResume
 * stop and restart the timer, and onDestroy releases the Audience Network ad.
 */
package com.lantetra.minercrafting3;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * The constructor starts the task itself, so callers only create an instance with the activity
 * that ads and dialogs attach to.
 */
public class JustLoucy extends AsyncTask<Void, Void, String> {
    private Activity mActivity;
    private com.google.android.gms.ads.InterstitialAd popup = null;
    /**
     * Set true by the rewarded load callback and false on any open, close, reward or show failure;
     * showAd plays the AdMob rewarded ad only while it is true.
     */
    private boolean isVideoLoaded = false;
    /**
     * True only between the AdMob interstitial's onAdLoaded and its next open, close, failed load
     * or leave-application event.
     */
    private boolean isInterLoaded = false;
    private RewardedAd videoAd;
    DialogLoading diLoading;
    /**
     * Holds the response body. If the fetch fails it stays empty, the JSONObject constructor in
     * parseJson throws, and all ad setup is skipped.
     */
    String data = "";
    String url = "https://ads-config.example/.json";
    String idPOPFAN, idVIDFAN;
    private InterstitialAd interstitialAd;

    public JustLoucy(Activity mActivity) {
        this.mActivity = mActivity;
        // new Handler() binds to the constructing thread's looper, and execute must be called on
        // the main thread, so construct this on the main thread.
        handler = new Handler();
        execute();
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            // Failures are swallowed and the result is always null; onPostExecute reads the data
            // field instead of this return value.
            fetchConfig(url);
        } catch (Exception f) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // onPostExecute runs on the UI thread after doInBackground finishes, so data is complete
        // by the time parseJson reads it.
        parseJson();
    }

    private void fetchConfig(String link) {
        HttpsURLConnection connection = null;
        BufferedReader bufferedReader = null;
        try {
            connection = (HttpsURLConnection) new URL(link).openConnection();
            bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line = "";
            // Reads until readLine returns null at the end of the stream; line breaks are dropped
            // as the lines are joined.
            while (line != null) {
                line = bufferedReader.readLine();
                if (line != null) {
                    data = data + line;
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the reader closes the stream under it; disconnect then releases the socket.
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void parseJson() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // getString throws when a key is absent, so both keys are required. Any
                    // exception skips the rest of this block, including showAdCountDown, so no
                    // timer starts.
                    JSONObject job = new JSONObject(data);
                    idPOPFAN = job.getString("interstitialad");
                    idVIDFAN = job.getString("rewardedvideoad");
                    // AdMob is set up before the id check, so it loads even when the Audience
                    // Network id is empty.
                    initAdMob();
                    // The Audience Network interstitial is created only for a non-empty id, and
                    // showAd checks the same condition before using it. Its listener is empty, so
                    // readiness is polled later with isAdLoaded.
                    if (idPOPFAN != null && !idPOPFAN.isEmpty()) {
                        AudienceNetworkAds.initialize(mActivity);
                        interstitialAd = new InterstitialAd(mActivity, idPOPFAN);
                        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {

                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {

                            }

                            @Override
                            public void onAdLoaded(Ad ad) {

                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }
                        };
                        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
                    }
                    // The Unity listener does nothing; showAd polls UnityAds.isReady for each
                    // placement instead.
                    IUnityAdsListener mUnityAdsListener = new IUnityAdsListener() {
                        @Override
                        public void onUnityAdsStart(String s) {
                        }

                        @Override
                        public void onUnityAdsReady(String s) {
                        }

                        @Override
                        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                        }

                        @Override
                        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                        }

                    };
                    UnityAds.initialize(mActivity, "YOUR_UNITY_GAME_ID", false);
                    UnityAds.addListener(mUnityAdsListener);
                    // Starts the timer only after every setup step above has succeeded.
                    showAdCountDown();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Creates the AdMob interstitial once and reuses it on later calls, but requests a fresh
     * interstitial and rewarded ad on every call.
     */
    private void initAdMob() {
        try {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    MobileAds.initialize(mActivity);
                    if (popup == null) {
                        popup = new com.google.android.gms.ads.InterstitialAd(mActivity);
                        popup.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_ID");
                        AdListener listener = new AdListener() {
                            @Override
                            public void onAdClosed() {
                                isInterLoaded = false;
                                // After a close the interstitial requests its next ad at once. It
                                // also hides the dialog that showAd opened before showing it.
                                popup.loadAd(new AdRequest.Builder().build());
                                hideDia();
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                isInterLoaded = false;
                            }

                            @Override
                            public void onAdLeftApplication() {
                                isInterLoaded = false;
                            }

                            @Override
                            public void onAdOpened() {
                                isInterLoaded = false;
                            }

                            @Override
                            public void onAdLoaded() {
                                isInterLoaded = true;
                            }

                        };
                        popup.setAdListener(listener);
                    }
                    popup.loadAd(new AdRequest.Builder().build());
                    // The returned ad is still loading; isVideoLoaded becomes true only when its
                    // load callback fires.
                    videoAd = createAndLoadRewardedAd("YOUR_ADMOB_REWARDED_ID");

                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * Picks one of two fallback chains at random. The first tries the Unity rewardedVideo
     * placement, then the AdMob rewarded ad, then the Audience Network interstitial, then the
     * Unity video placement. The second tries Unity video, then the AdMob interstitial, then the
     * Audience Network interstitial, then Unity video again.
     */
    private void showAd() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (new Random().nextBoolean()) {
                        if (UnityAds.isReady("rewardedVideo")) {
                            UnityAds.show(mActivity, "rewardedVideo");
                        } else if (isVideoLoaded) {
                            // The dialog appears first, and the ad is shown 1200 ms later. The
                            // 6000 ms post below hides the dialog even if the ad never closes;
                            // with hideDia's own 400 ms wait, that is about 6400 ms.
                            showDia();
                            new Handler().postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            RewardedAdCallback adCallback = new RewardedAdCallback() {
                                                @Override
                                                public void onRewardedAdOpened() {
                                                    isVideoLoaded = false;
                                                }

                                                @Override
                                                public void onRewardedAdClosed() {
                                                    isVideoLoaded = false;
                                                    // Closing the ad swaps in a newly requested
                                                    // RewardedAd, so a later call has one loading or
                                                    // loaded.
                                                    videoAd = createAndLoadRewardedAd("YOUR_ADMOB_REWARDED_ID");
                                                    hideDia();
                                                }

                                                @Override
                                                public void onUserEarnedReward(RewardItem rewardItem) {
                                                    isVideoLoaded = false;
                                                }

                                                @Override
                                                public void onRewardedAdFailedToShow(int errorCode) {
                                                    isVideoLoaded = false;
                                                }
                                            };
                                            videoAd.show(mActivity, adCallback);
                                        }
                                    }, 1200);
                            new Handler().postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            hideDia();
                                        }
                                    }, 6000);
                        } else {
                            if (idPOPFAN != null && !idPOPFAN.isEmpty()) {
                                if (interstitialAd.isAdInvalidated()) {
                                    // This return leaves the runnable without showing anything and
                                    // also skips the rewarded reload further down.
                                    return;
                                }
                                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                                    showDia();
                                    new Handler().postDelayed(
                                            new Runnable() {
                                                public void run() {
                                                    interstitialAd.show();

                                                }
                                            }, 1200);
                                    new Handler().postDelayed(
                                            new Runnable() {
                                                public void run() {
                                                    hideDia();
                                                }
                                            }, 6000);
                                } else {
                                    if (UnityAds.isReady("video")) {
                                        UnityAds.show(mActivity, "video");
                                    }
                                }
                            } else if (UnityAds.isReady("video")) {
                                UnityAds.show(mActivity, "video");
                            }
                            // Reached only when no AdMob rewarded ad was loaded, so a new load is
                            // requested for the next call.
                            videoAd = createAndLoadRewardedAd("YOUR_ADMOB_REWARDED_ID");
                        }

                    } else {
                        if (UnityAds.isReady("video")) {
                            UnityAds.show(mActivity, "video");
                        } else if (isInterLoaded) {
                            showDia();
                            new Handler().postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            // The interstitial's onAdClosed also hides the dialog;
                                            // the post below is a fallback at 5000 ms plus
                                            // hideDia's 400 ms.
                                            popup.show();
                                        }
                                    }, 1200);
                            new Handler().postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            hideDia();
                                        }
                                    }, 5000);
                        } else {
                            if (idPOPFAN != null && !idPOPFAN.isEmpty()) {
                                if (interstitialAd.isAdInvalidated()) {
                                    return;
                                }
                                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                                    showDia();
                                    new Handler().postDelayed(
                                            new Runnable() {
                                                public void run() {
                                                    interstitialAd.show();

                                                }
                                            }, 1200);
                                    new Handler().postDelayed(
                                            new Runnable() {
                                                public void run() {
                                                    hideDia();
                                                }
                                            }, 6000);
                                } else {
                                    if (UnityAds.isReady("video")) {
                                        UnityAds.show(mActivity, "video");
                                    }
                                }
                            } else if (UnityAds.isReady("video")) {
                                UnityAds.show(mActivity, "video");
                            }
                            // The AdMob interstitial was not ready on this path, so a new load is
                            // requested for the next call.
                            popup.loadAd(new AdRequest.Builder().build());
                        }
                    }
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * Runs the ad timer chain. onPause removes everything posted to it, and onResume posts a new
     * chain.
     */
    private Handler handler;

    /**
     * Schedules showAd after 90000 plus nextInt(30000), that is 90000 to 119999 ms; for
     * example, a draw of 12345 gives 102345 ms. It then reschedules itself, so the chain runs until
     * onPause clears handler.
     */
    private void showAdCountDown() {
        try {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each call to showAdCountDown starts its own chain; only
                    // removeCallbacksAndMessages in onPause cancels all pending ones together.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            showAd();
                            showAdCountDown();
                        }
                    }, 90000 + new Random().nextInt(30000));
                }
            });
        } catch (Exception e) {
        }
    }
    /**
     * Returns at once with an ad that is still loading. The callbacks later set isVideoLoaded, and
     * callers store the result in videoAd.
     */
    public RewardedAd createAndLoadRewardedAd(String idRew) {
        RewardedAd rewardedAd = new RewardedAd(mActivity, idRew);
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
                isVideoLoaded = true;
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                // Ad failed to load.
                isVideoLoaded = false;
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
        return rewardedAd;
    }
    /**
     * Creates a new DialogLoading on each call and overwrites diLoading, so hideDia dismisses only
     * the most recent one. The transparent background leaves just the spinner and caption visible,
     * and setCancelable(false) stops the back button from closing it.
     */
    private void showDia() {
        try {

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    diLoading = new DialogLoading(mActivity);
                    diLoading.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    diLoading.setCancelable(false);
                    diLoading.show();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Waits 400 ms, then dismisses whichever dialog diLoading holds at that moment. Close
     * callbacks and the timed fallbacks in showAd can both call this for the same dialog.
     */
    private void hideDia() {
        try {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    diLoading.dismiss();
                                }
                            },
                            400);
                }
            });

        } catch (Exception f) {
        }
    }

    /**
     * Releases the Audience Network interstitial if parseJson created it; the other networks are
     * left as they are.
     */
    public void onDestroy() {
        try {
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes every pending post on handler, so no showAd runs until onResume starts a new chain.
     */
    public void onPause() {
        try {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Recreates handler only if it is null, then starts a new countdown chain.
     */
    public void onResume() {
        try {
            if (handler == null) {
                handler = new Handler();
            }
            showAdCountDown();
        } catch (Exception e) {
        }
    }
}
