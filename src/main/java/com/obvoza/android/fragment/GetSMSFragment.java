package com.obvoza.android.fragment;

import android.Manifest;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the sender and body of every inbox SMS as one block of text, once READ_SMS is granted.
 */
public class GetSMSFragment extends BaseFragment {


    private TextView textView;
    private String smsString = "";

    @Override
    protected void initDataBinding() {
    }

    @Override
    protected void initFragmentImpl() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) baseActivity).setTitleToolBar("User messages", false);
        ((MainActivity) baseActivity).setToolbarMipmapLogo();
        return inflater.inflate(R.layout.fragment_get_sm, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());
        textView = (TextView) view.findViewById(R.id.textView);
        // If permission is denied, nothing is read and the text view stays empty.
        baseActivity.checkSelfPermission(new String[]{Manifest.permission.READ_SMS}, new BaseActivity.PermissionCallback() {
            @Override
            public void permGranted() {
                getSMS();
            }

            @Override
            public void permDenied() {

            }
        });

    }

    public void getSMS() {
        List<String> smsList = new ArrayList<String>();
        // Queries the SMS content provider's inbox with all columns and the provider's default
        // order.
        Uri inboxURI = Uri.parse("content://sms/inbox");
        ContentResolver cr = baseActivity.getContentResolver();

        Cursor cur = cr.query(inboxURI, null, null, null, null);

        // Read every message in the inbox.
        while (cur.moveToNext()) {
            // Get the field values
            String number = cur.getString(cur.getColumnIndex("address"));
            String body = cur.getString(cur.getColumnIndexOrThrow("body"));
            // Each message is preceded by a blank line. smsString is a field that is never reset,
            // so another call to getSMS appends the whole inbox again.
            smsString = smsString.concat("\n\nNumber: " + number + " \nMessage: " + body);
            smsList.add("\n\nNumber: " + number + " \nMessage: " + body);
        }
        cur.close();
        textView.setText(smsString);
    }

}
