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

import java.lang.reflect.Method;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Call;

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

    @Test
    public void thePhoneWebhookUpdatesCarryTheirIdInThePath() throws Exception {
        TrackiPhone phone = RetrofitClient.with(RuntimeEnvironment.getApplication()).getClient().create(TrackiPhone.class);
        assertEquals("/api/v1/webhooks/fcm_tokens/7", idOnlyCall(phone, "updateFcmToken", "7").request().url().encodedPath());
        assertEquals("/api/v1/webhooks/phone_locations/9", idOnlyCall(phone, "updatePhoneLocation", "9").request().url().encodedPath());
    }

    /** The named call with only its id given; Retrofit leaves the other (query) values out. */
    private static Call<?> idOnlyCall(TrackiPhone phone, String name, String id) throws Exception {
        for (Method m : TrackiPhone.class.getMethods()) {
            if (!m.getName().equals(name)) continue;
            Object[] args = new Object[m.getParameterCount()];
            args[0] = id;
            return (Call<?>) m.invoke(phone, args);
        }
        throw new AssertionError("no " + name);
    }
}
