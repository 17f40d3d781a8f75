/*
 * Shows the cash-out screen and sets the host activity's title bar to a back button, a cash-out
 * title and a right-side history action. onCreateView sets the title bar before inflating, which
 * requires the host to be a WalletDashboardActivity or the cast throws ClassCastException.
 * onViewCreated runs initView to find views and then setupListeners to wire them. The title-bar
 * action and the history button both push WalletCashoutHistoryFragment on the back stack, while
 * the cash-out button only shows a snackbar.
 */
package com.obvoza.android.fragment.wallet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvoza.android.R;
import com.obvoza.android.activity.WalletDashboardActivity;
import com.obvoza.android.base.BaseFragment;

public class WalletCashOutFragment extends BaseFragment  implements View.OnClickListener {

    //region External Members
    private ImageView mTextViewMethodValue;
    //endregion

    //region Private Members
    private Button mButtonCashout;

    //endregion

    //region Create Page
    @Override
    protected void initFragmentImpl() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        ((WalletDashboardActivity) baseActivity).setTitleAndShowBackButtonWithRightTitle(baseActivity.getResources().getString(R.string.cash_out)
                , getString(R.string.history), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoFragmentWithStack(new WalletCashoutHistoryFragment());
                    }
                });

        return inflater.inflate(R.layout.fragment_wallet_cashout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Must follow initView, because setupListeners dereferences the two fields initView
        // assigns.
        setupListeners();

    }

    @Override
    protected void initDataBinding() {

    }
    //endregion

    //region UI Event Handlers
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.button_cash_out:
                // The button shows a fixed snackbar and starts no cash-out request.
                baseActivity.showSnackBar("Under Development");
                break;

            case R.id.button_cash_out_history:
                gotoFragmentWithStack(new WalletCashoutHistoryFragment());

                break;

        }
    }

    private void initView(View view) {
        mTextViewMethodValue = view.findViewById(R.id.textView_methodValue);
        mButtonCashout = view.findViewById(R.id.button_cash_out);

        // The history button is wired here directly rather than kept in a field, since nothing
        // else in the class needs it.
        view.findViewById(R.id.button_cash_out_history).setOnClickListener(this);

    }

    private void setupListeners() {
        mTextViewMethodValue.setOnClickListener(this);
        mButtonCashout.setOnClickListener(this);
    }


    //endregion

}
