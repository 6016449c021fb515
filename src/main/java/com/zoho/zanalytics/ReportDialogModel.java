/*
 * A shared observable model behind a report dialog, reached through getInstance. Its bindable
 * getters resolve the stored color resource ids through the context from SupportUtils, and each
 * setter calls notifyPropertyChanged so bound views refresh. callReportActivity collects user
 * details, device details and logs into SupportUtils, saves a screenshot of the current activity
 * to preferences, and starts SupportActivity. openShare and disableDialog hand off to a share
 * chooser and to the shake engine.
 */
package com.zoho.zanalytics;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class ReportDialogModel extends BaseObservable {

    /**
     * These fields hold color resource ids, not color values, and the getters resolve them on
     * every call.
     */
    private int backgroundColor = R.color.janalytics_wite;
    private int textColor = R.color.janalytics_black;
    private int colorAccent = R.color.janalytics_black;

    @Bindable
    public Drawable getBackgroundRes() {
        // Resolving a color id as a drawable gives a ColorDrawable, which is used as the
        // background.
        return SupportUtils.getContext().getResources().getDrawable(backgroundColor);
    }

    @Bindable
    public int getTextColor() {
        return SupportUtils.getContext().getResources().getColor(textColor);
    }

    @Bindable
    public int getButtonColor() {
        return SupportUtils.getContext().getResources().getColor(colorAccent);
    }

    void setDialogColors(int backgroundColor, int textColor, int colorAccent) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.colorAccent = colorAccent;
        // Sends one notification for each dependent getter so that every bound view reads its new
        // value.
        notifyPropertyChanged(BR.backgroundRes);
        notifyPropertyChanged(BR.buttonColor);
        notifyPropertyChanged(BR.textColor);
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        notifyPropertyChanged(BR.backgroundRes);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        notifyPropertyChanged(BR.textColor);
    }

    public void setColorAccent(int colorAccent) {
        this.colorAccent = colorAccent;
        notifyPropertyChanged(BR.buttonColor);
    }

    static ReportDialogModel getInstance() {
        return SingletonHelper.INSTANCE;
    }

    /**
     * The holder class delays creation until getInstance first runs, and class initialization
     * guarantees a single instance without locking.
     */
    private static class SingletonHelper {
        private static final ReportDialogModel INSTANCE = new ReportDialogModel();
    }

    public void callReportActivity(View view) {
        try {
            ArrayList<String> userList = new ArrayList<>();
            // A header is added only when there are entries. For example, user details
            // {"name":"A"} produce "HEADER:User Details\n" followed by "\nname\nA".
            if (SupportUtils.getUserDetails().size() > 0) {
                userList.add("HEADER:User Details\n");
            }
            for (Map.Entry<String, String> s : SupportUtils.getUserDetails().entrySet()) {
                userList.add("\n" + s.getKey() + "\n" + s.getValue());
            }
            ArrayList<String> devicelist = new ArrayList<>();
            if (SupportUtils.getDeviceDetails().size() > 0) {
                devicelist.add("HEADER:\nDevice Details\n");
            }
            for (Map.Entry<String, String> s : SupportUtils.getDeviceDetails().entrySet()) {
                devicelist.add("\n" + s.getKey() + "\n" + s.getValue());
            }
            // Device entries follow user entries in the single list passed to setDynInfo.
            userList.addAll(devicelist);
            SupportUtils.setDynInfo(userList);

            // Without a log file, the in-memory log lines are joined with one line each. With a
            // log file, the log text is set to empty.
            if (SupportUtils.getLogFile() == null) {
                StringBuilder logData = new StringBuilder();
                for (int i = 0; i < SupportUtils.getLogInfo().size(); i++) {
                    logData.append(SupportUtils.getLogInfo().get(i)).append("\n");
                }
                SupportUtils.setLogs(logData.toString());
            } else {
                SupportUtils.setLogs("");
            }

            Singleton.shakeForFeedbackEngine.checkAndDismissDialog();
            Bitmap bmp = ZAnalyticsScreenCapture.takeBitmapUnchecked(Utils.getCurrentActivity());
            PrefWrapper.clearBitmapPreference(Utils.getContext());
            // Saving reports failure by returning false rather than throwing, so a screenshot that
            // cannot be stored does not stop the activity from launching.
            PrefWrapper.setBitmapToPreference(bmp, Utils.getContext(), "bitmap", "sff");
            Intent intent = new Intent(Utils.getCurrentActivity(), SupportActivity.class);
            // SupportActivity receives source 0, type 0, and the canonical class name of the
            // current activity as screen.
            intent.putExtra("source", 0);
            intent.putExtra("type", 0);
            intent.putExtra("screen", Utils.getCurrentActivity().getClass().getCanonicalName());
            Utils.getCurrentActivity().startActivity(intent);
        } catch (Exception e) {
            Utils.printErrorLog(e);
        }
    }

    public void openShare(View view) {
        // The status callback is optional; when it is set, it is notified before the external
        // share screen opens.
        if (SupportModel.getInstance().supportStatus != null) {
            SupportModel.getInstance().supportStatus.onExternalAppOpen();
        }
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("image/jpeg");
        // The stream URI is built from the screenshot file path held by SupportUtils.
        i.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse(new File(SupportUtils.getScreenShotPath()).toString()));
        Utils.getCurrentActivity().startActivity(Intent.createChooser(i, "Share Image"));
    }

    public void disableDialog(View view) {
        Singleton.shakeForFeedbackEngine.disableBugObserverForever();
        Singleton.shakeForFeedbackEngine.checkAndDismissDialog();
    }
}
