/*
 * Runs MainActivity under Robolectric against a MockWebServer that serves the ads config over
 * HTTPS through a proxy tunnel, while the ad SDK classes log each initialize, load and show. Each
 * case calls launch, which rebuilds the server and waits for set-up. It then advances the paused
 * main looper with idle and uses ads to read which networks logged what. The SDK flags are static,
 * so @Before resets them and each later case sets more before its own launch.
 */
package com.lantetra.minercrafting3;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.unity3d.ads.UnityAds;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Config where both keys are non-empty; dropping either key sets up no network, and an empty
     * interstitialad leaves Audience Network out.
     */
    private static final String BOTH_KEYS = "{\"interstitialad\": \"placement\", \"rewardedvideoad\": \"video\"}";
    /**
     * Issued for ads-config.example; the server presents it and launch trusts it for all HTTPS, so
     * the app's fetch of that host passes TLS.
     */
    private static final HeldCertificate CERTIFICATE =
            new HeldCertificate.Builder().addSubjectAlternativeName("ads-config.example").build();
    private static MockWebServer server;

    @Before
    public void everyNetworkFillsAndNoneIsSetUp() {
        // The flags are static and outlive a test, so each test starts with every network filling
        // and Unity uninitialized.
        MobileAds.noFill = AudienceNetworkAds.noFill = UnityAds.noFill = UnityAds.initialized = false;
    }

    /** Launches the app with the config server giving this answer, and waits for the ad set-up. */
    private static ActivityController<MainActivity> launch(MockResponse answer) throws Exception {
        if (server != null) {
            // Shut down first so one launch's queued answers never reach the next.
            server.shutdown();
        }
        server = new MockWebServer();
        // true makes the server a tunnel proxy: a plain-text CONNECT gets the first queued answer,
        // then the socket turns to TLS for the config answer.
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(CERTIFICATE).build().sslSocketFactory(), true);
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END));
        server.enqueue(answer);
        server.start();
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", server.getPort())));
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(CERTIFICATE.certificate()).build().sslSocketFactory());
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        // Blocks up to 10 s until justLoucy finishes set-up, then idle(0) runs the main-looper
        // tasks already due, which the paused looper holds until idled.
        app.get().justLoucy.get(10, TimeUnit.SECONDS);
        idle(0);
        return app;
    }

    private static MockResponse config(String json) {
        return new MockResponse().setBody(json);
    }

    private static void idle(long millis) {
        // Robolectric's main looper is paused, so delayed tasks run only as this moves its clock:
        // idle(120_000) runs everything due within two minutes.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The ad networks, in order, whose stand-in logged a line that starts with this word. */
    private static List<String> ads(String word) {
        // Keeps log order, so repeats count; an empty word matches every line of the three tags.
        return ShadowLog.getLogs().stream()
                .filter(log -> List.of("AdMob", "AudienceNetwork", "UnityAds").contains(log.tag) && log.msg.startsWith(word))
                .map(log -> log.tag).collect(Collectors.toList());
    }

    @Test
    public void startFetchesTheConfigSetsUpTheNetworksAndShowsAds() throws Exception {
        ShadowLog.stream = System.out;
        launch(config(BOTH_KEYS));
        assertEquals(List.of("AdMob", "AudienceNetwork", "UnityAds"), ads("initialized"));
        for (int cycle = 1; cycle <= 3; cycle++) {
            // Each 120 s step must add a show: by cycle 3, 360 s in, there must be three or more.
            idle(120_000);
            assertTrue(ads("show").size() >= cycle);
        }
    }

    @Test
    public void eachCycleShowsTheFirstNetworkThatIsReady() throws Exception {
        // Every network fills: Unity comes first whichever way the coin falls, with no dialog.
        ActivityController<MainActivity> app = launch(config(BOTH_KEYS));
        idle(120_000);
        assertEquals(List.of("UnityAds"), ads("show"));
        assertNull(ShadowDialog.getLatestDialog());
        app.pause().stop().destroy();

        // Unity gives no fill: AdMob shows behind a loading dialog that the back key can't close.
        UnityAds.noFill = true;
        ShadowLog.clear();
        app = launch(config(BOTH_KEYS));
        // Polls in 100 ms steps, at most 1200 of them (120 s), as the dialog's moment within the
        // cycle isn't pinned.
        for (int step = 0; step < 1200 && ShadowDialog.getLatestDialog() == null; step++) {
            idle(100);
        }
        DialogLoading dialog = (DialogLoading) ShadowDialog.getLatestDialog();
        ProgressBar spinner = dialog.findViewById(11);
        TextView caption = (TextView) ((ViewGroup) spinner.getParent()).getChildAt(1);
        assertEquals("Loading Ads...", caption.getText().toString());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertEquals(List.of(), ads("show"));
        // AdMob shows within 1.2 s more of the dialog, and the dialog closes within 0.4 s after
        // that.
        idle(1_200);
        assertEquals(List.of("AdMob"), ads("show"));
        idle(400);
        assertFalse(dialog.isShowing());
        assertEquals(List.of("AdMob", "AdMob", "AudienceNetwork", "AdMob"), ads("loaded"));
        idle(120_000);
        // One more 120 s cycle, with Unity still empty, shows AdMob again.
        assertEquals(List.of("AdMob", "AdMob"), ads("show"));
        app.pause().stop().destroy();

        // Unity and AdMob give no fill: the Audience Network interstitial is shown.
        MobileAds.noFill = true;
        ShadowLog.clear();
        app = launch(config(BOTH_KEYS));
        // 122 s leaves 2 s past a 120 s cycle, more than the 1.2 s plus 0.4 s the dialog took
        // above.
        idle(122_000);
        assertEquals(List.of("AudienceNetwork"), ads("show"));
        app.pause().stop().destroy();

        // The same with no Audience Network placement: it is never set up, and nothing is shown.
        ShadowLog.clear();
        // Unity and AdMob keep noFill from the cases above, as only @Before clears it.
        launch(config("{\"interstitialad\": \"\", \"rewardedvideoad\": \"video\"}"));
        idle(122_000);
        assertEquals(List.of("AdMob", "UnityAds"), ads("initialized"));
        assertEquals(List.of(), ads("show"));
    }

    @Test
    public void aConfigThatFailsOrLacksAKeySetsUpNoNetwork() throws Exception {
        for (MockResponse answer : List.of(new MockResponse().setResponseCode(500).setBody("error"),
                config("{\"interstitialad\": \"placement\"}"), config("{\"rewardedvideoad\": \"video\"}"))) {
            ActivityController<MainActivity> app = launch(answer);
            idle(122_000);
            // Not even an initialize line.
            assertEquals(List.of(), ads(""));
            // The fetch released its connection, so the next request reuses it with no new CONNECT.
            server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END));
            server.enqueue(config(BOTH_KEYS));
            ((HttpsURLConnection) new URL(app.get().justLoucy.url).openConnection()).getResponseCode();
            // The app's own CONNECT and GET come off first.
            server.takeRequest();
            server.takeRequest();
            assertEquals("GET", server.takeRequest().getMethod());
        }
    }

    @Test
    public void pauseStopsTheAdsResumeRestartsThemOnceAndDestroyDestroysTheInterstitial() throws Exception {
        MobileAds.noFill = true;
        ActivityController<MainActivity> app = launch(config(BOTH_KEYS));
        app.pause();
        // 250 s spans two 120 s cycles with no show while paused.
        idle(250_000);
        assertEquals(List.of(), ads("show"));
        app.resume();
        // Exactly one show in the 120 s after resume: a single countdown was restarted.
        idle(120_000);
        assertEquals(List.of("UnityAds"), ads("show"));

        // Destroyed while its countdown runs, with Unity giving no fill too: the Audience Network
        // interstitial is gone, and the next cycle shows nothing.
        UnityAds.noFill = true;
        app.destroy();
        idle(122_000);
        assertEquals(List.of("UnityAds"), ads("show"));
    }
}
