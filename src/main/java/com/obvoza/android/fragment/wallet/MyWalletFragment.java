/*
 * Shows the wallet screen: a horizontal row of action buttons, a vertical list of earned-points
 * entries, the user's name loaded from the server, and copy and share actions for the referral
 * code. onViewCreated looks up every view first, then builds the fixed button row, fills the
 * earned list through setUpList and last starts getUserDetails, so the name view is already set
 * when the network callback writes to it. Taps on the copy and share icons arrive through onClick,
 * while taps on row buttons arrive through buttonClickListener, which picks a screen by the
 * button's label. The text shown in textView_referalCode feeds both the clipboard copy and every
 * share message.
 */
package com.obvoza.android.fragment.wallet;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.R;
import com.obvoza.android.adapters.WalletButtonsAdapter;
import com.obvoza.android.adapters.WalletEarnedAdapter;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.model.ButtonModel;
import com.obvoza.android.model.EarnedPoints;
import com.obvoza.android.model.User;
import com.obvoza.android.presenter.ButtonClickListener;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyWalletFragment extends BaseFragment implements View.OnClickListener {


    //region External Members
    private RecyclerView mRecyclerViewEarned;
    /**
     * Filled with the first and last name only after a successful profile response that carries
     * preferences; otherwise it keeps whatever the layout gives it.
     */
    private TextView mTextViewUserFullName;

    //endregion

    //region Private Members
    private WalletEarnedAdapter mWalletEarnedAdapter;
    /**
     * Earned-points rows handed to WalletEarnedAdapter; setUpList clears and refills this same
     * field before building each new adapter.
     */
    private ArrayList <EarnedPoints> list = new ArrayList();
    /**
     * Assigned again on each copy tap together with myClip; neither is read anywhere else in this
     * class.
     */
    private ClipboardManager myClipboard;
    private ClipData myClip;
    private TextView textView_referalCode;
    private RecyclerView recyclerView_buttons;


    //endregion


    //region Create Page
    @Override
    protected void initFragmentImpl() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_my_wallet , container , false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTextViewUserFullName = view.findViewById(R.id.textView_userFullName);
        textView_referalCode = view.findViewById(R.id.textView_referalCode);
        // The copy, share and barcode icons all route their taps to this class's onClick.
        view.findViewById(R.id.imageView_copy).setOnClickListener(this);
        view.findViewById(R.id.imageView_share).setOnClickListener(this);
        view.findViewById(R.id.imageView_barcode).setOnClickListener(this);

        recyclerView_buttons = view.findViewById(R.id.recyclerView_buttons);

        //EarnedPoints
        mRecyclerViewEarned = view.findViewById(R.id.recyclerView_earned);

        // Horizontal and not reversed, so the buttons appear left to right in the order they are
        // added below.
        recyclerView_buttons.setLayoutManager( new LinearLayoutManager(getActivity() , RecyclerView.HORIZONTAL, false));
        // This local list shadows the list field, so the button models never mix with the earned
        // rows. The labels matter: buttonClickListener compares them case-insensitively, so only
        // "Invite friends" and "Cash out" lead anywhere.
        ArrayList<ButtonModel> list = new ArrayList<>();
        list.add(new ButtonModel("Invite friends",R.drawable.ic_invite));
        list.add(new ButtonModel( "Cash out", R.drawable.ic_cashout));
        list.add(new ButtonModel("Checked in", R.drawable.ic_calendar_checked));
        list.add(new ButtonModel("Free Points", R.drawable.ic_gift2));
        list.add(new ButtonModel( "Free Points", R.drawable.ic_gift2));
        list.add(new ButtonModel("Free Points", R.drawable.ic_gift2));
        list.add(new ButtonModel("Free Points", R.drawable.ic_checklist));
        list.add(new ButtonModel( "Games", R.drawable.ic_games));

        // buttonClickListener is set by a field initializer when the fragment is constructed, so
        // it is already non-null here.
        recyclerView_buttons.setAdapter(new WalletButtonsAdapter(baseActivity , list, buttonClickListener));

        // The earned list is bound before the profile request starts, so it shows even while the
        // request is pending or if it fails.
        setUpList();
        getUserDetails();
    }

    @Override
    protected void initDataBinding() {

    }


    //endregion

    //region UI Event Handlers

    private void setUpList() {

        // Clearing first means that running onViewCreated again on the same fragment instance
        // gives four rows rather than eight.
        list.clear();

        // Four identical placeholder rows; the loop count alone sets how many rows appear.
        for( int i=0; i<4;i++) {
            EarnedPoints mPoint = new EarnedPoints(getString(R.string.you_have_earned_free_points),"August 04, 2020"
                    , "+870 Points");
            list.add(mPoint);
        }

        mRecyclerViewEarned.setLayoutManager(new LinearLayoutManager( baseActivity , RecyclerView.VERTICAL, false));
        mRecyclerViewEarned.setItemAnimator(new DefaultItemAnimator());
        mRecyclerViewEarned.addItemDecoration(new DividerItemDecoration( baseActivity , DividerItemDecoration.VERTICAL));
        // Turning off nested scrolling keeps the list from taking scroll gestures itself, so a
        // scrolling parent in the layout can move it as a whole.
        mRecyclerViewEarned.setNestedScrollingEnabled(false);

        mWalletEarnedAdapter = new WalletEarnedAdapter( baseActivity , list);
        mRecyclerViewEarned.setAdapter(mWalletEarnedAdapter);
        // The adapter was just set, so this refresh only makes sure it draws the list's current
        // contents.
        mWalletEarnedAdapter.notifyDataSetChanged();

    }

    public void onClick(View v) {
        switch (v.getId()){

            case R.id.imageView_copy:

                myClipboard = (ClipboardManager) baseActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                String text = textView_referalCode.getText().toString();
                // The clip carries the referral code exactly as currently displayed, read at tap
                // time.
                myClip = ClipData.newPlainText("text", text);
                myClipboard.setPrimaryClip(myClip);

                showDialogMessageAndOkButton(
                        "Referral code copied to clipboard",
                        "Got It",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Dismisses through baseActivity.alertDialog, so it relies on
                                // showDialogMessageAndOkButton keeping the dialog it shows in that
                                // field.
                                baseActivity.alertDialog.dismiss();
                            }
                        }
                );
                break;

            case R.id.imageView_share:
                showInviteOptions();
                break;

        }
    }

    /**
     * Chooses the screen by label with equalsIgnoreCase: the "Cash out" model matches "cash out"
     * and pushes WalletCashOutFragment on the back stack, while a label such as "Games" matches
     * neither branch and the tap does nothing. Renaming a label in onViewCreated without changing
     * it here stops that button from navigating.
     */
    ButtonClickListener buttonClickListener = new ButtonClickListener() {
        @Override
        public void onClick(ButtonModel buttonModel) {
            if(buttonModel.buttonName.equalsIgnoreCase("invite friends"))
                gotoFragmentWithStack(new WalletInviteFriendsFragment());
            else if(buttonModel.buttonName.equalsIgnoreCase("cash out"))
                gotoFragmentWithStack(new WalletCashOutFragment());
        }


    };


    //endregion

    //region Inner Classes / Callbacks


    public void showInviteOptions(){
        //Referral Code
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);

        // Inflated with a null parent because the AlertDialog supplies the parent once the view is
        // passed to setView.
        View view = baseActivity.getLayoutInflater().inflate(R.layout.dialog_invite_option, null);
        builder.setView(view);

        view.findViewById(R.id.imageView_messenger).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Creating the intent
                        Intent intent = new Intent();
                        // An ACTION_SEND intent with text/plain content; the referral code is read
                        // from the view when the icon is tapped, so a later change to the code is
                        // reflected.
                        intent.setAction(Intent.ACTION_SEND);

                        // Setting the message to be shared
                        String text = "I'm earning real cash by simply inviting friends in Pingo!\n" +
                                "Joing me using referral link: https://app.pingo.example. " +
                                "To earn extra bonus, enter my referral code " + textView_referalCode.getText().toString() + " after you start using it! Download from Google play now!" ;
                        intent.putExtra(Intent.EXTRA_TEXT, text);
                        intent.setType("text/plain");

                        // setting messenger package to share the text
                        intent.setPackage("com.facebook.orca");
                        baseActivity.startActivity(intent);
                    }
                }
        );

        view.findViewById(R.id.imageView_whatsapp).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        // As with the messenger option, the package pins the target app, so
                        // startActivity throws ActivityNotFoundException when that app is not
                        // installed, which the catch below turns into a message.
                        shareIntent.setPackage("com.whatsapp");

                        String text = "I'm earning real cash by simply inviting friends in Pingo!\n" +
                                "Joing me using referral link: https://app.pingo.example. " +
                                "To earn extra bonus, enter my referral code " + textView_referalCode.getText().toString() + " after you start using it! Download from Google play now!" ;
                        shareIntent.putExtra(Intent.EXTRA_TEXT, text);

                        try {
                            baseActivity.startActivity(shareIntent);
                        }
                        catch (ActivityNotFoundException e){
                            showMessage("Whatsapp have not been installed.");
                        }
                    }
                }
        );

        view.findViewById(R.id.imageView_share).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");

                        String text = "I'm earning real cash by simply inviting friends in Pingo!\n" +
                                "Joing me using referral link: https://app.pingo.example. " +
                                "To earn extra bonus, enter my referral code " + textView_referalCode.getText().toString() + " after you start using it! Download from Google play now!" ;
                        // No package is set here; createChooser lets the user pick any app that
                        // accepts a plain-text ACTION_SEND.
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Your body is here");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                        startActivity(Intent.createChooser(shareIntent, "Share using"));
                    }
                }
        );

        // The dialog is kept only in this local, so picking a share option starts the target app
        // without dismissing it.
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    
    
    
    /**
     * Shows a progress dialog, reads the access token from the store (null when none is saved) and
     * queues the profile request; the callbacks run later, after this method has returned. On
     * success it saves the account id and email and shows the full name, on 401 it shows a
     * not-authorised snackbar, and on a network failure it offers a retry.
     */
    private void getUserDetails(){
        baseActivity.startProgressDialog();
        String token = baseActivity.store.getString("access_token", null);

        baseActivity.retrofitClient.getUserDeails(token).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                // Stopping progress first means every response code clears the dialog, including
                // codes that neither branch below handles.
                baseActivity.stopProgressDialog();

                int mStatusCode = response.code();

                if (mStatusCode == HttpURLConnection.HTTP_OK) {
                    if (response.body() != null) {
                        // String.valueOf stores the account id as text, so readers of "accountId"
                        // get it back as a string.
                        baseActivity.store.saveString("accountId", String.valueOf(response.body().getAccount_id()));
                        baseActivity.store.saveString("userEmail", response.body().getEmail());

                        // The name is written only when preferences are present; for example first
                        // "Ana" and last "Cruz" give "Ana Cruz", and a null part prints as "null"
                        // through String.format.
                        if (response.body().getPreferences() != null)
                            mTextViewUserFullName.setText(String.format("%s %s", response.body().getPreferences().getFirst_name(), response.body().getPreferences().getLast_name()));
                    }
                } else if (mStatusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    baseActivity.stopProgressDialog();
                    showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                baseActivity.stopProgressDialog();
                baseActivity.serverSnackBar2(baseActivity.getResources().getString(R.string.server_error), baseActivity.getResources().getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        baseActivity.DismissServerSnackBar();
                        // Retry reruns the whole request, including a new progress dialog, so each
                        // further failure shows the snackbar again.
                        getUserDetails();
                    }
                });
            }
        });
    }

    //endregion

}
