/*
 * Fragment that shows the feedback screen. onCreateView inflates the feedback layout through data
 * binding without attaching it to the container, hands the binding and this fragment to the
 * support model singleton to set up, and returns the root view.
 */
package com.zoho.zanalytics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.zoho.zanalytics.databinding.FeedbackLayoutBinding;

public class Feedback extends SupportFragment {

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FeedbackLayoutBinding binding = DataBindingUtil.inflate(inflater, R.layout.feedback_layout,container,false);
        SupportModel.getInstance().feedbackInit(binding,this);
        return binding.getRoot();
    }
}
