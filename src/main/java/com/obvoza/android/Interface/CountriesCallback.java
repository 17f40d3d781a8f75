/*
 * Callback pair for a country list: success delivers an ArrayList of CountryData, failure carries
 * nothing.
 */
package com.obvoza.android.Interface;

import com.obvoza.android.model.CountryData;

import java.util.ArrayList;

public interface CountriesCallback {

    void getCountriesObject(ArrayList<CountryData> countrybean);

    void getCountriesObjectFailure();
}
