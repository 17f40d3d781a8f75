package com.obvoza.android.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.adapters.GeoMessagesAdapter;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.fragment.geo.GeoFAQHelper;
import com.obvoza.android.model.CreateSessionResponse;
import com.obvoza.android.model.GeoMessage;
import com.obvoza.android.model.GeoMessage2;
import com.obvoza.android.model.GeoResponse;
import com.obvoza.android.model.GeoResponse2;
import com.obvoza.android.model.GeoSetUserToken;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Help chat screen backed by a remote bot. Every bubble is one GeoResponse appended to responses,
 * which the adapter renders in order.
 */
public class GeoChatFragment extends BaseFragment implements View.OnClickListener {


    private RecyclerView recyclerView_geoChat;
    private ImageView button_chatbox_send;
    private EditText edittext_chatbox;
    private GeoMessagesAdapter geoMessagesAdapter;
    /**
     * This list is shared with the adapter. Entries are only appended or replaced in place, never
     * removed, so an index saved as lastPos keeps pointing at the same bubble.
     */
    private ArrayList<GeoResponse> responses = new ArrayList<>();

    /**
     * Set by checkType while a reply is handled. It is reset at the start of each reply and sent,
     * if non-empty, after that reply is rendered.
     */
    private String nextQuery = "";

    /**
     * A tap on an FAQ entry goes straight to geoQuery and leaves earlier menus as they are. Any
     * other tap first strips the buttons of the last bubble.
     */
    MenuClickListener menuClickListener = new MenuClickListener() {
        @Override
        public void menuClick(String text, String title, int pos) {
            if (!GeoFAQHelper.checkIfFAQ(text)) {
                clearPreviousMenus(text, title);
            } else {
                geoQuery(text, title, false);
            }

        }
    };

    @Override
    protected void initDataBinding() {

    }

    @Override
    protected void initFragmentImpl() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) baseActivity).setTitleToolBar("Help", false);
        return inflater.inflate(R.layout.fragment_geochat, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setListeners();
        // Setup runs as a chain: create the session, then set the user token, then send the
        // opening "hi".
        createGeoSession();

    }

    private void initViews(View v) {
        recyclerView_geoChat = v.findViewById(R.id.recyclerView_geoChat);
        edittext_chatbox = v.findViewById(R.id.edittext_chatbox);
        button_chatbox_send = v.findViewById(R.id.button_chatbox_send);
        geoMessagesAdapter = new GeoMessagesAdapter(baseActivity, responses, menuClickListener);
        recyclerView_geoChat.setLayoutManager(new LinearLayoutManager(baseActivity));
        recyclerView_geoChat.setAdapter(geoMessagesAdapter);
    }

    private void setListeners() {
        button_chatbox_send.setOnClickListener(this);
    }

    /**
     * The session id is saved under GEO_SESSION_ID. setUserToken and geoQuery read it from the
     * store, so it must be saved before setUserToken is called.
     */
    private void createGeoSession() {
        try {
            String baseUrl = baseActivity.store.getString("selected_base_url", "https://app.service.example");
            // The production base URL talks to the production chat bot, anything else to the dev one
            String url = baseUrl.equals("https://app.service.example") ? "https://chat.service.example/createbotsession" : "https://chat-dev.service.example/createbotsession";
            retrofit2.Call<CreateSessionResponse> call = baseActivity.retrofitClient.geoCreateSession(url);
            call.enqueue(new Callback<CreateSessionResponse>() {
                @Override
                public void onResponse(retrofit2.Call<CreateSessionResponse> call, Response<CreateSessionResponse> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        baseActivity.store.saveString("GEO_SESSION_ID", response.body().data.sessionid);
                        Log.i("xxx", "xxx Geo chat session created");
                        setUserToken();
                    } else {
                        showMessage("Error generating geo sessionId");
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<CreateSessionResponse> call, Throwable t) {
                    showMessage("Error generating geo sessionId " + t.getMessage());
                }
            });
        } catch (Exception e) {
            showMessage("Error generating geo sessionId " + e.getMessage());
        }

    }

    /**
     * The stored access token is sent without its "Bearer " prefix. The greeting query is sent
     * whether the token call succeeds or fails, so the chat still opens; only an exception thrown
     * here skips it.
     */
    private void setUserToken() {
        try {
            final GeoSetUserToken geoSetUserToken = new GeoSetUserToken();
            geoSetUserToken.sessionid = baseActivity.store.getString("GEO_SESSION_ID");
            geoSetUserToken.usertoken = baseActivity.store.getString("access_token").replace("Bearer ", "");
            String baseUrl = baseActivity.store.getString("selected_base_url", "https://app.service.example");
            String url = baseUrl.equals("https://app.service.example") ? "https://chat.service.example/setusertoken" : "https://chat-dev.service.example/setusertoken";
            retrofit2.Call<Void> call = baseActivity.retrofitClient.geoSetUserToken(url, geoSetUserToken);
            call.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(retrofit2.Call<Void> call, Response<Void> response) {
                    if (response.isSuccessful()) {
                        geoQuery("hi", "hi", true);
                    } else {
                        showMessage("Error settting geo userToken");
                        geoQuery("hi", "hi", true);
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<Void> call, Throwable t) {
                    showMessage("Error settting geo userToken");
                    geoQuery("hi", "hi", true);
                }
            });
        } catch (Exception e) {
            showMessage("Error settting geo userToken");
        }
    }

    /**
     * Appends the user's bubble (unless isInit), then a loading bubble. FAQ queries are then
     * answered locally, and all others are posted to the bot. isInit marks queries the app sends
     * by itself, which show no request bubble.
     */
    private void geoQuery(final String query, final String title, boolean isInit) {
        GeoMessage geoMessage = new GeoMessage();
        geoMessage.isRequest = !isInit;
        geoMessage.isGeo = false;
        geoMessage.text = title;
        if (query.startsWith("5")) {
            geoMessage.text = title;
        }
        // The follow-up query becomes a type-4 "Main Menu" message. Messages with that text are
        // not added below, so this query never shows its own request bubble.
        if (geoMessage.text.equalsIgnoreCase("devicesetup&support followup")) {
            geoMessage.isGeo = true;
            geoMessage.text = "Main Menu";
            geoMessage.isRequest = false;
            geoMessage.type = 4;
        }

        com.obvoza.android.model.GeoData geoData = new com.obvoza.android.model.GeoData();
        if (!isInit) {
            geoData.messages.add(geoMessage);
            GeoResponse geoResponse = new GeoResponse(geoData);
            if (!geoMessage.text.equalsIgnoreCase("Main Menu")) {
                responses.add(geoResponse);
                geoMessagesAdapter.notifyItemInserted(responses.size() - 1);
            }

        }

        // Placeholder bubble shown while the bot answers
        geoMessage = new GeoMessage();
        geoMessage.type = -1;
        geoMessage.isGeo = true;
        geoMessage.isLoading = true;
        geoMessage.text = "loading";
        geoData = new com.obvoza.android.model.GeoData();
        geoData.messages.add(geoMessage);
        GeoResponse geoResponse = new GeoResponse(geoData);
        responses.add(geoResponse);
        geoMessagesAdapter.notifyItemInserted(responses.size() - 1);
        // Index of the loading bubble. The reply handler switches its flag off through this index,
        // even if other bubbles were appended in the meantime.
        int lastPos = responses.size() - 1;
        // FAQ queries never reach the network. The loading flag is turned off and a type-9 bubble
        // with the text from GeoFAQHelper is appended.
        if (GeoFAQHelper.checkIfFAQ(query)) {
            responses.get(lastPos).data.messages.get(0).isLoading = false;
            geoMessagesAdapter.notifyItemChanged(lastPos);
            GeoResponse resp = new GeoResponse(new com.obvoza.android.model.GeoData());
            geoMessage = new GeoMessage();
            geoMessage.type = 9;
            if (resp.data.messages.size() > 0)
                geoMessage = resp.data.messages.get(0);
            else
                geoMessage.isRequest = true;

            geoMessage.isGeo = true;
            geoMessage.isLoading = false;
            geoMessage.text = GeoFAQHelper.getFAQQuestion(query);
            resp.data.messages.add(geoMessage);
            responses.add(resp);
            geoMessagesAdapter.notifyItemInserted(responses.size() - 1);
            geoMessagesAdapter.setData(responses);
            scrollToBottom(recyclerView_geoChat);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("platform", "web");
            jsonObject.put("query", query);
            // The session id is sent as an empty string if session creation has not finished yet.
            jsonObject.put("sessionid", baseActivity.store.getString("GEO_SESSION_ID", ""));
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");

            String baseUrl = baseActivity.store.getString("selected_base_url", "https://app.service.example");
            String url = baseUrl.equals("https://app.service.example") ? "https://chat.service.example/" : "https://chat-dev.service.example/";
            retrofit2.Call<JsonObject> call = baseActivity.retrofitClient.geoQuery(url, RequestBody.create(JSON, jsonObject.toString()));
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        handlerReceivedData(response.body(), title, lastPos);
                    } else {
                        addFailed();
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                    addFailed();
                }
            });
        } catch (Exception e) {
            log("xxx " + e.getMessage());
            addFailed();
        }

    }

    /**
     * Turns a bot reply into bubbles. Messages with a "custom" array are read with GeoResponse2
     * and converted; all others map straight to GeoResponse. A parse exception is only logged, and
     * the list is still refreshed and scrolled.
     */
    private void handlerReceivedData(JsonObject jsonObject, String title, int lastPos) {
        nextQuery = "";
        responses.get(lastPos).data.messages.get(0).isLoading = false;
        geoMessagesAdapter.notifyItemChanged(lastPos);
        try {
            JsonArray arr = jsonObject.getAsJsonObject("data").getAsJsonArray("messages");
            if (arr != null && arr.size() > 0) {
                JsonObject message1 = arr.get(0).getAsJsonObject();
                JsonObject message2 = null;
                if (arr.size() >= 2) {
                    message2 = arr.get(1).getAsJsonObject();
                }
                // A "custom" array means the reply has to be parsed with the GeoResponse2 model
                if ((message1.get("custom") != null && message1.get("custom").isJsonArray()) || (message2 != null && message2.get("custom") != null && message2.get("custom").isJsonArray())) {

                    GeoResponse2 geoResponse = new Gson().fromJson(jsonObject, GeoResponse2.class);
                    GeoResponse geoResponse1 = new GeoResponse();
                    geoResponse1.data.intent = geoResponse.data.intent;

                    // Each bot message becomes its own type-9 bubble. geoResponse1 gathers them so
                    // checkType can style the reply when buttons or attachments appear.
                    boolean typed = false;
                    for (GeoMessage2 geoMessage2 : geoResponse.data.messages) {
                        GeoResponse geoResponse2 = new GeoResponse();
                        geoResponse2.data.intent = geoMessage2.text;

                        GeoMessage geoMessage = new GeoMessage(9, geoMessage2.text);
                        // A payload containing "selectOptions" adds a plain text bubble first,
                        // followed by the same text as a type-6 options bubble.
                        if (geoMessage2.custom.size() > 0 && geoMessage2.custom.get(0).payload.contains("selectOptions")) {
                            GeoResponse geoResponse3 = new GeoResponse();
                            geoResponse3.data.intent = geoMessage2.text;
                            GeoMessage geoMessage3 = new GeoMessage(9, geoMessage2.text);
                            geoResponse3.data.messages.add(geoMessage3);
                            responses.add(geoResponse3);
                            geoMessagesAdapter.setData(responses);
                            geoMessagesAdapter.notifyItemInserted(responses.size() - 1);

                            geoMessage.type = 6;
                            geoMessage.custom = geoMessage2.custom.get(0);
                        } else if (geoMessage2.custom.size() > 0) {
                            geoMessage.custom = geoMessage2.custom.get(0);
                        }
                        geoMessage.attachment = geoMessage2.attachment;

                        geoResponse2.data.messages.add(geoMessage);
                        responses.add(geoResponse2);
                        geoMessagesAdapter.setData(responses);
                        geoMessagesAdapter.notifyItemInserted(responses.size() - 1);
                        geoResponse1.data.messages.add(geoMessage);

                        if (!typed && (geoMessage2.buttons.size() > 0 || geoMessage2.attachment.size() > 0)) {
                            typed = true;
                            checkType(geoResponse1);
                        }
                        Log.i("xxx", "xxx generating message " + geoMessage2.text);
                    }
                } else {
                    final GeoResponse geoResponse = new Gson().fromJson(jsonObject, GeoResponse.class);
                    boolean typed = false;
                    for (int i = 0; i < geoResponse.data.messages.size(); i++) {
                        GeoMessage geoMessage = geoResponse.data.messages.get(i);
                        GeoResponse geoResponse2 = new GeoResponse();
                        geoResponse2.data.intent = geoMessage.text;
                        geoResponse2.data.messages.add(new GeoMessage(9, geoMessage.text));
                        responses.add(geoResponse2);
                        geoMessagesAdapter.notifyItemInserted(responses.size() - 1);
                        geoMessagesAdapter.setData(responses);

                        if (!typed && (geoMessage.buttons.size() > 0 || geoMessage.attachment.size() > 0 || geoMessage.custom.data.size() > 0)) {
                            typed = true;
                            checkType(geoResponse);
                        }
                    }
                }
            } else {
                // With an empty messages array, the reply goes through checkType only if it parses
                // to at least one message.
                final GeoResponse geoResponse = new Gson().fromJson(jsonObject, GeoResponse.class);
                if (geoResponse.data.messages.size() > 0) {
                    checkType(geoResponse);
                }
            }
        } catch (Exception e) {
            log("xxx " + e.toString());
        }

        geoMessagesAdapter.notifyItemChanged(responses.size() - 1);
        // The follow-up is sent as an isInit query, so no request bubble appears for it.
        if (!TextUtils.isEmpty(nextQuery)) geoQuery(nextQuery, title, true);

        geoMessagesAdapter.setData(responses);
        scrollToBottom(recyclerView_geoChat);

    }

    /**
     * Sets the type of the first message from the reply's intent, then appends the reply. Later
     * matches overwrite earlier ones. For example, a message with buttons gets type 1, but if the
     * intent is "setupvideo" it ends as type 3.
     */
    private void checkType(GeoResponse response) {
        // Used only when the reply has no messages; it then becomes the sole message.
        GeoMessage message = new GeoMessage(0, "");
        if (response.data.messages.size() > 0)
            message = response.data.messages.get(0);
        message.isGeo = true;
        if (response.data.messages.size() > 0 && response.data.messages.get(0).buttons.size() > 0)
            message.type = 1;
        if (response.data.intent.equalsIgnoreCase("Default Welcome Intent")) {
            message.type = 1;
            message.isRequest = false;
        }
        if (response.data.intent.equalsIgnoreCase("devicesetup&support")) {
            message.type = 1;
            message.isRequest = false;

        }
        // Any intent containing "faq" is shown as type 2 with fixed text and queues the follow-up
        // menu query.
        if (!TextUtils.isEmpty(response.data.intent) && response.data.intent.contains("faq")) {
            message.type = 2;
            message.isRequest = true;
            message.text = "Device setup & support";
            nextQuery = "devicesetup&support followup";
        }
        if (response.data.intent.equalsIgnoreCase("setupvideo")) {
            message.type = 3;
            nextQuery = "devicesetup&support followup";
        }
        if (response.data.intent.equalsIgnoreCase("howgpstrackerwork")) {
            message.type = 3;
            nextQuery = "devicesetup&support followup";
        }
        if (response.data.intent.equalsIgnoreCase("usermanual")) {
            message.type = 5;
            message.isRequest = false;
            nextQuery = "devicesetup&support followup";
        }
        if (response.data.intent.equalsIgnoreCase("cancelsubscription_choices")) {
            message.type = 6;
            message.isRequest = true;
        }
        if (response.data.messages.size() > 0) {
            response.data.messages.set(0, message);
        } else {
            response.data.messages.add(message);
        }

        responses.add(response);
    }

    /**
     * Strips buttons, attachments and custom data from the last bubble so an older menu cannot be
     * tapped again, then sends the query. Type-3 bubbles are left as they are, and so is the last
     * bubble when the list has fewer than two entries.
     */
    private void clearPreviousMenus(String text, String title) {
        int lastPos = responses.size() - 1;
        if (lastPos >= 1) {
            if (responses.get(lastPos).data.messages.size() > 0 && responses.get(lastPos).data.messages.get(0).type != 3) {
                responses.get(lastPos).data.messages.get(0).buttons.clear();
                responses.get(lastPos).data.messages.get(0).attachment.clear();
                if (responses.get(lastPos).data.messages.get(0).custom != null && responses.get(lastPos).data.messages.get(0).custom.data != null) {
                    responses.get(lastPos).data.messages.get(0).custom.data.clear();
                }
                geoMessagesAdapter.notifyItemChanged(lastPos);
            }
        }
        geoQuery(text, title, false);
    }

    /**
     * Turns off loading on every bubble and keeps only its first message. Each entry is replaced
     * by a new GeoResponse wrapping the same data object.
     */
    private void clearAllLoadingWhenFailed() {
        for (int i = 0; i < responses.size(); i++) {
            if (responses.get(i).data.messages.size() > 0) {
                GeoMessage geoMessage = responses.get(i).data.messages.get(0);
                geoMessage.isLoading = false;
                com.obvoza.android.model.GeoData geoData = responses.get(i).data;
                geoData.messages.clear();
                geoData.messages.add(geoMessage);
                GeoResponse geoResponse = new GeoResponse(geoData);
                responses.set(i, geoResponse);

                geoMessagesAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Loading flags are cleared before the error bubble is appended, so no spinner remains after a
     * failed call.
     */
    private void addFailed() {
        clearAllLoadingWhenFailed();
        GeoMessage geoMessage = new GeoMessage();
        geoMessage.isGeo = true;
        geoMessage.isFailed = true;
        geoMessage.text = "We have experienced an error, please call us at 555-555-0100 9 AM to 9 PM EST 7 days a week to resolve any concern you may be having.";
        com.obvoza.android.model.GeoData geoData = new com.obvoza.android.model.GeoData();
        geoData.messages.add(geoMessage);
        GeoResponse geoResponse = new GeoResponse(geoData);
        responses.add(geoResponse);
        geoMessagesAdapter.notifyItemInserted(responses.size() - 1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.button_chatbox_send:
                if (!TextUtils.isEmpty(edittext_chatbox.getText().toString())) {
                    // The trimmed text is used both as the query and as the shown title.
                    clearPreviousMenus(edittext_chatbox.getText().toString().trim(), edittext_chatbox.getText().toString().trim());
                    edittext_chatbox.setText("");
                    hideKeyboard();
                }
                break;
        }
    }

    /**
     * Scrolls in two steps: jump to the last item, then after layout move it so its bottom lines
     * up with the list's bottom. For example, a 1000 px list and a 300 px last item give an offset
     * of 700.
     */
    public void scrollToBottom(final RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }

        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        final int lastItemPosition = recyclerView.getAdapter().getItemCount() - 1;
        layoutManager.scrollToPositionWithOffset(lastItemPosition, 0);

        // Once laid out, align the bottom of the last item with the bottom of the list.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                final View lastItem = layoutManager.findViewByPosition(lastItemPosition);
                // The item may not be laid out yet when this runs; in that case the first scroll
                // stays.
                if(lastItem != null){
                    int offset = recyclerView.getMeasuredHeight() - lastItem.getMeasuredHeight();
                    layoutManager.scrollToPositionWithOffset(lastItemPosition, offset);
                }
            }
        });
    }

    public interface MenuClickListener {
        void menuClick(String text, String title, int pos);
    }
}
