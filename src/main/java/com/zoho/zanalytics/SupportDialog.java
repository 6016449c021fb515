/*
 * Builds the shake-for-feedback dialog with either the feedback or the report layout, each bound
 * to its singleton model. The builder and dialog are stored on Singleton.shakeForFeedbackEngine.
 * It returns silently when the engine is missing, the network is down, or a report has no
 * screenshot path. Any exception is swallowed.
 */
package com.zoho.zanalytics;

import android.app.AlertDialog;
import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zanalytics.databinding.ReportDialogBinding;
import com.zoho.zanalytics.databinding.SupportDialogBinding;

public class SupportDialog {


    public static void show( Boolean isFeedback) {

        try {
            if (Singleton.shakeForFeedbackEngine == null) {
                return;
            }

            if(!SupportUtils.isNetAvailable()){
                return;
            }
            // Any earlier dialog is dismissed before the builder and alertDialog fields are
            // replaced.
            Singleton.shakeForFeedbackEngine.checkAndDismissDialog();

            Singleton.shakeForFeedbackEngine.builder = new AlertDialog.Builder(SupportUtils.getCurrentActivity());

            ViewDataBinding view ;
            // The inflater comes from the wrapped context, so the layouts resolve resources
            // through LocalizedContextWrapper.
            LayoutInflater inflater = LayoutInflater.from(LocalizedContextWrapper.wrap(SupportUtils.getContext()));

            if(isFeedback){
                view = DataBindingUtil.inflate(inflater, R.layout.support_dialog, null, false);
                ((SupportDialogBinding) view).setDialogVar(SupportDialogModel.getInstance());
            }else {
                // The report dialog needs a screenshot; an empty path means no dialog is built.
                if(SupportUtils.getScreenShotPath().isEmpty()) {
                    return;
                }
                view = DataBindingUtil.inflate(inflater, R.layout.report_dialog, null, false);
                ((ReportDialogBinding) view).setDialogVar(ReportDialogModel.getInstance());
            }

            Singleton.shakeForFeedbackEngine.builder.setView(view.getRoot());
            Singleton.shakeForFeedbackEngine.alertDialog = Singleton.shakeForFeedbackEngine.builder.create();
            // Copying the engine's listener lets SupportActivity forward theme changes to it.
            SupportModel.getInstance().supportStatus = Singleton.shakeForFeedbackEngine.supportStatus;

            // Over SupportActivity, the dialog is created and stored but not shown.
            if (!(SupportUtils.getCurrentActivity() instanceof SupportActivity)) {
                Singleton.shakeForFeedbackEngine.alertDialog.show();
            }

        }catch (Exception e){}

    }
}
