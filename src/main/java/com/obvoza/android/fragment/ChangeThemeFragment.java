/*
 * Lets the user pick an app theme from a six-entry spinner and a tower size of small, medium or
 * large. Both are restored from the activity store when the view is built. APP_THEME holds the
 * spinner position, while TOWER_STATE holds the size as the string 1, 2 or 3, read with a default
 * of 3. Pressing the change button always saves the tower size. If the spinner differs from the
 * theme loaded at start, changeTheme() then stores the position and applies the mapped theme id;
 * otherwise the screen moves to the home fragment.
 */
package com.obvoza.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.obvoza.android.R;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.utils.themeUtils;

import java.util.ArrayList;

public class ChangeThemeFragment extends BaseFragment {

    private Spinner themeSP;
    private RadioButton smallRB,mediumRB,largeRB;
    private LinearLayout smallLL,mediumLL,largeLL;
    private Button change_themeBT;

    /**
     * Spinner position of the stored theme, compared in onClick to tell whether the choice
     * changed.
     */
    private int themePos;
    private int pos;

    /**
     * Current size choice: 1 small, 2 medium, 3 large. The size controls change it, and it reaches
     * the store only when the change button is pressed.
     */
    private int towerState = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_change_theme, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        themeSP = view.findViewById(R.id.themeSP);
        smallRB = view.findViewById(R.id.smallRB);
        smallRB.setOnClickListener(this);
        mediumRB = view.findViewById(R.id.mediumRB);
        mediumRB.setOnClickListener(this);
        largeRB = view.findViewById(R.id.largeRB);
        largeRB.setOnClickListener(this);
        smallLL = view.findViewById(R.id.smallLL);
        smallLL.setOnClickListener(this);
        mediumLL = view.findViewById(R.id.mediumLL);
        mediumLL.setOnClickListener(this);
        largeLL = view.findViewById(R.id.largeLL);
        largeLL.setOnClickListener(this);
        change_themeBT = view.findViewById(R.id.change_themeBT);
        change_themeBT.setOnClickListener(this);

        // The order of this list fixes the spinner positions, which are what APP_THEME stores and
        // what changeTheme() maps.
        ArrayList<String> themesList = new ArrayList<>();
        themesList.add(baseActivity.getString(R.string.theme_green));
        themesList.add(baseActivity.getString(R.string.theme_black_white));
        themesList.add(baseActivity.getString(R.string.theme_blue_moon));
        themesList.add(baseActivity.getString(R.string.theme_red));
        themesList.add(baseActivity.getString(R.string.theme_dark_theme));
        themesList.add(baseActivity.getString(R.string.theme_pink_theme));

        setSpinerAdapter(themeSP, themesList);

        themeSP.setSelection(0);
        // Any stored value outside 1 to 5 falls to default. A stored 7, for example, selects
        // position 0 and rewrites APP_THEME to 0, while values 1 to 5 are written back unchanged.
        switch (baseActivity.store.getInt("APP_THEME", 0)) {
            default:
                themePos = 0;
                themeSP.setSelection(0);
                baseActivity.store.setInt("APP_THEME", 0);
                break;
            case 1:
                themePos = 1;
                themeSP.setSelection(1);
                baseActivity.store.setInt("APP_THEME", 1);
                break;
            case 2:
                themePos = 2;
                themeSP.setSelection(2);
                baseActivity.store.setInt("APP_THEME", 2);
                break;
            case 3:
                themePos = 3;
                themeSP.setSelection(3);
                baseActivity.store.setInt("APP_THEME", 3);
                break;
            case 4:
                themePos = 4;
                themeSP.setSelection(4);
                baseActivity.store.setInt("APP_THEME", 4);
                break;
            case 5:
                themePos = 5;
                themeSP.setSelection(5);
                baseActivity.store.setInt("APP_THEME", 5);
                break;
        }
        themeSP.setEnabled(true);

        // A missing TOWER_STATE gives 3, so large is checked. A stored value outside 1 to 3 leaves
        // the buttons as the layout set them, while towerState keeps that value.
        towerState = Integer.parseInt(baseActivity.store.getString("TOWER_STATE", "3"));
        switch (towerState) {
            case 1:
                smallRB.setChecked(true);
                mediumRB.setChecked(false);
                largeRB.setChecked(false);
                break;
            case 2:
                mediumRB.setChecked(true);
                smallRB.setChecked(false);
                largeRB.setChecked(false);
                break;
            case 3:
                largeRB.setChecked(true);
                mediumRB.setChecked(false);
                smallRB.setChecked(false);
                break;
        }

        // This replaces the fragment listener set earlier, so taps on the radio buttons run these
        // handlers and only the row layouts reach onClick. Both paths set the same state.
        smallRB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                towerState = 1;
                smallRB.setChecked(true);
                mediumRB.setChecked(false);
                largeRB.setChecked(false);
            }
        });

        mediumRB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                towerState = 2;
                mediumRB.setChecked(true);
                smallRB.setChecked(false);
                largeRB.setChecked(false);
            }
        });

        largeRB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                towerState = 3;
                largeRB.setChecked(true);
                mediumRB.setChecked(false);
                smallRB.setChecked(false);
            }
        });

    }

    // Spinner positions map to theme ids that differ from the position
    private void changeTheme() {
        // Worked example: position 3 stores APP_THEME 3 but applies theme id 1, and position 5
        // applies id 6. APP_THEME is always written before changeToTheme runs.
        switch (themeSP.getSelectedItemPosition()) {
            default:
                themePos = 0;
                baseActivity.store.setInt("APP_THEME", 0);
                themeUtils.changeToTheme(baseActivity, 0 , baseActivity.store);
                break;
            case 1:
                themePos = 1;
                baseActivity.store.setInt("APP_THEME", 1);
                themeUtils.changeToTheme(baseActivity, 2 , baseActivity.store);
                break;
            case 2:
                themePos = 2;
                baseActivity.store.setInt("APP_THEME", 2);
                themeUtils.changeToTheme(baseActivity, 3 , baseActivity.store);
                break;
            case 3:
                themePos = 3;
                baseActivity.store.setInt("APP_THEME", 3);
                themeUtils.changeToTheme(baseActivity, 1 , baseActivity.store);
                break;
            case 4:
                themePos = 4;
                baseActivity.store.setInt("APP_THEME", 4);
                themeUtils.changeToTheme(baseActivity, 4 , baseActivity.store);
                break;
            case 5:
                themePos = 5;
                baseActivity.store.setInt("APP_THEME", 5);
                themeUtils.changeToTheme(baseActivity, 6 , baseActivity.store);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if(v == change_themeBT ){
            // Compares against the position loaded in onViewCreated. After that point, only
            // changeTheme() updates themePos.
            if (themePos != themeSP.getSelectedItemPosition()) {
                // A towerState outside 1 to 3 is saved as 2.
                switch (towerState) {
                    case 1:
                        baseActivity.store.saveString("TOWER_STATE", String.valueOf(1));
                        break;
                    case 2:
                        baseActivity.store.saveString("TOWER_STATE", String.valueOf(2));
                        break;
                    case 3:
                        baseActivity.store.saveString("TOWER_STATE", String.valueOf(3));
                        break;
                    default:
                        baseActivity.store.saveString("TOWER_STATE", String.valueOf(2));
                        break;
                }

                changeTheme();
            } else {

                switch (towerState) {
                    case 1:
                        baseActivity.store.saveString("TOWER_STATE", String.valueOf(1));
                        break;
                    case 2:
                        baseActivity.store.saveString("TOWER_STATE", String.valueOf(2));
                        break;
                    case 3:
                        baseActivity.store.saveString("TOWER_STATE", String.valueOf(3));
                        break;
                    default:
                        baseActivity.store.saveString("TOWER_STATE", String.valueOf(2));
                        break;
                }
                // Theme unchanged: the size has already been saved, so the screen goes straight to
                // the home fragment without reapplying the theme.
                gotoFragment(new HomeFragment(), "homedashboard");


            }
        }else if(v == smallRB || v == smallLL){
            // Reached from the row layouts. Each row sets its size and checks only its own radio
            // button, unchecking the other two explicitly because each button is set on its own.
            towerState = 1;
            smallRB.setChecked(true);
            mediumRB.setChecked(false);
            largeRB.setChecked(false);
        }else if(v == mediumRB || v == mediumLL){
            towerState = 2;
            smallRB.setChecked(false);
            mediumRB.setChecked(true);
            largeRB.setChecked(false);
        }else if(v == largeRB || v == largeLL){
            towerState = 3;
            smallRB.setChecked(false);
            mediumRB.setChecked(false);
            largeRB.setChecked(true);
        }
    }


    @Override
    protected void initDataBinding() {}

    @Override
    protected void initFragmentImpl() {}


}
