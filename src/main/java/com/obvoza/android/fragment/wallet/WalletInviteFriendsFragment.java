package com.obvoza.android.fragment.wallet;

import android.Manifest;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.R;
import com.obvoza.android.activity.WalletDashboardActivity;
import com.obvoza.android.adapters.WalletContactsAdapter;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.model.ContactsInfo;

import java.util.ArrayList;

/**
 * Invite friends: the phone's contacts (after the contacts permission is granted), each with an
 * invite button that opens an SMS with the referral text (WalletContactsAdapter).
 */
public class WalletInviteFriendsFragment extends BaseFragment {

    private RecyclerView mRecyclerViewContacts;
    private final ArrayList<ContactsInfo> list = new ArrayList<>();

    @Override
    protected void initFragmentImpl() {
    }

    @Override
    protected void initDataBinding() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (baseActivity instanceof WalletDashboardActivity)
            ((WalletDashboardActivity) baseActivity).setTitleAndShowBackButton(getString(R.string.invite_friends));
        return inflater.inflate(R.layout.fragment_wallet_invite_friends, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerViewContacts = view.findViewById(R.id.recyclerView_contacts);
        mRecyclerViewContacts.setLayoutManager(new LinearLayoutManager(baseActivity, RecyclerView.VERTICAL, false));
        mRecyclerViewContacts.setAdapter(new WalletContactsAdapter(baseActivity, list));
        baseActivity.checkSelfPermission(new String[]{Manifest.permission.READ_CONTACTS}, new BaseActivity.PermissionCallback() {
            @Override
            public void permGranted() {
                loadContacts();
            }

            @Override
            public void permDenied() {
                baseActivity.showPleaseAllowPermissionDialog();
            }
        });
    }

    /** Reads the contacts that have a phone number, sorted by name. */
    private void loadContacts() {
        list.clear();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        try (Cursor cursor = baseActivity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC")) {
            while (cursor != null && cursor.moveToNext()) {
                ContactsInfo info = new ContactsInfo();
                info.displayName = cursor.getString(0);
                info.phoneNumber = cursor.getString(1);
                info.buttonText = getString(R.string.invite);
                list.add(info);
            }
        }
        if (mRecyclerViewContacts != null && mRecyclerViewContacts.getAdapter() != null)
            mRecyclerViewContacts.getAdapter().notifyDataSetChanged();
    }
}
