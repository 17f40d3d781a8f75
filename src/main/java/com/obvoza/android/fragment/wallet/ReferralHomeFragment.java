/*
 * Shows a vertical list of news items and, each time its view is created, a dialog asking the user
 * to come back every day. onViewCreated finds the list, fills it through setUpList and then builds
 * and shows the dialog, so the dialog opens over a list that is already populated. The list holds
 * four identical placeholder entries, and onClick has no cases, so clicks routed to it do nothing.
 */
package com.obvoza.android.fragment.wallet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.R;
import com.obvoza.android.adapters.NewsAdapter;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.model.NewsModel;

import java.util.ArrayList;

public class ReferralHomeFragment extends BaseFragment  implements View.OnClickListener {

    //region External Members
    private RecyclerView mRecyclerViewNews;
    //endregion

    //region Private Members
    private NewsAdapter mNewsAdapter;

    /**
     * Rows for NewsAdapter; setUpList clears and refills this same field before passing it to a
     * new adapter.
     */
    private ArrayList<NewsModel> list = new ArrayList<>();
    //endregion

    //region Create Page
    @Override
    protected void initFragmentImpl() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_referral_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        mRecyclerViewNews = view.findViewById(R.id.recyclerView_news);


        setUpList();
        showComeBackDialog();

    }

    @Override
    protected void initDataBinding() {

    }
    //endregion

    //region Private Utils

    private void setUpList() {

        // Clearing first keeps a second call on the same fragment instance at four rows instead of
        // eight.
        list.clear();

        // Each entry has a title and two empty strings; all four are identical placeholders.
        NewsModel news1 = new NewsModel( "Catriona Gray says it's ok to admit you're still a work in progress", "", "");
        NewsModel news2 = new NewsModel( "Catriona Gray says it's ok to admit you're still a work in progress", "", "");
        NewsModel news3 = new NewsModel( "Catriona Gray says it's ok to admit you're still a work in progress", "", "");
        NewsModel news4 = new NewsModel( "Catriona Gray says it's ok to admit you're still a work in progress", "", "");

        list.add(news1);
        list.add(news2);
        list.add(news3);
        list.add(news4);

        mRecyclerViewNews.setLayoutManager(new LinearLayoutManager( baseActivity , RecyclerView.VERTICAL, false));
        mRecyclerViewNews.setItemAnimator(new DefaultItemAnimator());
        mRecyclerViewNews.addItemDecoration(new DividerItemDecoration( baseActivity , DividerItemDecoration.VERTICAL));
        // Nested scrolling is off so a scrolling parent in the layout moves the list as a whole.
        mRecyclerViewNews.setNestedScrollingEnabled(false);

        mNewsAdapter = new NewsAdapter( baseActivity , list);
        mRecyclerViewNews.setAdapter(mNewsAdapter);
        mNewsAdapter.notifyDataSetChanged();

    }

    //endregion

    //region UI Event Handlers
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    //endregion

    //region Inner Classes / Callbacks
    public void showComeBackDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);

        // Inflated with a null parent because setView hands the view to the dialog, which attaches
        // it.
        View view = baseActivity.getLayoutInflater().inflate(R.layout.dialog_come_back_everyday, null);
        builder.setView(view);
        // The dialog is created before the close listener is wired so the anonymous listener can
        // capture this exact effectively-final instance and dismiss it.
        AlertDialog dialog = builder.create();

        view.findViewById(R.id.imageView_close).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }
        );


        // Shown on every view creation, so returning to this fragment in a way that rebuilds its
        // view shows the dialog again.
        dialog.show();
    }

    //endregion

}
