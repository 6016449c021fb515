package com.zoho.zanalytics;

import android.app.Application;
import android.graphics.Rect;
import android.hardware.SensorManager;
import android.net.Uri;

import com.zoho.zanalytics.corePackage.EngineFailure;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This SDK is implemented by the Client to call feeds
 *
 */
public class ShakeForFeedback {
    /**
     * Call this method in onCreate() of the Application class to launch Feeds Activity using shake gesture
     *
     * @param       application  The application context
     */
    public static void init(Application application) throws Exception{
        // Creates and starts the engine only once; later calls do nothing while it exists.
        try{
            if(Singleton.shakeForFeedbackEngine==null){
                ShakeForFeedbackEngine.createEngine();
                ShakeForFeedbackStrokes.createStrokes();
                Singleton.shakeForFeedbackEngine.startEngine(application, Singleton.feedbackStrokes);
            }
        }catch (Exception e){
            SupportUtils.printErrorLog(e);
            // Any setup error is logged and rethrown as EngineFailure.
            throw new EngineFailure("Error while initializing shakeforfeedback");
        }
    }

    /**
     * Call this method in onCreate() of the Application class to launch Feeds Activity using shake gesture
     *
     * @param       application  The application context
     * @param       supportStatus SupportStatus to send support status
     */
    public static void init(Application application, SupportStatus supportStatus) throws Exception{
        try{
            if(Singleton.shakeForFeedbackEngine==null){
                ShakeForFeedbackEngine.createEngine();
                ShakeForFeedbackStrokes.createStrokes();
                // The callback is set before startEngine so it is there once the engine runs.
                Singleton.shakeForFeedbackEngine.supportStatus = supportStatus;
                Singleton.shakeForFeedbackEngine.startEngine(application, Singleton.feedbackStrokes);
            }
        }catch (Exception e){
            SupportUtils.printErrorLog(e);
            throw new EngineFailure("Error while initializing shakeforfeedback");
        }
    }

    /**
     * Call this method if you want to set your custom shake threshold
     *
     * @param       threshold the threshold is a float value
     */
    public static void setShakeThreshold(float threshold){
        // Throws NullPointerException if init has not created the engine.
        if(Singleton.shakeForFeedbackEngine.mShakeDetector != null) {
            ShakeDetector.thresholdForShake = threshold;
        }
    }

    /**
     * Call this method if you want to set your custom shake count
     *
     * @param       count the count is an integer value
     */
    public static void setShakeCount(int count){
        if(Singleton.shakeForFeedbackEngine.mShakeDetector != null) {
            ShakeDetector.shakeCount = count;
        }
    }

    /**
     * Call this method to enable Shake to Feedback
     */
    public static void switchOn(){
        try{
            if(Singleton.shakeForFeedbackEngine.mShakeDetector == null){
                return;
            }
            // The preference is written before registering the listener, so it reads true even if
            // registration then fails.
            PrefWrapper.setData(true,"shake_to_feedback_new");
            Singleton.shakeForFeedbackEngine.mSensorManager.registerListener(Singleton.shakeForFeedbackEngine.mShakeDetector,Singleton.shakeForFeedbackEngine.mAccelerometer,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }catch (Exception e){
            SupportUtils.printErrorLog(e);
        }
    }

    /**
     * Call this method to disable Shake to Feedback
     */
    public static void switchOff(){
        try{
            if(Singleton.shakeForFeedbackEngine.mShakeDetector == null){
                return;
            }
            PrefWrapper.setData(false,"shake_to_feedback_new");
            // Errors are swallowed here without being logged.
            if(Singleton.shakeForFeedbackEngine.mSensorManager != null)
                Singleton.shakeForFeedbackEngine.mSensorManager.unregisterListener(Singleton.shakeForFeedbackEngine.mShakeDetector);
        }catch (Exception e){
        }
    }

    /**
     * Sets the listener that is told when the shake detection has been switched off
     */

    public static void setOnDisableListener(ShakeForFeedbackOnDisableListener mOnDisableListener){
        try{
            Singleton.shakeForFeedbackEngine.setShakeForFeedbackOnDisableListener(mOnDisableListener);
        }catch (Exception e){
        }
    }

    /**
     * Call this method to know whether the Shake Gesture is currently enabled or not
     * @return Boolean Status of Shake Gesture
     */
    public static Boolean isShakeForFeedbackOn(){
        try{
            // A missing or non-Boolean preference leads to false through the catch; a null result
            // is returned as is.
            return (Boolean)PrefWrapper.getData("shake_to_feedback_new");
        }catch (Exception e){
            SupportUtils.printErrorLog(e);
            return false;
        }
    }

    /**
     * Call this method to call Send Feedback manually
     */
    public static void openFeedback(){
        // Sets the source to 1 on the shared dialog model before opening the screen.
        SupportDialogModel.getInstance().source = 1;
        SupportDialogModel.getInstance().callFeedbackActivity(null);
    }

    /**
     * Call this method to call Bug Reporter manually
     */
    public static void openReporter(){
        SupportDialogModel.getInstance().source = 1;
        SupportDialogModel.getInstance().callReportActivity(null);
    }

    /**
     * Call this method to call Send Feedback manually with call back
     */
    public static void openFeedback(SupportStatus supportStatus){
        SupportDialogModel.getInstance().source = 1;
        // The callback stays on the shared SupportModel, so later feedback without a callback may
        // still use it.
        SupportModel.getInstance().supportStatus = supportStatus;
        SupportDialogModel.getInstance().callFeedbackActivity(null);
    }

    /**
     * Call this method to call Bug Reporter manually with call back
     */
    public static void openReporter(SupportStatus supportStatus){
        SupportDialogModel.getInstance().source = 1;
        SupportModel.getInstance().supportStatus = supportStatus;
        SupportDialogModel.getInstance().callReportActivity(null);
    }

    /*package*/static void rateUsOpenFeedback(int source){
        try{
            // Uses a fresh SupportDialogModel rather than the shared instance, so the given source
            // does not overwrite the shared one.
            SupportDialogModel supportDialogModel = new SupportDialogModel();
            supportDialogModel.source = source;
            supportDialogModel.callFeedbackActivity(null);
        }catch(Exception e){
            SupportUtils.printErrorLog(e);
        }
    }

    /**
     * Call this method to set Theme for the Feedback
     * Example :
     * SupportModel.getInstance().feedbackTheme = ShakeForFeedbackStyle.THEME_RED;
     * @param feedbackTheme - Integer value associated with Theme
     *                      See <p>{@link ShakeForFeedbackStyle#THEME_RED}</p>
     *                        <p>{@link ShakeForFeedbackStyle#THEME_YELLOW}</p>
     *                        <p>{@link ShakeForFeedbackStyle#THEME_GREEN}</p>
     *                        <p>{@link ShakeForFeedbackStyle#THEME_BLUE}</p>

     */
    public static void setFeedbackStyle(int feedbackTheme){
        SupportModel.getInstance().feedbackTheme= feedbackTheme;
    }

    /**
     * Call this method to set the Loader Type for the Loading with SendFeedback progress
     * Example :
     * SupportModel.getInstance().sendingFeedbackLoader = ShakeForFeedbackStyle.BALL_PULSE;
     * @param sendingFeedbackLoader - int value associated with sendingFeedbackLoaderType
     *                              See <p>{@link ShakeForFeedbackStyle#BALL_PULSE}</p>
     *                                  <p>{@link ShakeForFeedbackStyle#BALL_GRID_PULSE}</p>
     *                                  <p>{@link ShakeForFeedbackStyle#BALL_CLIP_ROTATE}</p>
     *                                  <p>{@link ShakeForFeedbackStyle#MONE_PULSE_COUPLE}</p>
     */
    public static void setLoaderForSendingFeedback(int sendingFeedbackLoader){
        SupportModel.getInstance().sendingFeedbackLoader = sendingFeedbackLoader;
    }

    /**
     * Call this method to set the Loader type for the Image Processing
     * Example:
     * SupportModel.getInstance().processingImageLoader = ShakeForFeedbackStyle.BALL_TRIANGLE_PATH;
     *
     * @param processingImageLoader - int value associated with the image loader
     *                              See <p>{@link ShakeForFeedbackStyle#BALL_BEAT}</p>
     *                                  <p>{@link ShakeForFeedbackStyle#BALL_ROTATE}</p>
     *                                  <p>{@link ShakeForFeedbackStyle#BALL_ROTATE_CHASE}</p>
     *                                  <p>{@link ShakeForFeedbackStyle#BALL_CLIP_ROTATE_PULSE}</p>
     *                                  <p>{@link ShakeForFeedbackStyle#BALL_TRIANGLE_PATH}</p>
     *                                  <p>{@link ShakeForFeedbackStyle#LINE_SPIN_FADE_LOADER}</p>
     */
    public static void setLoaderForImageProcessing(int processingImageLoader){
        SupportModel.getInstance().processingImageLoader=processingImageLoader;
    }

    /**
     * Call this method to set the color for palette
     * @param selectedColor - color integer, -1 when null
     * @param unselectedColor - color integer, -1 when null
     * @param paletteFactor - palette factor, -1 when null
     */
    public static void setColorsForPalette(Integer selectedColor, Integer unselectedColor, Float paletteFactor){
        // A null argument is stored as -1.
        SupportModel.getInstance().paletteSelectedColor = selectedColor == null ? -1 : selectedColor;
        SupportModel.getInstance().paletteUnselectedColor= unselectedColor == null ? -1 : unselectedColor ;
        SupportModel.getInstance().paletteFactor = paletteFactor == null ? -1f : paletteFactor ;
    }

    /**
     * Call this method to provide the information to the SDK
     * whether the dialog is needed for switching the anonymous-feedback
     */
    public static void isEmailPromptDialogNeededForEmailSwitch(boolean needed){
        SupportModel.getInstance().needEmailDialogPromptForSwitch = needed;
    }

    /**
     * Call this method to provide the information to the SDK
     * whether the dialog is needed for sending an anonymous-feedback
     */
    public static void isEmailPromptDialogNeededForSend(boolean needed){
        SupportModel.getInstance().needEmailDialogPromptForSend = needed;
    }

    /**
     * Call this method to get the blur areas which will be blurred in SendFeedback Screen
     * @return an arrayList which contains the blurred areas
     */
    public static ArrayList<Rect> getBlurAreas(){
        return SupportUtils.getBlurAreas();
    }

    /**
     * Call this method to set the blur  area which will be blurred in SendFeedback Screen
     *
     * This area should define the Rect ([left,right,top,bottom])<br>
     * We can use the following code snippet before invoking the method<br>
     * // rootView - refers to the rootView containing the area of interest to be blurred
     * ```
     * rootView.getWindowVisibleDisplayFrame(rect); <br>
     * int[] location = {0,0} ;<br>
     * rootView.getLocationOnScreen(location); <br>
     * rect.offset(location[0], location[1]);
     * ```
     * @param rect the area which should be blurred
     */
    public static void setBlurAreas(Rect rect){
        SupportUtils.setBlurAreas(rect);
    }

    /**
     * Call this method to set blur  areas which will be blurred in SendFeedback Screen
     *
     * Each area should define the Rect ([left,right,top,bottom])<br>
     * We can use the following code snippet before invoking the method<br>
     * // rootView - refers to the rootView containing the area of interest to be blurred <br>
     * ```
     * rootView.getWindowVisibleDisplayFrame(rect); <br>
     * int[] location = {0,0} ; <br>
     * rootView.getLocationOnScreen(location); <br>
     * rect.offset(location[0], location[1]);
     * ```
     * @param rectArrayList the list of areas which should be blurred
     */
    public static void setBlurAreas(ArrayList<Rect> rectArrayList){
        SupportUtils.setBlurAreas(rectArrayList);
    }

    /**
     * Call this method to remove all the blur areas intialized
     */
    public static void clearBlurAreas(){
        SupportUtils.clearBlurAreas();
    }

    /**
     * Call this method to switch the current ambience to dark-mode
     *
     * This function expects three ints for the arguments :
     * 1. backgroundColor
     * 2. preferredContrastColor
     * 3. destructionColor
     *
     * preferredContrastColor - the color chosen for the elements available on the background.
     *
     * destructionColor - refers to a contrasted color to invoke attention
     * of the user. for eg, it can be the RED color to indicate danger
     *
     *
     * @param backgroundColor refers to the color which the entire host-app would be transforming to
     */
    public static void switchToDarkMode(int backgroundColor, int preferredContrastColor, int destructionColor){
        SupportModel.getInstance().switchToDarkMode(backgroundColor, preferredContrastColor, destructionColor);
    }

    /**
     * Call this method to switch back to the normal-mode ambience
     */
    public static void resetToNormalMode(){
        SupportModel.getInstance().resetToNormalMode();
    }


    /**
     * Call this method to set you Custom Color for Dialog
     * This function expects four ints for the arguments :
     * 1. titleTextColor
     * 2. baseColor
     * 3. descriptionTextColor
     * 4. dialogBackgroundColor
     *
     */
    public static void setDialogColors(int titleTextColor, int baseColor, int descriptionTextColor, int dialogBackgroundColor) {
        // The arguments are handed on in a different order than this method takes them.
        SupportDialogModel.getInstance().setDialogColors(baseColor,dialogBackgroundColor,titleTextColor,descriptionTextColor);
        ReportDialogModel.getInstance().setDialogColors(baseColor, titleTextColor,descriptionTextColor);
    }

    /**
     * <p>Enables the bug observer that sends screenshots of a buggy screen to support</p>
     */
    public static void enableScreenshotToSupport(){
        try{
            Singleton.shakeForFeedbackEngine.enableBugObserver();
        }catch (Exception exc){
            SupportUtils.printErrorLog(exc);
        }
    }

    /**
     * <p><b>This disable the screenshot to support observer</b></p>
     *
     */
    public static void disableScreenshotToSupport(){
        try{
            Singleton.shakeForFeedbackEngine.disableBugObserver();
        }catch (Exception exc){
            SupportUtils.printErrorLog(exc);
        }
    }

    /**
     * <p>The getter which returns true if the screenshot to support has been enabled and false if it's disabled</p>
     *
     * @return boolean
     */
    public static boolean isBugObserverEnabled(){
        try{
            return Singleton.shakeForFeedbackEngine.isBugObserverEnabled();
        }catch (Exception exc){
            SupportUtils.printErrorLog(exc);
            return false;
        }
    }

    /**
     * <p>The getter to get the collected log info</p>
     *
     * @return ArrayList<String>
     */
    public static ArrayList<String> getLogInfo(){
        return SupportUtils.getLogInfo();
    }

    /**
     * Function to get the userData of crash Reporter
     */
    public static ConcurrentHashMap<String, String> getUserDetails(){
        return SupportUtils.getUserDetails();
    }

    /**
     * Function to get the deviceData of crash Reporter
     */
    public static ConcurrentHashMap<String, String> getDeviceDetails(){
        return SupportUtils.getDeviceDetails();
    }


    /**
     * Function to set the file-log , this passes the fileUri of the log file
     * @return boolean
     */
    public static Boolean setAcceptableFileForLogs(Uri fileUri){
        // fileUri itself is not checked, so a null Uri throws. Returns false only when the Uri has
        // no path.
        if(fileUri.getPath()!=null) {
            SupportUtils.setLogFile(new File(fileUri.getPath()));
            return true;
        }else {
            return false;
        }
    }

    public static void setOffStateColorForSwitch(int color) {
        ZAnalyticsSwitch.setOffStateColor(color);
    }
    /*
    * Method to set the isAnonymousOptionNeeded
    * @param true/false
    * */
    public static void isAnonymousOptionNeeded(boolean isAnonymousEnabled){
        SupportModel.getInstance().isAnonymousEnabled = isAnonymousEnabled;
    }

    /**
     * Function to add custom logs
     *
     */
    public static void printLog(String message,int type){
        SupportUtils.printLog(message,type,true);
    }


    /**
     * Function to add custom logs with customizable console
     *
     */
    public static void printLog(String message,int type,Boolean console){
        SupportUtils.printLog(message,type,console);
    }

    /**
     * Function to add stackTrace
     *
     */
    public static void printStackTrace(Throwable throwThrowable, Boolean console) {
        SupportUtils.printStackTrace(throwThrowable,console);
    }

    /**
     * Function to add custom logs with userData
     *
     */
    public static void setUserDetails(String key, String value){
        SupportUtils.setUserDetails(key,value);
    }

    /**
     * Function to add custom logs with deviceData
     *
     */
    public static void setDeviceDetails(String key, String value){
        SupportUtils.setDeviceDetails(key,value);
    }



}
