/*
 * Shows a country picker in a window sized like a dialog. onCreate sizes the window, sets up the
 * search field and list, loads countries through getJSONCountries and hands them to
 * getCountriesObject. That method builds a CountryListAdapter. A tap on an item returns the chosen
 * CountryData to the caller under the extra "country_data" with RESULT_OK, and the adapter's
 * no-records callback shows or hides the empty-result label. Each change to the search text is
 * passed to the adapter's filter.
 */
package com.obvoza.android.activity;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.presenter.CountriesCallback;
import com.obvoza.android.presenter.ItemClickListener;
import com.obvoza.android.presenter.NoRecordsListener;
import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.model.CountryData;
import com.obvoza.android.utils.CountryListAdapter;

import java.util.ArrayList;

public class CountryActivity extends BaseActivity implements View.OnClickListener, CountriesCallback {

    private RecyclerView recyclerView;
    private CountryListAdapter countryListAdapter;
    /**
     * Starts as an empty list and is replaced in onCreate before any adapter is built from it.
     */
    private ArrayList<CountryData> countriesDatas = new ArrayList<>();
    private SearchView searchViewET;
    private TextView textView_noresult;

    @Override
    protected void initUI() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)     {
        super.onCreate(savedInstanceState);
        // Dialog Settings..
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Asks both the platform window and the support-library window to drop the title, so the
        // activity shows no title bar whichever of them handles the request.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.country_dialog);

        // Only at exactly API level 26 is orientation left to the system; every other level is
        // locked to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The window takes 95% of the screen width and 90% of the height, and the int cast
        // truncates: a 1080 x 1920 screen gives 1026 x 1728.
        int width = (int) (metrics.widthPixels * 0.95);
        int height = (int) (metrics.heightPixels * 0.90);

        getWindow().setLayout(width, height);
        getWindow().setTitle("");
        // Pan mode moves the window up when the keyboard opens instead of resizing it, so the list
        // keeps its size.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        EditText searchET = (EditText) findViewById(R.id.searchET);
        searchViewET = (SearchView) findViewById(R.id.search_view);
        textView_noresult = (TextView) findViewById(R.id.textView_noresult);

        SearchManager searchManager = (SearchManager)
                getSystemService(Context.SEARCH_SERVICE);
        // Ties the SearchView to the searchable settings declared for this activity's component.
        searchViewET.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Keeps the field expanded with focus so the user can type at once.
        searchViewET.setIconifiedByDefault(false);
        searchViewET.setFocusable(true);
        searchViewET.setIconified(false);
        searchViewET.requestFocusFromTouch();
        Button cancelBT = (Button) findViewById(R.id.cancelBT);
        recyclerView = (RecyclerView) findViewById(R.id.countryRV);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        cancelBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves without calling setResult, so the caller gets the default cancelled
                // result.
                onBackPressed();
            }
        });
        // getCountriesObject builds its adapter from this field, so it has to be assigned first.
        countriesDatas = getJSONCountries();
        getCountriesObject(countriesDatas);
    }

    @Override
    public void getCountriesObject(ArrayList<CountryData> list)   {
        try {
            // The adapter is built from the countriesDatas field, not from the list parameter.
            countryListAdapter = new CountryListAdapter(this, countriesDatas, new ItemClickListener() {
                @Override
                public void onItemClick(View v, int pos) {
                    Intent returnIntent = new Intent();
                    // Reads the item from the adapter's own countriesDatas list at the given
                    // position.
                    returnIntent.putExtra("country_data", countryListAdapter.countriesDatas.get(pos));
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
            }, new NoRecordsListener() {
                @Override
                public void hasRecord(boolean hasRecords) {
                    // The adapter reports here whether it has any records; with none, the
                    // no-result label is shown.
                    if (hasRecords)
                        textView_noresult.setVisibility(View.GONE);
                    else
                        textView_noresult.setVisibility(View.VISIBLE);
                }
            });

            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(countryListAdapter);

            searchViewET.setOnQueryTextListener(new SearchView.OnQueryTextListener()  {
                @Override
                public boolean onQueryTextSubmit(String query)  {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s)    {
                    // Each keystroke filters the list, and returning false leaves the SearchView's
                    // default handling in place.
                    countryListAdapter.getFilter().filter(s);
                    return false;
                }
            });
        } catch (Exception e) {
            // Any exception while setting up is only printed, which can leave the list without an
            // adapter.
            e.printStackTrace();
        }
    }

    @Override
    public void getCountriesObjectFailure()   {

    }
}
