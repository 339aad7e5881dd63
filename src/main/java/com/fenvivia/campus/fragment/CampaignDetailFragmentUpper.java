/*
 * Shows the upper part of a campaign detail screen, a poster image and a title. The views are
 * found in initView during onCreateView, and the title view is looked up again in
 * onActivityCreated. Between onStart and onStop the fragment is registered on the default
 * EventBus, and each MessageCampaign2 event it receives sets the title text and loads the poster
 * with Glide.
 */
package com.fenvivia.campus.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvivia.campus.R;
import com.fenvivia.campus.data.EventMessage.MessageCampaign2;
import com.fenvivia.campus.utils.ViewUtils;
import com.fenvivia.campus.utils.WindowsUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CampaignDetailFragmentUpper extends Fragment {
    public TextView detail_name;
    public ImageView detail_poster;
    public LinearLayout outLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a null parent, the root's layout_ attributes from the XML are not applied against
        // the container.
        View view=inflater.inflate(R.layout.fragment_campaigndetail_upper,null);
        initView(view);
        return view;
    }

    public void initView(View view){
        detail_poster=(ImageView)view.findViewById(R.id.detail_poster);
        detail_name=(TextView)view.findViewById(R.id.detail_name);
        outLayout=(LinearLayout)view.findViewById(R.id.detail_name_layout);
        // Passes the poster view, the screen width from WindowsUtils and the factor 0.6 to
        // ViewUtils.
        ViewUtils.setH_INPECENT(detail_poster,WindowsUtils.getWidth(getActivity()),0.6);
    }

    public TextView getNameTextView(){
        // getView() is null before onCreateView and after the view is destroyed, so this only
        // works while the view exists.
        return (TextView) getView().findViewById(R.id.detail_name);
    }

    public TextView getNameTextView2(){
        // Searches only inside outLayout, which initView sets, so it needs initView to have run
        // first.
        return (TextView) outLayout.findViewById(R.id.detail_name);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        if(view != null) {
            detail_name = (TextView)view.findViewById(R.id.detail_name);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so events reach this fragment only while it is
        // started. EventBus throws if the same subscriber is registered twice without
        // unregistering.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * With no thread mode given, EventBus delivers on the posting thread, and this handler touches
     * views and Glide directly.
     */
    @Subscribe
    public void onMessageEvent(MessageCampaign2 event) {
        detail_name.setText(event.message.getTitle());
        Glide.with(getActivity()).load(event.message.getTitlepic()).into(detail_poster);
    }
}
