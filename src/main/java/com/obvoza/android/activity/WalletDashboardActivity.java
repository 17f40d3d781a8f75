package com.obvoza.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.fragment.wallet.MyWalletFragment;

/**
 * Host of the wallet screens: a toolbar over R.id.content_frame, opening on MyWalletFragment.
 * The wallet fragments set the toolbar's title, its back arrow and an optional right-hand action.
 */
public class WalletDashboardActivity extends BaseActivity {

    private TextView titleTV, rightTitleTV;
    private ImageView backIV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyAppTheme();
        setContentView(R.layout.activity_wallet_dashboard);
        initUI();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new MyWalletFragment())
                    .commitAllowingStateLoss();
        }
        // Coming back to the first screen shows its plain title again.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0)
                setTitleAndShowBackButton(getString(R.string.my_wallet));
        });
        setTitleAndShowBackButton(getString(R.string.my_wallet));
    }

    @Override
    protected void initUI() {
        titleTV = findViewById(R.id.title_text);
        rightTitleTV = findViewById(R.id.right_title_text);
        backIV = findViewById(R.id.backIV);
        backIV.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.backIV) onBackPressed();
    }

    /** Shows the title with the back arrow, without a right-hand action. */
    public void setTitleAndShowBackButton(String title) {
        titleTV.setText(title);
        backIV.setVisibility(View.VISIBLE);
        rightTitleTV.setVisibility(View.GONE);
        rightTitleTV.setOnClickListener(null);
    }

    /** Shows the title with the back arrow and a right-hand text that runs the given action. */
    public void setTitleAndShowBackButtonWithRightTitle(String title, String rightTitle, View.OnClickListener listener) {
        titleTV.setText(title);
        backIV.setVisibility(View.VISIBLE);
        rightTitleTV.setText(rightTitle);
        rightTitleTV.setVisibility(View.VISIBLE);
        rightTitleTV.setOnClickListener(listener);
    }
}
