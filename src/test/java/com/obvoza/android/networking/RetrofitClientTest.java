package com.obvoza.android.networking;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.obvoza.android.utils.PrefStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class RetrofitClientTest {
    private final MockWebServer server = new MockWebServer();
    private PrefStore store;
    private APIInterface api;

    @Before
    public void setUp() throws Exception {
        server.start();
        store = new PrefStore(RuntimeEnvironment.getApplication());
        store.saveString("selected_base_url", server.url("/").toString());
        api = RetrofitClient.with(RuntimeEnvironment.getApplication()).getClient().create(APIInterface.class);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void callsGoToTheSelectedServerWithTheStoredToken() throws Exception {
        store.saveString("access_token", "Bearer abc");
        server.enqueue(new MockResponse().setBody("{}"));
        api.getUserDeails(null).execute();
        RecordedRequest request = server.takeRequest();
        assertEquals("Bearer abc", request.getHeader("Authorization"));
    }

    @Test
    public void aTokenTheCallerPassesIsKept() throws Exception {
        store.saveString("access_token", "Bearer stored");
        server.enqueue(new MockResponse().setBody("{}"));
        api.getUserDeails("Bearer given").execute();
        assertEquals("Bearer given", server.takeRequest().getHeader("Authorization"));
    }

    @Test
    public void absoluteUrlsOfTheAppsOtherHostsReachTheSelectedServer() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(201));
        api.signUp("https://app.example", new JsonObject()).execute();
        RecordedRequest request = server.takeRequest();
        assertEquals("/", request.getPath());
        assertEquals("POST", request.getMethod());
    }
}
