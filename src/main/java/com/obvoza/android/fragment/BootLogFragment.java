/*
 * Shows boot log entries in a list backed by a ViewModel's LiveData. onCreateView inflates the
 * data-bound layout and obtains the ViewModel. onViewCreated installs the adapter over
 * bootLogModels and subscribes. Each emission then either refills that list and clears the
 * adapter's isShimmer flag, or switches to the no-data label.
 */
package com.obvoza.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.obvoza.android.R;
import com.obvoza.android.adapters.BootLogAdapter;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.databinding.FragmentBootLogBinding;
import com.obvoza.android.model.BootLogModel;
import com.obvoza.android.model.BootLogViewModel;

import java.util.ArrayList;
import java.util.List;

public class BootLogFragment extends BaseFragment {
    private FragmentBootLogBinding fragmentBootLogBinding;
    private BootLogViewModel bootLogViewModel;
    private BootLogAdapter bootLogAdapter;
    /**
     * Owned by this fragment and handed to the adapter when it is created. setAdapter refills this
     * list in place and never replaces the reference.
     */
    private List<BootLogModel> bootLogModels=new ArrayList<>();

    @Override
    protected void initFragmentImpl() {

    }

    @Override
    protected void initDataBinding() {

    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        fragmentBootLogBinding = DataBindingUtil.inflate(inflater,R.layout.fragment_boot_log, container, false);
        // ViewModelProviders.of(this) scopes the ViewModel to this fragment, so it outlives view
        // recreation and configuration changes.
        bootLogViewModel=ViewModelProviders.of(this).get(BootLogViewModel.class);
        return fragmentBootLogBinding.getRoot();
    }

    @Override
    public void onViewCreated( View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The no-data label stays hidden until the first emission decides between showing the list
        // and showing the label.
        fragmentBootLogBinding.noTV.setVisibility(View.GONE);
        fragmentBootLogBinding.recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false));
        fragmentBootLogBinding.recyclerView.setHasFixedSize(true);
        // The adapter is created before any data arrives, over the initially empty bootLogModels.
        bootLogAdapter=new BootLogAdapter(getContext(),bootLogModels,baseActivity);
        fragmentBootLogBinding.recyclerView.setAdapter(bootLogAdapter);
        getBootLogs();
    }
    private void getBootLogs(){
        // The observer is bound to this fragment's view lifecycle, so setAdapter runs only while the
        // view is active.
        bootLogViewModel.getBootLogs().observe(getViewLifecycleOwner(), new Observer<List<BootLogModel>>() {
            @Override
            public void onChanged(List<BootLogModel> bootLogModels) {
                setAdapter(bootLogModels);
            }
        });
    }

    private void setAdapter(List<BootLogModel> bootLogModels) {
        // An empty emission hides the list but keeps the previous entries in bootLogModels.
        if(bootLogModels.size()>0){
            fragmentBootLogBinding.recyclerView.setVisibility(View.VISIBLE);
            // The list the adapter holds is replaced by the entries of every non-empty emission.
            this.bootLogModels.clear();
            this.bootLogModels.addAll(bootLogModels);
            fragmentBootLogBinding.noTV.setVisibility(View.GONE);
            // isShimmer is cleared only on non-empty data, and an empty emission leaves it
            // unchanged.
            bootLogAdapter.isShimmer=false;
            bootLogAdapter.notifyDataSetChanged();
        }else{
            fragmentBootLogBinding.noTV.setVisibility(View.VISIBLE);
            fragmentBootLogBinding.recyclerView.setVisibility(View.GONE);
        }
    }


}
