/*
 * Delivers a CountryData list on success, or calls a no-argument failure method otherwise.
 */
package com.obvoza.android.presenter;

import com.obvoza.android.model.CountryData;

import java.util.ArrayList;

public interface CountriesCallback {
    void getCountriesObject(ArrayList<CountryData> countriesObject);
    void getCountriesObjectFailure();
}
