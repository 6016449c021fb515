/*
 * A fragment that inflates other_details_layout through data binding, passes the binding and
 * itself to SupportModel.setupLogDiagnostics, and returns the root view.
 */
package com.zoho.zanalytics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.zoho.zanalytics.databinding.OtherDetailsLayoutBinding;

public class OtherDetails extends SupportFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned view to the
        // container itself.
        OtherDetailsLayoutBinding otherDetailsLayoutBinding = DataBindingUtil.inflate(inflater, R.layout.other_details_layout, container, false);
        SupportModel.getInstance().setupLogDiagnostics(otherDetailsLayoutBinding, this);
        return otherDetailsLayoutBinding.getRoot();
    }


}
