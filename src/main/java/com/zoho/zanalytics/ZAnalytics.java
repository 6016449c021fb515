package com.zoho.zanalytics;

import static com.zoho.zanalytics.SupportSDK.sendSupportTicket;
import static com.zoho.zanalytics.UInfoProcessor.allUInfo;
import static com.zoho.zanalytics.UInfoProcessor.getUInfo;
import static com.zoho.zanalytics.UInfoProcessor.processUserInfo;
import static com.zoho.zanalytics.Utils.getContext;
import static com.zoho.zanalytics.Utils.initAnalytics;
import static com.zoho.zanalytics.Utils.initAnalyticsWithDefaultsTurnedOff;
import static com.zoho.zanalytics.Utils.isMainThread;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import com.zoho.zanalytics.databinding.ZanalyticsUserConsentBinding;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ZAnalytics {

    private static AlertDialog alertDialog;
    private static User user;

    /**
     * <code>ZAnalytics.User</code> class holds all actions related to a user Firstly, create an instance of the class
     * and then perform the required user action on the instance provided as per requirement.
     */
    public static class User {
        /**
         * Default tracking types for a user.
         * <ul>
         * <li>{@link #ANONYMOUS}</li>
         * <li>{@link #WITH_ID}</li>
         * <li>{@link #DONT_TRACK}</li>
         * </ul>
         */
        public enum DefaultType {
            /**
             * This will be ANONYMOUS tracking setting.
             */
            ANONYMOUS,
            /**
             * This will be withId tracking setting.
             */
            WITH_ID,
            /**
             * This will be dont track setting.
             */
            DONT_TRACK,
        }

        private String emailId;
        private boolean isCurrent;

        private User() {
            this.isCurrent = true;
        }

        /**
         * Sets user email value for the instance of the User class.
         *
         * @param emailId : Emailid of the user
         */
        public User setEmailId(String emailId) throws Exception {
            // Validation uses the "mam" rule set. A failure throws and leaves the previously set
            // emailId unchanged.
            if (!Validator.INSTANCE.validate("mam", emailId)) {
                throw new Exception("Invalid User ID");
            }
            this.emailId = emailId;
            // This returns this instance, so chained calls act on the object whose email was set.
            return this;
        }

        /**
         * Bring back your DONT_TRACK user;
         */
        public void bringBackUser() {
            checkAndInitUInfo(isMainThread(), new UserTaskResult<Boolean>() {
                @Override
                public void onComplete(Boolean aBoolean) {
                    // Every stored record with a matching email is processed again with its own
                    // saved flags. When the email is null, the comparison is always false, so
                    // nothing happens.
                    for (UInfo uinfo : allUInfo) {
                        if (uinfo.getEmailId().equals(emailId)) {
                            processUserInfo(uinfo.getEmailId(), uinfo.isCurrent(), uinfo.getAnonymous(), uinfo.getDontSend(), uinfo.getSendCrash());
                        }
                    }
                }
            });
        }

        /**
         * Sets the user's tracking settings as per the given default type, without asking for consent.
         */
        public void setUserWithNoConsent(DefaultType type) {
            if (type == null) {
                throw new IllegalArgumentException("Type cannot be null");
            }
            // A blank or missing email makes this a silent no-op. The type check above still
            // throws first for null.
            if (emailId == null || emailId.trim().equals("")) {
                return;
            }
            checkAndInitUInfo(isMainThread(), new UserTaskResult<Boolean>() {
                @Override
                public void onComplete(Boolean aBoolean) {
                    String dontSend,anonymous,sendCrash;
                    if (type == DefaultType.WITH_ID) {
                        dontSend = "false";
                        anonymous = "false";
                        sendCrash = "true";
                    }
                    else if (type == DefaultType.ANONYMOUS) {
                        dontSend = "false";
                        anonymous = "true";
                        sendCrash = "true";
                    }
                    else{
                        dontSend = "true";
                        anonymous = "true";
                        sendCrash = "false";
                    }
                    processUserInfo(emailId, isCurrent,anonymous,dontSend,sendCrash);

                    // An opt-in task is queued only for the two tracking types. DONT_TRACK just
                    // stores the flags.
                    if (type == DefaultType.WITH_ID || type == DefaultType.ANONYMOUS) {
                        Singleton.engine.submitTask(LPRunner.USER_OPT_IN_OR_OUT);
                    }
                }
            });
        }


        /**
         * shows an informative dialog for the user and asks for opt-in settings. Method will prompt user's consent only if email id is not already set.
         */
        public void openUserConsentReview(Activity activity, @StyleRes final int userConsentReviewTheme, @StyleRes final int consentThemeForZAnalyticsSettings) {
            openUserConsentReview(activity, userConsentReviewTheme, consentThemeForZAnalyticsSettings, null);
        }

        /**
         * shows an informative dialog for the user and asks for opt-in settings. Method will prompt user's consent only if email id is not already set.
         *
         * @param userConsentReview prompts you to get result in callback.
         */
        public void openUserConsentReview(Activity activity, @StyleRes final int userConsentReviewTheme, @StyleRes final int consentThemeForZAnalyticsSettings, UserConsentReview userConsentReview) {
            if (activity == null) {
                throw new IllegalArgumentException("activity cannot be null");
            }
            if (emailId == null || emailId.trim().equals("")) {
                return;
            }
            // The dialog can only be built on the main thread, so calls from other threads are
            // silently ignored.
            if (!isMainThread()) {
                return;
            }
            // A weak reference keeps the queued callback from holding the activity alive. If the
            // activity has been collected by the time stored records load, nothing is shown.
            WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);
            checkAndInitUInfo(isMainThread(), new UserTaskResult<Boolean>() {
                @Override
                public void onComplete(Boolean aBoolean) {
                    UInfo userWithGivenId = null;
                    for (UInfo uinfo : allUInfo) {
                        if (uinfo.getEmailId().equals(emailId)) {
                            userWithGivenId = uinfo;
                            break;
                        }
                    }
                    // A stored record for this email counts as earlier consent. Its saved settings
                    // are reapplied and no dialog is shown.
                    if (userWithGivenId != null) {
                        processUserInfo(userWithGivenId.getEmailId(), userWithGivenId.isCurrent(), userWithGivenId.getAnonymous(), userWithGivenId.getDontSend(),userWithGivenId.getSendCrash());
                        if (userConsentReview!=null) {
                            userConsentReview.onAlreadyGrantedConsent();
                        }
                    }
                    else{
                        Activity context = activityWeakReference.get();
                        if(context==null)return;
                        // Before the dialog appears, the new user is recorded as anonymous with
                        // sending and crash reports on, and opt-in is queued. The review button
                        // only opens settings; it does not set these flags.
                        processUserInfo(emailId, isCurrent, "true", "false",  "true");
                        Singleton.engine.submitTask(LPRunner.USER_OPT_IN_OR_OUT);

                        AlertDialog.Builder builder;
                        if (userConsentReviewTheme != 0) {
                            builder = new AlertDialog.Builder(context, userConsentReviewTheme);
                        } else {
                            builder = new AlertDialog.Builder(context);
                        }

                        builder.setCancelable(false);

                        // The layout is inflated from the SDK's stored context rather than the
                        // activity, so the activity theme does not style the inflated views. Theme
                        // colours are applied by hand below.
                        ZanalyticsUserConsentBinding componentConfigBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.zanalytics_user_consent, null, false);
                        componentConfigBinding.setDialogVar(new UserConsentModel());

                        if (userConsentReviewTheme != 0) {
                            Resources.Theme theme = new ContextThemeWrapper(context.getBaseContext(), userConsentReviewTheme).getTheme();
                            TypedValue colorPrimaryVal = new TypedValue();
                            theme.resolveAttribute(R.attr.colorPrimary, colorPrimaryVal, true);

                            // A value of -1 means no custom image was set. Only the default image
                            // is tinted with the theme's colorPrimary, and custom drawables keep
                            // their own colours.
                            if(Singleton.engine.userConsentImageDrawable == -1){
                                componentConfigBinding.privacyImage.setColorFilter(colorPrimaryVal.data);
                            }
                            if (Singleton.engine.logoImage == -1) {
                                componentConfigBinding.logoImage.setColorFilter(colorPrimaryVal.data);
                            }

                            TypedValue colorAccentVal = new TypedValue();
                            theme.resolveAttribute(R.attr.colorAccent, colorAccentVal, true);

                        }

                        if (Singleton.engine.userConsentTypeface != null){
                            componentConfigBinding.userConsentTitle.setTypeface(Singleton.engine.userConsentTypeface);
                            componentConfigBinding.userConsentDescription.setTypeface(Singleton.engine.userConsentTypeface);
                        }
                        // -1 marks an unset colour resource; any other value must be a valid
                        // colour resource id, or getColor throws.
                        if (Singleton.engine.userConsentTextTitleColorRes != -1){
                            componentConfigBinding.userConsentTitle.setTextColor(context.getResources().getColor(Singleton.engine.userConsentTextTitleColorRes));
                        }
                        if (Singleton.engine.userConsentTextDescColorRes != -1){
                            componentConfigBinding.userConsentDescription.setTextColor(context.getResources().getColor(Singleton.engine.userConsentTextDescColorRes));
                        }

                        builder.setView(componentConfigBinding.getRoot());
                        builder.setPositiveButton(R.string.zanalytics_privacy_onboarding_button_title_reviewprivacy, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(userConsentReview!= null){
                                    userConsentReview.onReviewButtonClicked();
                                }
                                else{
                                    // Without a review callback, the settings screen opens with
                                    // the second theme argument.
                                    openSettings(context,consentThemeForZAnalyticsSettings);
                                }
                            }
                        });
                        // Only one consent dialog is kept in the shared static field. A dialog
                        // still showing is dismissed before the new one replaces it.
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        alertDialog = builder.create();
                        // A failure to show, for instance when the activity's window is already
                        // gone, is swallowed and leaves the user's stored flags as set above.
                        try {
                            alertDialog.show();
                        } catch (Exception e) {
                        }

                    }
                }
            });
        }

        /**
         * starts alert dialog for the user and asks for opt-in settings. Method will prompt user's consent only if email id is not already set.
         * <p>
         * Set of three opt-in control is strictly followed by this method. Once the opt-in control is granted for the user id, the same setting will be continued for all the repeated sessions. If the responses for all the three opt-in controls require updation, then method removeUser() has to be called to delete the user settings from the records.
         */
        public void setUser(Activity activity, @StyleRes final int alertDialogTheme, final UserConsentInterface userConsentInterface) {
            if (activity == null) {
                throw new IllegalArgumentException("activity cannot be null");
            }
            if (!isMainThread()) {
                return;
            }
            if (emailId == null || emailId.trim().equals("")) {
                return;
            }
            WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);
            checkAndInitUInfo(isMainThread(), new UserTaskResult<Boolean>() {
                @Override
                public void onComplete(Boolean aBoolean) {
                    UInfo userWithGivenId = null;
                    for (UInfo uinfo : allUInfo) {
                        if (uinfo.getEmailId().equals(emailId)) {
                            userWithGivenId = uinfo;
                            break;
                        }
                    }
                    // Settings already stored for this email are reapplied and no prompt appears.
                    // Changing them requires removeUser() first.
                    if (userWithGivenId != null) {
                        processUserInfo(userWithGivenId.getEmailId(), userWithGivenId.isCurrent(), userWithGivenId.getAnonymous(), userWithGivenId.getDontSend(),userWithGivenId.getSendCrash());
                        return;
                    }
                    Activity context = activityWeakReference.get();
                    if(context==null)return;
                    // The theme is passed straight through here, unlike openUserConsentReview,
                    // which checks for 0.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context,alertDialogTheme);
                    builder.setTitle(context.getString(R.string.zanalytics_user_permission_title));
                    builder.setCancelable(false);
                    builder.setMessage(context.getString(R.string.zanalytics_user_permission_desc));
                    builder.setPositiveButton(context.getString(R.string.zanalytics_user_permission_opt1), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Arguments after isCurrent are anonymous, dontSend, sendCrash. Here
                            // that means tracking with the id, sending on, and crash reports on.
                            processUserInfo(emailId, isCurrent, "false", "false",  "true");
                            Singleton.engine.submitTask(LPRunner.USER_OPT_IN_OR_OUT);
                            if (userConsentInterface != null) {
                                userConsentInterface.includePersonalData();
                            }
                        }
                    });
                    builder.setNegativeButton(context.getString(R.string.zanalytics_user_permission_opt2), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            processUserInfo(emailId, isCurrent,"true","false", "true");
                            Singleton.engine.submitTask(LPRunner.USER_OPT_IN_OR_OUT);
                            if (userConsentInterface != null) {
                                userConsentInterface.shareAnonymously();
                            }
                        }
                    });
                    builder.setNeutralButton(context.getString(R.string.zanalytics_user_permission_opt3), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // "Don't send" turns off sending and crash reports and queues no
                            // opt-in task.
                            processUserInfo(emailId, isCurrent, "true","true",  "false");
                            if (userConsentInterface != null) {
                                userConsentInterface.dontSend();
                            }
                        }
                    });
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    alertDialog = builder.create();
                    // This show() call, unlike the one in openUserConsentReview, is not wrapped,
                    // so a failure here reaches the caller's main thread.
                    alertDialog.show();

                }
            });
        }

        /**
         * removes required user's all data from the local storage of the device.
         */
        public void removeUser() {
            if (emailId == null || emailId.trim().equals("")) {
                return;
            }
            UInfoProcessor.removeUser(emailId);
        }

        /**
         * checks if user is tracked anonymously
         *
         * @return boolean false reporting user is tracked with id
         * @throws IllegalAccessException : if provided userId is not found
         */
        public boolean isUserTrackedAnonymously(String userId) throws IllegalAccessException {
            // A null or empty id returns false rather than throwing. Only a non-empty id with no
            // stored anonymity throws.
            if(userId==null || userId.isEmpty()){
                return false;
            }
            String anonymity = DataWrapper.getAnonymity(userId);
            if(anonymity == null)throw new IllegalAccessException("No such user found");
            return anonymity.equals("true");
        }

        public void isUserTrackedAnonymously(final String emailId, final UserTaskResult<Boolean> result){
            if (emailId == null || emailId.isEmpty()) {
                // A null or empty id delivers null at once, on the calling thread.
                result.onComplete(null);
                return;
            }
            // On the main thread the lookup runs on the engine's task runner and the answer
            // returns through the main looper. Null means the user was not found.
            if (isMainThread()) {
                final UserResultsHandler<Boolean> handler = new UserResultsHandler<>(Looper.getMainLooper(), result);
                Singleton.engine.submitTask(new Runnable() {
                    @Override
                    public void run() {
                        String anonymity = DataWrapper.getAnonymity(emailId);
                        Message msg = new Message();
                        msg.arg1 = 1;
                        if (anonymity!=null) {
                            msg.obj =anonymity.equals("true");
                        }
                        else msg.obj = null;
                        handler.sendMessage(msg);
                    }
                });
            }
            else{
                String anonymity = DataWrapper.getAnonymity(emailId);
                if(anonymity == null) result.onComplete(null);
                else
                result.onComplete(anonymity.equals("true"));
            }
        }

        /**
         * @return email id of the current user, or null if there is none.
         */
        public String getCurrentUserEmail() {
            // This is synchronous and reads only records already loaded. Before they are loaded it
            // can return null even if a user exists; the callback overload waits for loading.
            if (BasicInfo.getUInfo() != null) {
                return BasicInfo.getUInfo().getEmailId();
            }
            return null;
        }

        public void getCurrentUserEmail(final UserTaskResult<String> userId){
            checkAndInitUInfo(isMainThread(), new UserTaskResult<Boolean>() {
                @Override
                public void onComplete(Boolean aBoolean) {
                    if (BasicInfo.getUInfo() != null) {
                        userId.onComplete(BasicInfo.getUInfo().getEmailId());
                    }
                    else{
                        userId.onComplete(null);
                    }
                }
            });
        }

        /**
         * User will be tracked anonymously
         */
        public void trackAnonymously() {
            // Without an initialised context the call is dropped. Only the anonymity flag changes,
            // and the current send and crash settings are kept.
            if(Utils.getContext() == null)return;
            checkAndInitUInfo(isMainThread(), new UserTaskResult<Boolean>() {
                @Override
                public void onComplete(Boolean aBoolean) {
                    if (getUInfo() != null) {
                        processUserInfo(getUInfo().getEmailId(), true, "true", getUInfo().getDontSend(), getUInfo().getSendCrash());
                        if (Singleton.engine != null) {
                            Singleton.engine.submitTask(LPRunner.USER_OPT_IN_OR_OUT);
                        }
                    }
                }
            });
        }

        /**
         * User will be tracked with the email ID
         */
        public void trackWithEmailId() {
            if(Utils.getContext() == null)return;
            checkAndInitUInfo(isMainThread(), new UserTaskResult<Boolean>() {
                @Override
                public void onComplete(Boolean aBoolean) {
                    if (getUInfo() != null) {
                        processUserInfo(getUInfo().getEmailId(), true, "false", getUInfo().getDontSend(), getUInfo().getSendCrash());
                        if (Singleton.engine != null) {
                            Singleton.engine.submitTask(LPRunner.USER_OPT_IN_OR_OUT);
                        }
                    }
                }
            });
        }
    }

    /**
     * Helps to initiate all the primary ZAnalytics functionalities.
     * <p>
     * Call this method inside onCreate() of your Application class to start initializing
     */
    public static void init(Application app) throws Exception {
        initAnalytics(app);
    }

    /**
     * Helps to initiate all the primary ZAnalytics functionalities with modes turned off.
     * <p>
     * Call this method inside onCreate() of your Application class to start initializing
     */
    public static void initWithDefaultsTurnedOff(Application app) throws Exception {
        initAnalyticsWithDefaultsTurnedOff(app);
    }

    /**
     * Variable for crash consent dialog
     */
    public interface CrashConsentInterface {
        void sendNow();

        void notNow();

        void dontAsk();
    }

    /**
     * Variables for user consent dialog
     */
    public interface UserConsentInterface {
        void includePersonalData();

        void shareAnonymously();

        void dontSend();
    }

    /**
     * Variables for user consent review
     */
    public interface UserConsentReview {

        //when the user has already given consent
        void onAlreadyGrantedConsent();

        //when user is shown the dialog and in turn we open user consent settings page
        void onReviewButtonClicked();
    }

    /**
     * Callback delivering the result of an asynchronous user task.
     *
     * @param <T> type of the result
     */
    public interface UserTaskResult<T> {
        void onComplete(T result);
    }

    /**
     * Creates a new instance of User class, stores it and returns it to do the further user related activities.
     *
     * @return instance of User class <code>User</code>
     */
    public static User getUserInstance() {
        // Each call replaces the shared static user.
        return user = new User();
    }

    /*
    Common function to check if the offline uinfo has been loaded.
    If yes then the flag is updated as true or else the processing is performed
    */
    private static void checkAndInitUInfo(boolean onMainLooper, final UserTaskResult<Boolean> result) {
        // If the cached user records are already loaded, the callback runs at once on the calling
        // thread. This holds even when that is the main thread, so callers must not assume the
        // callback runs later.
        if (UInfoProcessor.isUInfoInitialized.get()) {
            result.onComplete(true);
            return;
        }
        // On the main thread, loading is moved to the engine's task runner and the result is
        // posted back to the main looper. The callback then runs on the main thread after
        // setUInfoOnInit has finished.
        if (onMainLooper) {
            Singleton.engine.submitTask(new Runnable() {
                @Override
                public void run() {
                    UInfoProcessor.setUInfoOnInit();
                    UserResultsHandler<Boolean> handler = new UserResultsHandler<>(Looper.getMainLooper(), result);
                    Message msg = new Message();
                    // arg1 must be 1 for UserResultsHandler to pass msg.obj through; any other
                    // value delivers null.
                    msg.arg1 = 1;
                    msg.obj = true;
                    handler.sendMessage(msg);
                }
            });
        } else {
            UInfoProcessor.setUInfoOnInit();
            result.onComplete(true);
        }
    }

    /**
     * Returns ZAnalyticsUser object for the given user id
     *
     * @param userId user Id
     * @return details of the user with the given id
     */
    public static ZAnalyticsUser getUserDetails(final String userId) {
        // Only the in-memory records are scanned here, without waiting for them to load. An id not
        // found there falls back to a direct storage lookup, which may return null.
        if (userId == null || userId.isEmpty()) {
            throw new IllegalArgumentException("EmailId cannot be null");
        }
        ZAnalyticsUser zAnalyticsUser = new ZAnalyticsUser();
        for(UInfo u : allUInfo){
            if(u.getEmailId().equals(userId)) {
                zAnalyticsUser.setEmailId(u.getEmailId());
                zAnalyticsUser.setIsPfx(u.getIsPfx());
                zAnalyticsUser.setDclPfx(u.getDclPfx());
                zAnalyticsUser.setDclBd(u.getDclBd());
                zAnalyticsUser.setCrashReportingEnabled(Boolean.parseBoolean(u.getSendCrash()));
                zAnalyticsUser.setTrackingAnonymously(Boolean.parseBoolean(u.getAnonymous()));
                // Usage stats are stored inverted as dontSend, so "false" means enabled.
                zAnalyticsUser.setUsageStatsEnabled(!Boolean.parseBoolean(u.getDontSend()));
                return zAnalyticsUser;
            }
        }

        zAnalyticsUser = DataWrapper.getUserByEmail(userId);
        return zAnalyticsUser;
    }

    /**
     * @param userId     user id
     * @param userResult interface to return
     */
    public static void getUserDetails(final String userId, UserTaskResult<ZAnalyticsUser> userResult) {
        if (userId == null || userId.isEmpty()) {
            userResult.onComplete(null);
            return;
        }
        // Already-built details are returned at once; storage is queried only when this returns
        // null.
        ZAnalyticsUser zAnalyticsUser = UInfoProcessor.buildZAUserFor(userId);
        if(zAnalyticsUser!=null){
            userResult.onComplete(zAnalyticsUser);
            return;
        }
        if (isMainThread()) {
            final UserResultsHandler<ZAnalyticsUser> handler = new UserResultsHandler<>(Looper.getMainLooper(), userResult);
            Singleton.engine.submitTask(new Runnable() {
                @Override
                public void run() {
                    ZAnalyticsUser zAnalyticsUser = DataWrapper.getUserByEmail(userId);
                    Message msg = new Message();
                    msg.obj = zAnalyticsUser;
                    msg.arg1 = 1;
                    handler.sendMessage(msg);
                }
            });
        } else {
            zAnalyticsUser = DataWrapper.getUserByEmail(userId);
            userResult.onComplete(zAnalyticsUser);
        }
    }

    /**
     * Delivers the result carried by a message to the given callback.
     *
     * @param <T> T can be any value
     */
    private static class UserResultsHandler<T> extends Handler {

        private UserTaskResult<T> userTaskResult;

        public UserResultsHandler(@NonNull Looper looper, UserTaskResult<T> userTaskResult) {
            super(looper);
            this.userTaskResult = userTaskResult;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (userTaskResult != null) {
                // Senders mark a real result with arg1 == 1. Without that mark the callback
                // receives null, even if obj is set. The cast is unchecked, so obj must match the
                // handler's type T.
                if (msg.arg1 == 1) {
                    userTaskResult.onComplete((T) msg.obj);
                } else {
                    userTaskResult.onComplete(null);
                }
            }
        }
    }

    /**
     * removes the current user from cache
     */
    public static void removeCurrentUser() {
        // A fresh User is used to read the current email, and another is used to remove it. A
        // failed email validation is swallowed, and then nothing is removed.
        getUserInstance().getCurrentUserEmail(new UserTaskResult<String>() {
            @Override
            public void onComplete(String s) {
                if (s != null && !s.isEmpty()) {
                    try {
                        getUserInstance().setEmailId(s).removeUser();
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * <p>Sets given custom properties to the ZAnalytics. <br>
     * The properties are ignored if their string form is longer than 10000 characters or if validation fails.</p>
     *
     * @param customProperties custom properties
     */
    public static void setCustomProperties(JSONObject customProperties) {
        // Rejects when the JSON text form exceeds 10000 characters, e.g. a 10001-character object
        // is dropped and the previous properties stay in place. A null argument throws here,
        // because toString() is called on it before any check.
        if (customProperties.toString().length() > 10000) {
            Utils.printLog("Custom Property limit exceeded.");
            return;
        }
        // The properties are refused when validateCustomProperties returns true, so that call's
        // true result means the set failed validation. Only an object that passes both checks
        // replaces BasicInfo.customProperties.
        if (Validator.INSTANCE.validateCustomProperties(customProperties)) {
            Utils.printLog("Invalid Custom Property Set");
            return;
        }
        BasicInfo.customProperties = customProperties;
    }

    /**
     * <p>Sets interval between calls to ZA servers.</p>
     * <p>Default time is <b>25000 mills</b></p>
     * <p>Acceptable values should be between 20000 mills to 60000 mills; other values fall back to the default.</p>
     *
     * @param timeInMills time in millis
     */
    public static void setSyncInterval(long timeInMills) {
        // The range is inclusive on both ends, so 20000 and 60000 are stored as given. Anything
        // outside it, such as 10000 or 90000, stores 25000 rather than leaving the previous value.
        if (timeInMills >= 20000 && timeInMills <= 60000) {
            PrefWrapper.setData(timeInMills, "inappsyncinterval");
        } else {
            PrefWrapper.setData(25000L, "inappsyncinterval");
        }
    }

    /**
     * Disables the ZAnalytics alert dialog which shows ZANALYTICS is in debug mode.
     */
    public static void dontShowModeAlert() {
        if (Singleton.engine != null) {
            Singleton.strokes.dontShowPrompt = true;
        }
    }

    /**
     * For usage in case you want to create custom User-Agent. The default ZAnalytics SDK processing is overridden and the given one is applied in-place.
     *
     * @param userAgent user agent to use
     */
    public static void overrideUserAgent(String userAgent) {
        if (Singleton.engine != null) {
            Singleton.engine.overridedUserAgent = userAgent;
        }
    }

    /**
     * ZAnalytics - do automatic locale adjustments based on the language code provided.
     *
     * @param languageCode language code
     */
    public static void setLanguageCode(String languageCode) {
        if (Singleton.engine != null) {
            Singleton.engine.languageCode = languageCode;
        }
    }

    /**
     * ZAnalytics - do automatic locale adjustments based on the language code provided.
     *
     * @param languageCode language code
     */
    public static void setLanguageAndCountryCode(String languageCode, String countryCode) {
        if (Singleton.engine != null) {
            Singleton.engine.languageCode = languageCode;
            Singleton.engine.countryCode = countryCode;
        }
    }


    /**
     * UI Control for user to interact with opt-ins that are given by them.
     * You can opt in or out of users from the functionality/utility which this SDK provides.
     *
     * @param activity Context of the App
     */
    public static void openSettings(Activity activity) {
        activity.startActivity(new Intent(activity, ZAnalyticsSettings.class));
    }

    /**
     * UI Control for user to interact with opt-ins that are given by them.
     * You can opt in or out of users from the functionality/utility which this SDK provides.
     *
     * @param activity Context of the App.
     * @param theme    Theme of the settings screen
     */
    public static void openSettings(Activity activity, int theme) {
        Intent intent = new Intent(activity, ZAnalyticsSettings.class);
        intent.putExtra("theme", theme);
        activity.startActivity(intent);
    }

    /**
     * It opens an Alert Dialog to send crash for the last session in which the application has been crashed. Important- Once the dialog is shown, the last crash is marked as reported even if the dialog is ignored.
     *
     * @param activityToUise  Provide context of the activity so as to generate a dialog.
     * @param alertDialogTheme Theme of the alert dialog
     * @param crashConsentInterface interface for getting callbacks of alert
     */
    public static void showLastSessionCrashedDialog(final Activity activityToUise, @StyleRes final int alertDialogTheme, final CrashConsentInterface crashConsentInterface) {
        if(activityToUise == null) throw new IllegalArgumentException("activity cannot be null");
        // The dialog appears at most once per recorded crash, and only when crash reporting is
        // off, crash info exists, and "don't ask" has not been chosen.
        if (PrefWrapper.isLastCrashReported(activityToUise)) {
            return;
        }
        final String lastCrashInfo = PrefWrapper.getLastCrashInfo(activityToUise);
        final String lastCrashTrace = PrefWrapper.getLastCrashTrace(activityToUise);
        if (!getCrashReportingStatusForCurrentUser() && lastCrashInfo != null) {
            if (PrefWrapper.crashDontAskConsent()) return;
            // The crash is marked as reported before the dialog shows, so ignoring, cancelling or
            // failing the dialog still counts as reported.
            PrefWrapper.setBooleanPreferences(activityToUise, "isLastCrashReported", true, "JProxyHandsetId");
            AlertDialog.Builder builder = new AlertDialog.Builder(activityToUise, alertDialogTheme);
            ContextWrapper contextWrapper = LocalizedContextWrapper.wrap(activityToUise);
            builder.setTitle(String.format(contextWrapper.getString(R.string.zanalytics_crash_consent_title), Utils.getAppName()));

            builder.setMessage(contextWrapper.getString(R.string.zanalytics_crash_consent_desc));
            
            builder.setCancelable(false);

            builder.setPositiveButton(contextWrapper.getString(R.string.zanalytics_crash_consent_opt1), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // A malformed stored crash info string fails the JSON parse. The send is
                        // then skipped silently, but sendNow is still called.
                        new SyncManager.CrashSendThread(lastCrashTrace, new JSONObject(lastCrashInfo)).start();
                    } catch (Exception e) {
                    }
                    if(crashConsentInterface!=null) crashConsentInterface.sendNow();
                }
            });
            builder.setNegativeButton(contextWrapper.getString(R.string.zanalytics_crash_consent_opt2), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(crashConsentInterface!=null) crashConsentInterface.notNow();
                }
            });
            builder.setNeutralButton(contextWrapper.getString(R.string.zanalytics_crash_consent_opt3), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Choosing "don't ask" stops all later prompts through the check on
                    // crashDontAskConsent above.
                    PrefWrapper.setData(true, "dont_ask_crash_consent");
                    if(crashConsentInterface!=null)crashConsentInterface.dontAsk();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * fetches crash reporting status of the user - Synchronous
     * @return Boolean true if it is enabled, else false
     */
    public static boolean getCrashReportingStatusForCurrentUser(){
        // Crash consent belongs to the current user when one is loaded. Otherwise the device-wide
        // default is used.
        if(BasicInfo.getUInfo()!=null){
            return BasicInfo.getUInfo().getSendCrash().equals("true");
        }
        return PrefWrapper.sendCrashAlone();
    }

    /**
     * fetches crash reporting status of the user
     * @param userTaskResult receives true if it is enabled, else false
     */
    public static void getCrashReportingStatusForCurrentUser(final UserTaskResult<Boolean> userTaskResult){
        checkAndInitUInfo(isMainThread(), new UserTaskResult<Boolean>() {
            @Override
            public void onComplete(Boolean aBoolean) {
                if(BasicInfo.getUInfo()!=null) {
                    userTaskResult.onComplete(BasicInfo.getUInfo().getSendCrash().equals("true"));
                }
                else{
                    userTaskResult.onComplete(PrefWrapper.sendCrashAlone());
                }
            }
        });
    }

    /**
     * Report crash for the current user.
     */
    public static void reportCrashForCurrentUser(){
        if(Utils.getContext() == null)return;
        checkAndInitUInfo(isMainThread(), new UserTaskResult<Boolean>() {
            @Override
            public void onComplete(Boolean aBoolean) {
                if(getUInfo()!=null) {
                    // A user has crash consent set individually. Without one, the device-level
                    // default in "default_send_crash_alone" is updated instead.
                    processUserInfo(getUInfo().getEmailId(), true, getUInfo().getAnonymous(), getUInfo().getDontSend(), "true");
                }
                else {
                    PrefWrapper.setData(true, "default_send_crash_alone");
                }
            }
        });
    }

    /**
     * Do not report crash for the current user.
     */
    public static void dontReportCrashForCurrentUser(){
        if(Utils.getContext() == null)return;
        checkAndInitUInfo(isMainThread(), new UserTaskResult<Boolean>() {
            @Override
            public void onComplete(Boolean aBoolean) {
                if(getUInfo()!= null) {
                    processUserInfo(getUInfo().getEmailId(), true, getUInfo().getAnonymous(), getUInfo().getDontSend(), "false");
                }
                else {
                    PrefWrapper.setData(false, "default_send_crash_alone");
                }
            }
        });
    }

    /**
     * disables all ZAnalytics features.
     *
     * @param application Application
     */
    public static void disable(final Application application) {
        if(Utils.getContext() == null)return;
        checkAndInitUInfo(isMainThread(), new UserTaskResult<Boolean>() {
            @Override
            public void onComplete(Boolean aBoolean) {
                if(getUInfo()!=null) {
                    // The current user's dontSend flag is written only when it would change.
                    // Without a user, the device-level "is_enabled" preference stores the state
                    // instead. The engine is disabled in both cases.
                    if(!getUInfo().getDontSend().equals("true")){
                        processUserInfo(getUInfo().getEmailId(), true, getUInfo().getAnonymous(), "true", getUInfo().getSendCrash());
                    }
                }
                else {
                    PrefWrapper.setData(false, "is_enabled");
                }
                if (Singleton.engine != null) {
                    Singleton.engine.setEnabled(application,false);
                }
            }
        });
    }

    /**
     * enables all ZAnalytics features.
     *
     * @param application Application
     */
    public static void enable(final Application application) {
        if(Utils.getContext() == null)return;
        checkAndInitUInfo(isMainThread(), new UserTaskResult<Boolean>() {
            @Override
            public void onComplete(Boolean aBoolean) {
                if(getUInfo()!=null) {
                    // This mirrors disable(): it clears dontSend only if set, or falls back to the
                    // "is_enabled" preference.
                    if(getUInfo().getDontSend().equals("true")){
                        processUserInfo(getUInfo().getEmailId(), true, getUInfo().getAnonymous(), "false", getUInfo().getSendCrash());
                    }
                }
                else {
                    PrefWrapper.setData(true, "is_enabled");
                }
                if (Singleton.engine != null) {
                    Singleton.engine.setEnabled(application, true);
                }
            }
        });
    }

    /**
     * synchronously returns the current enable status of ZAnalytics SDK
     * @return boolean ZEnabled
     */
    public static boolean isEnabled() {
        // Any failure, including the user records not yet being loaded, reports the SDK as
        // disabled rather than throwing.
        try{
            if(Utils.getContext() == null)return false;
            if(getUInfo() != null){
                return getUInfo().getDontSend().equals("false");
            }
            else return PrefWrapper.getData("is_enabled");
        }
        catch (Exception e){
            return false;
        }
    }

    /**
     * It fetches ZAnalytics enabled status.
     * <br> Returns TRUE if the current user has opted in. Else FALSE
     * @param taskResult taskResult
     */
    public static void isEnabled(final UserTaskResult<Boolean> taskResult) {
        if(Utils.getContext() == null){
            taskResult.onComplete(false);
            return;
        }
        checkAndInitUInfo(isMainThread(), new UserTaskResult<Boolean>() {
            @Override
            public void onComplete(Boolean aBoolean) {
                // Enabled means the current user's dontSend is exactly "false". Without a user,
                // the stored "is_enabled" preference decides.
                if(getUInfo()!= null) taskResult.onComplete(getUInfo().getDontSend().equals("false"));
                else taskResult.onComplete(PrefWrapper.getData("is_enabled"));
            }
        });
    }

    /**
     * This method will return the crash information of the last session.
     *
     * @param context Context of the file
     * @return return String of the crash information
     */
    public static String getLastCrashInfo(Context context) {
        return PrefWrapper.getLastCrashInfo(context);
    }

    /**
     * This method will return the stack trace of exception in the last session
     *
     * @return return String of the stack trace.
     */
    public static String getLastCrashTrace(Context context) {
        return PrefWrapper.getLastCrashTrace(context);
    }

    /**
     * This method will replace default user consent information image
     *
     * @param drawable drawable
     */
    public static void setUserConsentImage(@DrawableRes int drawable) {
        if (Singleton.engine != null) {
            Singleton.engine.userConsentImageDrawable = drawable;
        }
    }

    /**
     * This method will replace the default logo of the user consent information activity
     *
     * @param drawable drawable res
     */
    public static void setLogoImage(@DrawableRes int drawable) {
        if (Singleton.engine != null) {
            Singleton.engine.logoImage = drawable;
        }
    }

    /**
     * Change the title color of the privacy alert.
     * For eg: R.color.white
     *
     * @param colorRes color resource id
     */
    public static void setUserConsentTextTitleColor(@ColorRes int colorRes) {
        if (Singleton.engine != null) {
            Singleton.engine.userConsentTextTitleColorRes = colorRes;
        }
    }


    /**
     * Change the description color of the privacy alert.
     * For eg: R.color.light_gray
     *
     * @param colorRes color resource id
     */
    public static void setUserConsentTextDescColor(@ColorRes int colorRes) {
        if (Singleton.engine != null) {
            Singleton.engine.userConsentTextDescColorRes = colorRes;
        }
    }

    /**
     * Change Typeface of the privacy alert to custom typeface.
     *
     * @param typeface custom typeface
     */
    public static void setTypefaceForUserConsent(Typeface typeface) {
        if (Singleton.engine != null) {
            Singleton.engine.userConsentTypeface = typeface;
        }
    }

    /**
     * Use this method to send an error report without the scope of attachments and call stack.
     *
     * @param description    Description of the error which the user is facing.
     * @param canCall        if user uses his contact information for support call.
     * @param canEmail       if user uses his contact information for email ticket.
     * @param appSupportStat support status callback.
     * @throws Exception throws error
     */
    @SuppressLint("MissingPermission")
    public static void sendReport(String description, Boolean canCall, Boolean canEmail, SupportStatus appSupportStat) throws Exception {
        // Log use is always allowed in this overload. Use the five-argument overload to control
        // it.
        sendSupportTicket(SupportSDK.Type.REPORT, description, canCall, canEmail, true, appSupportStat, null);
    }


    /**
     * Use this method to send an error report without the call stack.
     *
     * @param description     Description of the error which the user is facing.
     * @param canCall         if user uses his contact information for support call.
     * @param canEmail        if user uses his contact information for email ticket.
     * @param canAppUseLogs   if user uses his logs.
     * @param appAppSupptStat support status callback.
     * @throws Exception throws error
     */
    @SuppressLint("MissingPermission")
    public static void sendReport(String description, Boolean canCall, Boolean canEmail, Boolean canAppUseLogs, SupportStatus appAppSupptStat) throws Exception {
        sendSupportTicket(SupportSDK.Type.REPORT, description, canCall, canEmail, canAppUseLogs, appAppSupptStat, null);
    }
}
