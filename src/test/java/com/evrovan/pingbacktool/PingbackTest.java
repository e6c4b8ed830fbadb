/*
 * Tests the pingback path against a server run from stubs/PingbackServer.java in its own JVM. The
 * server prints its port first and then one line per request, which a daemon thread feeds into
 * received. Tests trigger sends through Pingback's static calls or the app's activities, pump the
 * main looper so Volley callbacks run, and check either the server lines or the rows in
 * RetryDbHelper.
 */
package com.evrovan.pingbacktool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.evrovan.clean.robot.MainActivity;
import com.evrovan.clean.robot.OneKeyCleanAnimationActivity;
import com.evrovan.pingbacktool.retry.RetryDbHelper;
import com.evrovan.pingbacktool.retry.RetryRecord;
import com.evrovan.pingbacktool.util.PreferenceStore;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Sends pingbacks through the app's own start to the server's stand-in in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class PingbackTest {

    private static final long HOUR = 3600000L;
    private static final long DAY = 24 * HOUR;
    /**
     * This is the key of the stored last-retry time that getLastMills reads; the hourly test
     * writes it directly to fake elapsed time.
     */
    private static final String LAST_MILLS = "flag_pb_last_mills";

    private static Process server;
    /**
     * The reader thread fills this queue and the tests drain it, so it has to be a thread-safe
     * queue.
     */
    private static final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private static String host;

    private Context context;
    private ConnectivityManager connectivity;
    private NetworkInfo network;

    @BeforeClass
    public static void startServer() throws Exception {
        // The argument 0 is passed to the server; its first output line, "listening on" followed
        // by a port, gives the host URL.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/PingbackServer.java", "0").redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String first = out.readLine();
        host = "http://127.0.0.1:" + first.substring("listening on ".length()) + "/pingback.gif";
        // Published as a system property for the library to read; the init test checks that
        // PingbackConfig.url still equals it.
        System.setProperty("pingback.host", host);
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) {
                    received.add(line);
                }
            } catch (Exception ignored) {
            }
        });
        // As a daemon, the reader cannot keep the test JVM alive if the server never closes its
        // output.
        reader.setDaemon(true);
        reader.start();
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The starting network is kept so that setOnline(true) can restore it after going offline.
        network = connectivity.getActiveNetworkInfo();
        // Empties the store, so onlyRecord's expected count of one refers to this test's record
        // only.
        for (RetryRecord record : records()) {
            RetryDbHelper.getInstance(context).deleteRecord(record.id);
        }
        received.clear();
    }

    private List<RetryRecord> records() {
        return RetryDbHelper.getInstance(context).getAllRecords();
    }

    private RetryRecord onlyRecord(int type) {
        List<RetryRecord> stored = records();
        assertEquals(1, stored.size());
        assertEquals(type, stored.get(0).type);
        return stored.get(0);
    }

    private String awaitLine() throws InterruptedException {
        // Up to 100 rounds of idling the looper and waiting 100 ms, about 10 s in all, before
        // giving up with null.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String line = received.poll(100, TimeUnit.MILLISECONDS);
            if (line != null) {
                return line;
            }
        }
        return null;
    }

    private void setOnline(boolean online) {
        // Offline means no active network, which NetworkUtils reports as not connected.
        shadowOf(connectivity).setActiveNetworkInfo(online ? network : null);
    }

    @Test
    public void eventReachesServerWithCommonParams() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("type", "7");
        Pingback.sendEventWithParams("test_event", params);
        String line = awaitLine();
        assertNotNull(line);
        assertTrue(line, line.startsWith("GET event=test_event "));
        assertTrue(line, line.contains("type=7"));
        assertTrue(line, line.contains("pvcode=80809"));
        assertTrue(line, line.contains("uuid="));
        assertTrue(line, line.contains("sign="));
    }

    @Test
    public void cleanScreenReportsItsModeAndThenItsStart() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Intent forwarded = shadowOf(Robolectric.buildActivity(MainActivity.class, launch).setup().get())
                .getNextStartedActivity();
        // setup runs the whole screen, so its close is reported as well
        Robolectric.buildActivity(OneKeyCleanAnimationActivity.class, forwarded).setup();
        List<String> lines = new ArrayList<>();
        for (String line; lines.size() < 4 && (line = awaitLine()) != null; ) {
            lines.add(line);
        }
        assertTrue(lines.toString(), lines.stream().anyMatch(
                l -> l.startsWith("GET event=clean_robot_app ") && l.contains(" type=2")));
        assertTrue(lines.toString(), lines.stream().anyMatch(
                l -> l.startsWith("GET event=one_key_clean_robot ") && l.contains(" type=1") && l.contains("from=100")));
    }

    private void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void offlineEventIsStoredSignedAndResentOnReceive() throws Exception {
        setOnline(false);
        // While offline, the event is stored at once as a signed type 1 record instead of being
        // sent.
        Pingback.sendEvent2("offline_event");
        RetryRecord stored = onlyRecord(1);
        assertTrue(stored.url, stored.url.startsWith(host + "?"));
        assertTrue(stored.url, stored.url.contains("&sign="));

        // A week-old plain record is added; the empty table and the absence of a second line show
        // that it is dropped, not resent.
        RetryRecord old = new RetryRecord(host + "?event=old_event&", 0);
        old.lastTime = System.currentTimeMillis() - 7 * DAY;
        RetryDbHelper.getInstance(context).insertRecord(old);

        setOnline(true);
        Pingback.onReceive(context);
        String line = awaitLine();
        assertNotNull(line);
        assertTrue(line, line.startsWith("GET event=offline_event "));
        // The resend carries prvError=noconnection, which records why the first send did not go
        // out.
        assertTrue(line, line.contains("prvError=noconnection"));
        idleUntil(() -> records().isEmpty());
        assertTrue(records().isEmpty());
        assertNull(received.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void initWithNoUrlKeepsHostAndPlainRecordsWithoutImei() {
        // The second argument is not a URL, so the host from setup stays; with IMEI off, records
        // are stored plain, as type 0 and unsigned.
        Pingback.init2(context, "no url", "robot", false);
        assertEquals(host, PingbackConfig.url);
        setOnline(false);
        Pingback.sendEvent2("plain_event");
        RetryRecord stored = onlyRecord(0);
        assertTrue(stored.url, stored.url.startsWith(host + "?"));
        assertTrue(stored.url, stored.url.contains("uigs_productid=robot"));
        assertFalse(stored.url, stored.url.contains("sign="));
    }

    @Test
    public void failedSendIsStoredForRetry() throws Exception {
        // Port 9 on localhost normally refuses connections, so the send fails and the error
        // listener stores it.
        PingbackConfig.url = "http://127.0.0.1:9/pingback.gif";
        Pingback.sendEvent2("lost_event");
        idleUntil(() -> !records().isEmpty());
        RetryRecord stored = onlyRecord(1);
        assertTrue(stored.url, stored.url.contains("event=lost_event"));
    }

    @Test
    public void retriesOnFirstReceiveOfADayThenHourlyAtMostTwelve() {
        TimeZone saved = TimeZone.getDefault();
        long now = System.currentTimeMillis();
        // local time is noon now, so an hour or two ago is the same day
        TimeZone.setDefault(new SimpleTimeZone((int) (12 * HOUR - now % DAY), "noon"));
        try {
            PreferenceStore.setRetryCount(context, 5);
            PreferenceStore.putValue(context, LAST_MILLS, now - DAY);
            // With the last retry a day ago and a count of 5, the first receive of a new day
            // resets the count to 1.
            Pingback.onReceive(context);
            assertEquals(1, PreferenceStore.getRetryCount(context));
            // A second receive straight after leaves the count alone, because an hour has not yet
            // passed.
            Pingback.onReceive(context);
            assertEquals(1, PreferenceStore.getRetryCount(context));

            PreferenceStore.putValue(context, LAST_MILLS, now - 2 * HOUR);
            // Two hours back on the same local day, an hourly retry runs: the count becomes 2 and
            // the stored time moves to now.
            Pingback.onReceive(context);
            assertEquals(2, PreferenceStore.getRetryCount(context));
            assertTrue(PreferenceStore.getLastMills(context) >= now);

            PreferenceStore.setRetryCount(context, 12);
            PreferenceStore.putValue(context, LAST_MILLS, now - 2 * HOUR);
            // At a count of 12 the cap is reached, so neither the count nor the stored time
            // changes.
            Pingback.onReceive(context);
            assertEquals(12, PreferenceStore.getRetryCount(context));
            assertEquals(now - 2 * HOUR, PreferenceStore.getLastMills(context));
        } finally {
            // The default time zone is JVM-wide, so it is restored to keep other tests' day
            // boundaries where they were.
            TimeZone.setDefault(saved);
        }
    }
}
