package com.zoho.zanalytics;

import android.content.res.Configuration;

/**
 * Implements call backs when feedback has been successfully sent or if
 * sending feedback has failed.
 *
 * <p>eg: Toast can be shown as shown below if feedback is successfully sent or not
 * <pre>{@code
 * SupportStatus status = new SupportStatus() {
 *    @Override
 *    public void onFailure() {
 *        Toast.makeText(getApplicationContext(), "Feedback cannot be sent at the moment. Please retry later!", Toast.LENGTH_SHORT).show();
 *    }
 *
 *    @Override
 *    public void onSuccess() {
 *        Toast.makeText(getApplicationContext(), "Feedback successfully sent!", Toast.LENGTH_SHORT).show();
 *    }
 * };
 * }
 * </pre>
 * To send feedback directly without using BuilderActivity, pass the
 * callback listener as parameter to {@link SupportSDK#sendSupportTicket(SupportSDK.Type,
 * String, Boolean, Boolean, Boolean, SupportStatus, AttachmentStatus)}. eg:
 * <pre>{@code
 * SupportSDK.sendSupportTicket(Type.BUG,"Home button is not working.",true,true,false,
 * status, attachmentStatus);
 * }
 * </pre>
 * @see SupportSDK
 */
@SuppressWarnings("unused")
public abstract class SupportStatus
{
    /**
     * Called when Feedback cannot be sent
     */
    public abstract void onFailure();

    /**
     * Called when Feedback or bug is sent successfully
     */
    public abstract void onSuccess();

    /**
     * Called when Theme of Support Window is Changed.
     * @param newTheme {@link Configuration#UI_MODE_NIGHT_UNDEFINED} or {@link Configuration#UI_MODE_NIGHT_NO}
     *                 reset to normal mode, {@link Configuration#UI_MODE_NIGHT_YES} switches to dark mode.
     */
    public void onThemeChanged(int newTheme) {
        // UNDEFINED is treated the same as NO. Any other value does nothing.
        if(newTheme == Configuration.UI_MODE_NIGHT_NO || newTheme == Configuration.UI_MODE_NIGHT_UNDEFINED){
            ShakeForFeedback.resetToNormalMode();
        }else if(newTheme == Configuration.UI_MODE_NIGHT_YES){
            // Passes the library's own white, black and grey resources. The argument order is what
            // ShakeForFeedback expects.
            ShakeForFeedback.switchToDarkMode(R.color.janalytics_wite, R.color.janalytics_black,R.color.janalytics_grey);
        }
    }

    /**
     * Called when External Application(Camera) Opened
     */
    public void onExternalAppOpen() {
        Utils.printLog("External App Opened");
    }
}
