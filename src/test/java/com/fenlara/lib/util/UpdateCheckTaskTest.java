/*
 * Checks that the update task reports an update only when the served latestBuild is above the
 * app's build, and that server errors, broken JSON and a missing build count as no update. Each
 * case queues one canned response on a local mock server, runs the task, waits for it, drains the
 * main looper so the result callback runs, then returns which callback fired.
 */
package com.fenlara.lib.util;

import android.content.Context;
import android.os.Looper;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the update check against a summary served on this machine at R.string.summary_url's port;
 * the manifest's versionCode is 1.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTaskTest {
    /**
     * A fresh server per test instance, started and shut down around each test so the fixed port
     * is free again for the next one.
     */
    private final MockWebServer server = new MockWebServer();

    /**
     * Records which of the two callbacks ran, so check can compare it as a string.
     */
    static class Check extends UpdateCheckTask<Context> {
        String answer;

        Check() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        protected void onUpdate() {
            answer = "update";
        }

        @Override
        protected void onNoUpdate() {
            answer = "no update";
        }
    }

    @Before
    public void startServer() throws Exception {
        server.start(8731);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    private String check(MockResponse response) throws Exception {
        server.enqueue(response);
        Check check = new Check();
        check.execute();
        // get blocks until the background work ends; the idle below then runs the callback posted
        // to the main thread, without which answer would still be null.
        check.get();
        shadowOf(Looper.getMainLooper()).idle();
        // Also proves the task asked for exactly this path.
        assertEquals("/summary.json", server.takeRequest().getPath());
        return check.answer;
    }

    @Test
    public void aHigherLatestBuildIsAnUpdateAndAnEqualOneIsNot() throws Exception {
        assertEquals("update", check(new MockResponse().setBody("{\"android\": {\"latestBuild\": 2}}")));
        // A latestBuild of 1 equals versionCode 1, so it is not newer.
        assertEquals("no update", check(new MockResponse().setBody("{\"android\": {\"latestBuild\": 1}}")));
    }

    @Test
    public void httpErrorMalformedJsonAndMissingBuildAreNoUpdate() throws Exception {
        // A 500 status is no update even though its body names a higher build.
        assertEquals("no update", check(new MockResponse().setResponseCode(500).setBody("{\"android\": {\"latestBuild\": 9}}")));
        assertEquals("no update", check(new MockResponse().setBody("{\"android\": {\"latestBuild\": 9")));
        assertEquals("no update", check(new MockResponse().setBody("{\"android\": {}}")));
    }
}
