/*
 * Lists the account's email contacts, loaded from the server page by page into a RecyclerView, and
 * lets the user add or delete a contact. Each time the view is created, onViewCreated resets the
 * paging state (page 1, more data assumed, new list, no adapter) and starts the first fetch. Each
 * non-empty page is appended to emailContacts and advances page. An empty page clears
 * isData_available, after which getAllContact returns at once. The adapter is built once over that
 * same list and is only notified after that. It receives this fragment, so it can call the public
 * deleteContact, edit and editOpenHiddenIcons methods. A network failure shows a snackbar whose
 * retry repeats the same request.
 */
package com.obvoza.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.adapters.EmailContactAdapter;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.CountriesData;
import com.obvoza.android.model.EmailContacts;
import com.obvoza.android.utils.SpacesItemDecoration;
import com.obvoza.android.utils.SwipeRevealLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmailContactFragment extends BaseFragment {

    private ArrayList<CountriesData> countriesDatas = new ArrayList<>();
    private EmailContactAdapter emailContactAdapter;
    /**
     * This list object is shared with the adapter, so items added or removed here show up after
     * notifyDataSetChanged.
     */
    private ArrayList<EmailContacts> emailContacts;
    private RecyclerView emailRV;
    /**
     * The page number sent with the next request. It starts at 1 and grows only after a non-empty
     * response.
     */
    private int page;
    private TextView noTV, addTV;
    /**
     * Becomes false once the server returns an empty page, which stops further fetches.
     */
    private boolean isData_available;
    /**
     * Holds the contact passed to the latest deleteContact call.
     */
    private EmailContacts emailContact;

    /**
     * Clears the toolbar title. The host must be MainActivity, or the cast throws.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((MainActivity) baseActivity).setTitleToolBar("", false);
        return inflater.inflate(R.layout.fragment_email_contact, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());

        // The reset is needed because a view recreated after returning from the back stack would
        // otherwise append the first page again to the old list and keep an adapter bound to the
        // old RecyclerView.
        emailContacts = new ArrayList<>();
        page = 1;
        isData_available = true;
        emailContactAdapter = null;

        noTV = view.findViewById(R.id.noTV);
        addTV = view.findViewById(R.id.addTV);
        emailRV = view.findViewById(R.id.emailRV);
        emailRV.setLayoutManager(new LinearLayoutManager(baseActivity));

        LinearLayout mainLL = view.findViewById(R.id.mainLL);
        // Shifts the content down by the toolbar height so the toolbar does not cover the list.
        setMargin(mainLL);

        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen._8sdp);
        emailRV.addItemDecoration(new SpacesItemDecoration(spacingInPixels));

        addTV.setOnClickListener(this);

        getAllContact();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This runs on every destroy, not only when the user taps the back arrow, so the close
        // event is logged for any exit.
        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "close_contact_list", "Contact List", "click", "Back arrow. Go back to “Account Settings” screen", "");
    }

    private void setMargin(LinearLayout mainLL) {
        // Replaces mainLL's layout params outright: full width, wrapped height and a top margin of
        // baseActivity.toolbar_height. RelativeLayout params assume mainLL sits in a
        // RelativeLayout.
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeParams.setMargins(0, baseActivity.toolbar_height, 0, 0);
        mainLL.setLayoutParams(relativeParams);
    }

    @Override
    public void onClick(View cl) {
        super.onClick(cl);

        // Only addTV is handled here. Any other click goes to the base class alone.
        if (cl == addTV) {
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "add_contact_to_list", "Contact List", "click", "Add contact. Go to “Add Contact” screen", "");
            gotoFragmentWithStack(new AddContactFragment());
        }
    }

    public void getAllContact() {
        // Stops fetching once a page has come back empty.
        if (!isData_available)
            return;
        try {
            baseActivity.startProgressDialog();
            // Asks for 20 contacts of the current page, using the access token and account id kept
            // in the store.
            int limit = 20;
            Call<JsonArray> allMember = baseActivity.
                    retrofitClient.getAllContact(baseActivity.store.getString("access_token"),
                    baseActivity.store.getString("accountId"), limit, page);
            allMember.enqueue(new Callback<JsonArray>() {
                @Override
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                    baseActivity.stopProgressDialog();
                    // Example: if page 1 returns 20 items, the list holds 20 and page becomes 2.
                    // If page 1 is empty, noTV shows instead of the list. A later empty page only
                    // stops paging and leaves the list visible. Codes other than 200 and 401 just
                    // close the progress dialog.
                    if (response.code() == 200) {
                        if (response.body() != null && response.body().size() > 0) {
                            page++;
                            isData_available = true;
                            noTV.setVisibility(View.GONE);
                            emailRV.setVisibility(View.VISIBLE);
                            for (int i = 0; i < response.body().size(); i++) {
                                // Each array element is mapped to EmailContacts with Gson and
                                // appended after the items already loaded.
                                EmailContacts contact = new Gson().fromJson(response.body().get(i), EmailContacts.class);
                                emailContacts.add(contact);
                            }

                            setContactAdapter();
                        } else {
                            isData_available = false;
                            if (page == 1) {
                                noTV.setVisibility(View.VISIBLE);
                                emailRV.setVisibility(View.GONE);
                            }
                        }
                    } else if (response.code() == 401) {
                        // On 401 the user sees a not-authorised message and the notification token
                        // flag is cleared.
                        baseActivity.stopProgressDialog();
                        showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                        baseActivity.setNotificationToken(false);
                    }
                }

                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {
                    baseActivity.stopProgressDialog();
                    // The retry asks for the same page again, because page only advances after a
                    // successful non-empty response.
                    baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), snack -> {
                        baseActivity.DismissServerSnackBar();
                        getAllContact();
                    });
                }
            });

        } catch (Exception e) {
            // Catches exceptions thrown while the call is built or enqueued, not failures
            // delivered later to the callback.
            baseActivity.stopProgressDialog();
            e.printStackTrace();
        }
    }

    private void setContactAdapter() {
        // The first non-empty page creates the adapter and attaches it. Later pages and deletions
        // only notify it, which works because it holds the same list.
        if (emailContactAdapter == null) {
            emailContactAdapter = new EmailContactAdapter(emailContacts, this);
            emailRV.setAdapter(emailContactAdapter);
        } else {
            emailContactAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only records an analytics event. The contact box itself is managed outside this method.
     */
    public void editOpenHiddenIcons() {
        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "open_edit_contact_options", "Contact List", "click", "Pen icon in a given contact box. A Pen Icon and a Trash Icon appear in the box", "");
    }

    /**
     * Only records an analytics event. It does not open the update screen.
     */
    public void edit() {
        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "edit_contact", "Contact List", "click", "Circled Pen icon. Opens “Update Contact” screen", "");
    }

    public void deleteContact(EmailContacts emailContact, SwipeRevealLayout swipeV) {
        try {
            baseActivity.startProgressDialog();

            this.emailContact = emailContact;
            Call<JsonObject> deleteContactCall = baseActivity.retrofitClient.deleteContact(baseActivity.store.getString("access_token"), baseActivity.store.getString("accountId"), emailContact.id);
            deleteContactCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    baseActivity.stopProgressDialog();
                    if (response.code() == 200) {
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "delete_contact", "Contact List", "click", "Circled Trash Icon. Deletes the contact", "");
                        // Removes the first list element equal to the given contact, compared with
                        // equals, and then closes the swiped row with animation.
                        emailContacts.remove(emailContact);
                        swipeV.close(true);
                        setContactAdapter();
                        showSnackBar(baseActivity.getString(R.string.contact_deleted_successfully));
                    } else if (response.code() == 401) {
                        baseActivity.stopProgressDialog();
                        showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                        baseActivity.setNotificationToken(false);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    baseActivity.stopProgressDialog();
                    baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), snack -> {
                        baseActivity.DismissServerSnackBar();
                        // The retry deletes the same contact again with the same row.
                        deleteContact(emailContact, swipeV);
                    });

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty because the views are set up in onCreateView and onViewCreated instead of through data
     * binding.
     */
    @Override
    protected void initDataBinding() {}

    @Override
    protected void initFragmentImpl() {}
}
