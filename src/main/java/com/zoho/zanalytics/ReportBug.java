/*
 * A fragment that inflates report_bug_layout through data binding, passes the binding and itself
 * to SupportModel.reportBugInit for setup, and returns the root view.
 */
package com.zoho.zanalytics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.zoho.zanalytics.databinding.ReportBugLayoutBinding;

public class ReportBug extends SupportFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to the container here, because the fragment manager adds the returned view.
        ReportBugLayoutBinding reportBugBinding = DataBindingUtil.inflate(inflater,
                R.layout.report_bug_layout, container, false);
        SupportModel.getInstance().reportBugInit(reportBugBinding, this);
        return reportBugBinding.getRoot();
    }
}
