/*
 * Observable binding model for the two shake dialogs. It holds colour resource IDs that the
 * getters resolve on each read. Its click handlers gather user details, device details and logs
 * into SupportUtils, dismiss the dialog, and open SupportActivity for feedback or a report. A
 * holder class provides one shared instance. Each setter notifies the matching BR id, so bound
 * views read the getters again.
 */
package com.zoho.zanalytics;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SupportDialogModel extends BaseObservable {

    /**
     * These fields hold resource IDs, not colour values; the getters resolve them through
     * SupportUtils.getContext() at read time.
     */
    private int backgroundColor = R.color.janalytics_wite;
    private int separatorColor = R.color.janalytics_grey;
    private int textColor = R.color.janalytics_black;
    private int accentColor = R.color.janalytics_black;
    /**
     * Sent as the SOURCE extra; it stays 0 unless code in the package assigns it.
     */
    int source = 0;

    @Bindable
    public Drawable getBackgroundRes() {
        return SupportUtils.getContext().getResources().getDrawable(backgroundColor);
    }

    @Bindable
    public int getTextColor() {
        return SupportUtils.getContext().getResources().getColor(textColor);
    }

    @Bindable
    public int getButtonColor() {
        return SupportUtils.getContext().getResources().getColor(accentColor);
    }

    @Bindable
    public int getSeparatorColor() {
        return SupportUtils.getContext().getResources().getColor(separatorColor);
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        // The background field is exposed as backgroundRes, so that is the id notified; the accent
        // setter likewise notifies buttonColor.
        notifyPropertyChanged(com.zoho.zanalytics.BR.backgroundRes);
    }

    public void setSeparatorColor(int separatorColor) {
        this.separatorColor = separatorColor;
        notifyPropertyChanged(com.zoho.zanalytics.BR.separatorColor);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        notifyPropertyChanged(com.zoho.zanalytics.BR.textColor);
    }

    public void setAccentColor(int accentColor) {
        this.accentColor = accentColor;
        notifyPropertyChanged(com.zoho.zanalytics.BR.buttonColor);
    }

    /**
     * Sets all four IDs first, then notifies each bound property, so one call restyles the whole
     * dialog.
     */
    void setDialogColors(int backgroundColor, int separatorColor, int textColor, int accentColor) {
        this.backgroundColor = backgroundColor;
        this.separatorColor = separatorColor;
        this.textColor = textColor;
        this.accentColor = accentColor;
        notifyPropertyChanged(com.zoho.zanalytics.BR.backgroundRes);
        notifyPropertyChanged(com.zoho.zanalytics.BR.separatorColor);
        notifyPropertyChanged(com.zoho.zanalytics.BR.textColor);
        notifyPropertyChanged(com.zoho.zanalytics.BR.buttonColor);
    }


    public void callFeedbackActivity(View view) {
        try {
            // A header goes in only when its map is non-empty, and each entry adds "\nkey\nvalue".
            // User details holding k=v give ["HEADER:User Details\n", "\nk\nv"].
            List<String> DynInfo = new ArrayList<String>();
            if (SupportUtils.getUserDetails().size() > 0) DynInfo.add("HEADER:User Details\n");
            for (Map.Entry<String, String> entry : SupportUtils.getUserDetails().entrySet()) {
                DynInfo.add("\n" + entry.getKey() + "\n" + entry.getValue());
            }
            if (SupportUtils.getDeviceDetails().size() > 0) DynInfo.add("HEADER:\nDevice Details\n");
            for (Map.Entry<String, String> entry : SupportUtils.getDeviceDetails().entrySet()) {
                DynInfo.add("\n" + entry.getKey() + "\n" + entry.getValue());
            }
            SupportUtils.setDynInfo(DynInfo);
            // With no log file, the log lines are joined, each followed by a newline, so ["a","b"]
            // gives "a\nb\n"; when a log file exists, the logs string is set empty.
            if(SupportUtils.getLogFile()==null) {
                StringBuilder logs = new StringBuilder();
                for (int i = 0; i < SupportUtils.getLogInfo().size(); i++) {
                    logs.append(SupportUtils.getLogInfo().get(i)).append("\n");
                }
                SupportUtils.setLogs(logs.toString());
            }else {
                SupportUtils.setLogs("");
            }
            // The null check lets this run without a shake engine.
            if (Singleton.shakeForFeedbackEngine != null) {
                Singleton.shakeForFeedbackEngine.checkAndDismissDialog();
            }
            // The intent carries source, type FEEDBACK, and the current activity's canonical class
            // name as the screen name.
            Intent intent = new Intent(Utils.getCurrentActivity(), SupportActivity.class);
            intent.putExtra(SupportModel.getInstance().SOURCE, source);
            intent.putExtra(SupportModel.getInstance().TYPE, SupportModel.getInstance().FEEDBACK);
            intent.putExtra(SupportModel.getInstance().SCREEN_NAME, Utils.getCurrentActivity().getClass().getCanonicalName());
            Utils.getCurrentActivity().startActivity(intent);
        } catch (Exception e) {
            SupportUtils.printErrorLog(e);
        }
    }

    public void callReportActivity(View view) {
        try {
            // Gathers details and logs exactly as callFeedbackActivity does.
            List<String> DynInfo = new ArrayList<String>();
            if (SupportUtils.getUserDetails().size() > 0) DynInfo.add("HEADER:User Details\n");
            for (Map.Entry<String, String> entry : SupportUtils.getUserDetails().entrySet()) {
                DynInfo.add("\n" + entry.getKey() + "\n" + entry.getValue());
            }
            if (SupportUtils.getDeviceDetails().size() > 0) DynInfo.add("HEADER:\nDevice Details\n");
            for (Map.Entry<String, String> entry : SupportUtils.getDeviceDetails().entrySet()) {
                DynInfo.add("\n" + entry.getKey() + "\n" + entry.getValue());
            }
            SupportUtils.setDynInfo(DynInfo);
            if(SupportUtils.getLogFile()==null) {
                StringBuilder logs = new StringBuilder();
                for (int i = 0; i < SupportUtils.getLogInfo().size(); i++) {
                    logs.append(SupportUtils.getLogInfo().get(i)).append("\n");
                }
                SupportUtils.setLogs(logs.toString());
            }else {
                SupportUtils.setLogs("");
            }
            if (Singleton.shakeForFeedbackEngine != null) {
                Singleton.shakeForFeedbackEngine.checkAndDismissDialog();
            }
            // The screenshot is taken after checkAndDismissDialog is called. It replaces any
            // stored bitmap under "bitmap" and "sff" before the report screen starts.
            Bitmap bitmap = ZAnalyticsScreenCapture.takeBitmapUnchecked(Utils.getCurrentActivity());
            PrefWrapper.clearBitmapPreference(Utils.getContext());
            PrefWrapper.setBitmapToPreference(bitmap, Utils.getContext(), "bitmap", "sff");
            Intent intent = new Intent(Utils.getCurrentActivity(), SupportActivity.class);
            intent.putExtra(SupportModel.getInstance().SOURCE, source);
            // Same extras as the feedback path, except the type is REPORT.
            intent.putExtra(SupportModel.getInstance().TYPE, SupportModel.getInstance().REPORT);
            intent.putExtra(SupportModel.getInstance().SCREEN_NAME, Utils.getCurrentActivity().getClass().getCanonicalName());
            Utils.getCurrentActivity().startActivity(intent);
        } catch (Exception e) {
            SupportUtils.printErrorLog(e);
        }
    }

    /**
     * Dismisses the dialog, turns shake detection off, then tells the disable listener if one is
     * registered.
     */
    public void disable(View view) {
        Singleton.shakeForFeedbackEngine.checkAndDismissDialog();
        ShakeForFeedback.switchOff();
        ShakeForFeedbackOnDisableListener disableListener = Singleton.shakeForFeedbackEngine.getShakeForFeedbackOnDisableListener();
        if (disableListener != null) {
            disableListener.onDisable();
        }
    }

    /**
     * Only dismisses the dialog; shake detection stays on.
     */
    public void dismiss(View view) {
        Singleton.shakeForFeedbackEngine.checkAndDismissDialog();
    }

    /**
     * INSTANCE is created when SingletonHelper is first loaded, on the first getInstance call, and
     * JVM class initialisation runs that once.
     */
    public static SupportDialogModel getInstance() {
        return SupportDialogModel.SingletonHelper.INSTANCE;
    }

    private static class SingletonHelper {
        private static final SupportDialogModel INSTANCE = new SupportDialogModel();
    }
}
