/*
 * AndroidViewModel for the home screen. It creates its HomeFragmentRepository in the constructor
 * and takes the BaseActivity later through init.
 */
package com.obvoza.android.model;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.obvoza.android.base.BaseActivity;

public class HomeFragmentViewModel extends AndroidViewModel
{

    private HomeFragmentRepository homeFragmentRepository;
    private BaseActivity baseActivity;


    public void init(BaseActivity baseActivity)
    {
        this.baseActivity = baseActivity;
    }

    public HomeFragmentViewModel(Application application)
    {
        super(application);
        // The repository is built once for each ViewModel instance, with the Application passed to
        // super.
        homeFragmentRepository = new HomeFragmentRepository(application,baseActivity);
    }

}
