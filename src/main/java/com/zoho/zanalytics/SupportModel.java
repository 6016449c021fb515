/*
 * Runs a support screen where a user writes feedback, attaches up to five images, draws on a
 * screenshot or an attachment, reviews logs and diagnostics, and sends everything as a Ticket. One
 * shared instance holds all state. SupportActivity passes itself to initSupport, and then
 * feedbackInit, reportBugInit or setupLogDiagnostics take the binding of the fragment being shown.
 * The switchTo methods swap fragments inside R.id.sentiment_frame. Edited images move between
 * screens through PrefWrapper under the "bitmap"/"sff" keys. refreshSupportVariables or
 * restoreVariables must run before the handlers, because they create the lists and the
 * single-thread executor the handlers use.
 */
package com.zoho.zanalytics;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zoho.zanalytics.databinding.EmailPromptDialogForSendBinding;
import com.zoho.zanalytics.databinding.EmailPromptDialogForSwitchBinding;
import com.zoho.zanalytics.databinding.FeedbackLayoutBinding;
import com.zoho.zanalytics.databinding.OtherDetailsLayoutBinding;
import com.zoho.zanalytics.databinding.ReportBugLayoutBinding;
import com.zoho.zanalytics.databinding.SingleAttachmentBinding;
import com.zoho.zanalytics.databinding.SingleDiagnosticInfoBinding;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class SupportModel extends BaseObservable implements AdapterView.OnItemSelectedListener {

    /**
     * Holder idiom: INSTANCE is built only when getInstance first touches this class. The JVM's
     * class initialisation makes that creation happen once, with no explicit locking.
     */
    private static class SingletonHelper {
        private static final SupportModel INSTANCE = new SupportModel();
    }


    /**
     * Keys for the extras read from the launching intent in initSupportKit. A missing extra falls
     * back to source 0, type 1 and a null screen.
     */
    final String SOURCE = "source";
    final String TYPE = "type";
    final String screenName = "screen";

    /**
     * Request codes passed to startActivityForResult, one for the image picker in onAttach and one
     * for the account chooser in onItemSelected.
     */
    final int PICK_IMAGE = 1;
    final int REQUEST_ACCOUNT = 23;

    /**
     * Each of these customisation values uses -1 (or -1F) to mean "not set", and every reader
     * checks for that before using it. feedbackTheme is a theme resource, the two loaders are
     * layout ids inflated in place of the default loader views, and the palette colours are colour
     * resource ids.
     */
    int feedbackTheme = -1;
    int sendingFeedbackLoader = -1;
    int processingImageLoader = -1;
    int paletteSelectedColor = -1;
    int paletteUnselectedColor = -1;
    float paletteFactor = -1F;

    /**
     * Turn on the one-time email prompts. Switching to Anonymous or sending anonymously asks first
     * only when the matching flag is true.
     */
    Boolean needEmailDialogPromptForSwitch = false;
    Boolean needEmailDialogPromptForSend = false;

    /**
     * Notified through onExternalAppOpen before the image picker or account chooser opens. It is
     * also handed to SendTicketThread with each ticket.
     */
    SupportStatus supportStatus;

    /**
     * Ticket metadata copied from the launching intent by initSupportKit and put into each Ticket
     * by send.
     */
    private String screen;
    private int source;
    private int type;

    /**
     * Colours applied to every screen. In light mode initSupportKit loads them from resources. In
     * dark mode switchToDarkMode writes them.
     */
    private int backgroundColor,textColor,hintColor;

    /**
     * Chooses what the other-details screen shows: true shows log lines, false shows diagnostics.
     * switchToSystrace and switchToDiagnostic set it before creating the fragment.
     */
    private boolean isTrace;

    /**
     * Log lines for the log screen. An empty list, as after refreshSupportVariables, makes
     * setupLogDiagnostics read the log file again on the executor.
     */
    private ArrayList<String> logList;

    private Boolean darkMode = false;

    /**
     * When true, feedbackInit adds an Anonymous entry to mailIDs. When false and the account
     * chooser is cancelled with only one entry left, handleAccount finishes the activity.
     */
    Boolean isAnonymousEnabled = true;

    /**
     * The hosting activity, set by initSupport. Every resource lookup, dialog and fragment
     * transaction goes through it, so initSupport must run before any other method here.
     */
    private SupportActivity supportContext;

    /**
     * Only the most recent dialog is tracked. Each new loader or prompt overwrites this reference,
     * so later dismiss calls reach only the latest dialog.
     */
    private AlertDialog alertDialog;

    /**
     * A single worker thread, so log-file reads and attachment image loads run one at a time, in
     * the order they were submitted.
     */
    private ExecutorService executorService;

    /**
     * Future of the latest job sent to executorService. An attachment tap cancels it before
     * submitting a new image load.
     */
    private Future<?> task;

    private AlertDialog.Builder builder;

    /**
     * Bindings of the feedback, other-details and report-bug fragments. Each is replaced when its
     * fragment calls the matching init method, and the handlers act on whichever one was set last.
     */
    private FeedbackLayoutBinding feedbackLayoutBinding;

    private OtherDetailsAdapter otherDetailsAdapter;

    private OtherDetailsLayoutBinding otherDetailsLayoutBinding;

    /**
     * Spinner adapter over mailIDs, rebuilt in setBasicColorsForFeedback. handleAccount calls
     * notifyDataSetChanged on it after adding an account.
     */
    private ArrayAdapter<String> mailIDAdapter;

    private ReportBugLayoutBinding reportBugLayoutBinding;

    /**
     * The fragment that initialised last. switchToDarkMode and resetToNormalMode check its class
     * to decide which screen to rebuild.
     */
    private SupportFragment supportFragment;

    /**
     * Holds the typed feedback text while another screen is shown. It is saved before each switch
     * away and written back into the text box by feedbackInit.
     */
    private String feedbackContent;

    /**
     * Tints for the selected and unselected drawing tools, worked out in reportBugInit or
     * reportBugRedraw and used by switchColorForPalette.
     */
    private int paletteColorSelected;
    private int paletteColorUnselected;

    /**
     * Attachments in display order, at most five when added through handleAttachment. Entries are
     * matched by url for duplicates and by title in saveState.
     */
    private ArrayList<Attachment> attachmentList;

    /**
     * Spinner entries in this order: the user's email if valid, then Anonymous if enabled, then
     * "choose another account", which is always last. handleAccount inserts new accounts just
     * before that last entry.
     */
    private ArrayList<String> mailIDs;

    /**
     * Diagnostic rows from SupportUtils.getDynInfo. Entries containing "HEADER:" are drawn as
     * section titles by setUpDiagnosticItemPair.
     */
    private ArrayList<String> diagnosticList;

    /**
     * Log text captured at refresh. feedbackInit hides the log row when this is blank and no log
     * file exists.
     */
    private String logs;

    /**
     * Title of the attachment opened for drawing, or "" when the canvas holds the screenshot.
     * saveState uses it to choose between overwriting that attachment and adding a new "Scribble"
     * one.
     */
    private String currentFileName;

    /**
     * Spinner position to return to after a prompt or a cancelled account chooser. Dialogs and
     * handleAccount keep it updated.
     */
    private int previousSelectedMailPosition;

    /**
     * Prompt counters. 0 means not yet shown, and each shown prompt adds one.
     * promptCountForEmailSwitch is -1 when no valid user email exists, so the first Anonymous
     * selection skips the prompt and moves the count to 0.
     */
    private int promptCountForEmailSwitch;
    private int promptCountForSend;


    private AttachmentAdapter attachmentAdapter;

    /**
     * Alpha factor for unselected tool tints, 0.6 by default. paletteFactor replaces it when set.
     */
    private float factor;

    /**
     * Set while a remove click is in progress. addAttachmentItem attaches the remove listener only
     * when this is false.
     */
    private Boolean isDeleteClicked;

    /**
     * Whether the mask blur is drawn on the canvas. onMaskClick flips it and getMaskIcon reads it.
     */
    private boolean maskEnabled;

    /**
     * True for a fresh session, so the screenshot's blur areas from ShakeForFeedback apply.
     * switchToReportBug clears it because an attachment opened for drawing has no such areas.
     */
    private boolean maskNeeded;

    /**
     * True on the feedback screen and false on the report-bug screen opened with type 0. Outside
     * callers read and change it through isDintExit and setDontExit.
     */
    private Boolean dontExit;

    /**
     * Whether the ticket names an account. send writes its negation as the ticket's anonymous
     * value, and the spinner handlers and prompts update it.
     */
    private Boolean includeEmailID;

    /**
     * Checkbox states for logs and diagnostics, kept here so a recreated feedback screen shows the
     * user's last choice.
     */
    private Boolean includeLogs;
    private Boolean includeDyns;

    private boolean sendClicked;

    /**
     * Set when an attachment tap starts an image load. It blocks further loads until reportBugInit
     * or reportBugRedraw clears it.
     */
    private Boolean attachmentClicked;


    /**
     * These getters resolve drawables through supportContext on each call, so binding must not ask
     * for them before initSupport.
     */
    @Bindable
    public Drawable getScribbleIcon(){
        return supportContext.getResources().getDrawable(R.drawable.janalytics_ic_scribble);
    }

    @Bindable
    public Drawable getBlurIcon(){
        return supportContext.getResources().getDrawable(R.drawable.janalytics_ic_blur);
    }

    @Bindable
    public Drawable getArrowIcon(){
        return supportContext.getResources().getDrawable(R.drawable.janalytics_ic_arrow);
    }

    public Drawable getBinIcon(){
        return supportContext.getResources().getDrawable(R.drawable.janalytics_ic_brush);
    }

    /**
     * Chooses between the enabled and disabled mask drawables. onMaskClick notifies BR.maskIcon so
     * the binding calls this again after a toggle.
     */
    @Bindable
    public Drawable getMaskIcon(){
        if(maskEnabled){
            return supportContext.getResources().getDrawable(R.drawable.janalytics_ic_mask_enabled);
        }
        else{
            return supportContext.getResources().getDrawable(R.drawable.janalytics_ic_mask_disabled);
        }

    }

    public Drawable getAttachIcon(){

        return supportContext.getResources().getDrawable(R.drawable.janalytics_ic_attachment);
    }

    public Drawable getBackgroundRes(){
        return supportContext.getResources().getDrawable(android.R.color.transparent);
    }

    /**
     * Toggles the mask blur on the canvas and keeps maskEnabled in step with it, then asks the
     * binding to refresh the mask icon.
     */
    public void onMaskClick(View view){
        if(maskEnabled){
            maskEnabled = false;
            reportBugLayoutBinding.touchview.removeMaskBlur();
        }else{
            maskEnabled = true;
            reportBugLayoutBinding.touchview.addMaskBlur();
        }
        notifyPropertyChanged(BR.maskIcon);
    }


    /**
     * Shows a loader that cannot be cancelled, then runs saveState 700 ms later on the same
     * main-thread Handler. That lets the loader draw before the capture work starts. saveState
     * dismisses the loader when it finishes.
     */
    public void onNext(View view){
        builder = new AlertDialog.Builder(supportContext);
        LayoutInflater layoutInflater = LayoutInflater.from(supportContext);
        // Uses the custom loader layout when processingImageLoader is set, and the default
        // report-bug loader otherwise.
        View customView = getInstance().processingImageLoader != -1 ? layoutInflater.inflate(getInstance().processingImageLoader,null) : layoutInflater.inflate(R.layout.loader_view_report_bug,null);
        builder.setView(customView);
        alertDialog = builder.create();
        builder.setPositiveButton(null,null);
        builder.setNegativeButton(null,null);
        builder.setNeutralButton(null,null);
        SupportUtils.setDialogCancellable(alertDialog,false);
        SupportUtils.showDialog(alertDialog);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                saveState();
            }
        },700);

    }

    /**
     * Returns an empty string for no attachments. Otherwise it fills the count into the resource
     * format, so three attachments format with 3.
     */
    @Bindable
    public String getAttachmentsTitle(){
        if(attachmentList.size() > 0)
            return String.format(supportContext.getString(R.string.zanalytics_attachments), attachmentList.size());
        else
            return "";
    }

    /**
     * Index 0 picks scribble, 1 arrow and 2 blur. The chosen tool gets the full selected tint and
     * the other two get the unselected colour with its alpha scaled by factor. Any other index
     * changes nothing.
     */
    private void switchColorForPalette(int i){
            switch (i){
                case 0:
                    reportBugLayoutBinding.bScribble.setColorFilter(paletteColorSelected, PorterDuff.Mode.MULTIPLY);
                    reportBugLayoutBinding.bArrow.setColorFilter(SupportUtils.adjustAlpha(paletteColorUnselected, factor), PorterDuff.Mode.MULTIPLY);
                    reportBugLayoutBinding.bBlur.setColorFilter(SupportUtils.adjustAlpha(paletteColorUnselected, factor), PorterDuff.Mode.MULTIPLY);
                    break;
                case 1:
                    reportBugLayoutBinding.bArrow.setColorFilter(paletteColorSelected, PorterDuff.Mode.MULTIPLY);
                    reportBugLayoutBinding.bScribble.setColorFilter(SupportUtils.adjustAlpha(paletteColorUnselected, factor), PorterDuff.Mode.MULTIPLY);
                    reportBugLayoutBinding.bBlur.setColorFilter(SupportUtils.adjustAlpha(paletteColorUnselected, factor), PorterDuff.Mode.MULTIPLY);
                    break;
                case 2:
                    reportBugLayoutBinding.bBlur.setColorFilter(paletteColorSelected, PorterDuff.Mode.MULTIPLY);
                    reportBugLayoutBinding.bArrow.setColorFilter(SupportUtils.adjustAlpha(paletteColorUnselected, factor), PorterDuff.Mode.MULTIPLY);
                    reportBugLayoutBinding.bScribble.setColorFilter(SupportUtils.adjustAlpha(paletteColorUnselected, factor), PorterDuff.Mode.MULTIPLY);
                    break;
            }

    }

    /**
     * Checks the input, may show the send prompt once, then shows a loader and builds the ticket
     * on a delayed main-thread callback. If the input check fails, the text box shakes instead.
     */
    public void send(View view){

        try {

            String feedback = feedbackLayoutBinding.feedback.getText().toString().trim();

            // Sending is allowed when at least one attachment exists or the trimmed text passes
            // the "report" check. An empty message with an image still goes through.
            if(attachmentList.size() != 0 || Validator.INSTANCE.validate("report", feedback)) {
                // The send prompt appears at most once per session, and only when sending
                // anonymously. callEmailPromptForSend raises promptCountForSend to 1, so
                // proceedToSend calling send again skips this branch.
                if(needEmailDialogPromptForSend && promptCountForSend == 0 && !includeEmailID){

                    callEmailPromptForSend();

                }
                else {
                    // sendClicked keeps repeated taps from building and sending the ticket more
                    // than once. refreshSupportVariables, restoreVariables or a ticket that fails
                    // the "feedinfo" check set it back to false.
                    if (!sendClicked) {

                        // The keyboard is hidden before the loader dialog is shown over the
                        // feedback screen.
                        hideSoftKeyboard(view);
                        sendClicked = true;
                        builder = new AlertDialog.Builder(supportContext);
                        LayoutInflater layoutInflater = LayoutInflater.from(supportContext);
                        View customView = getInstance().sendingFeedbackLoader != -1 ? layoutInflater.inflate(getInstance().sendingFeedbackLoader,null) : layoutInflater.inflate(R.layout.loader_view_feedback,null);
                        builder.setView(customView);
                        alertDialog = builder.create();
                        builder.setPositiveButton(null, null);
                        builder.setNegativeButton(null, null);
                        builder.setNeutralButton(null, null);
                        SupportUtils.setDialogCancellable(alertDialog, false);
                        SupportUtils.showDialog(alertDialog);

                        Handler handler = new Handler();
                        // The 500 ms delay lets the loader appear before attachments are decoded
                        // on the main thread inside this callback.
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                Utils.printLog("Start of ticket processing");
                                List<Bitmap> images = new ArrayList<>();
                                List<String> imageurls = new ArrayList<>();
                                HashMap<Bitmap, String> imageurlsMap = new HashMap<>();
                                // Counts attachments dropped because they failed to decode or were
                                // rejected by isValidImage. Any Throwable while reading an image
                                // drops only that image.
                                int excludedCount = 0;
                                for (Attachment attachment : attachmentList) {
                                    Bitmap bitmap = null;
                                    try {
                                        bitmap = MediaStore.Images.Media.getBitmap(supportContext.getContentResolver(), Uri.parse(attachment.url));
                                        if (Validator.INSTANCE.isValidImage(bitmap)) {
                                            images.add(bitmap);
                                            imageurls.add(attachment.filePath);
                                            imageurlsMap.put(bitmap, attachment.filePath);
                                        } else excludedCount++;
                                    } catch (Throwable t) {
                                        excludedCount++;
                                    }
                                }
                                UInfo uInfo = UInfoProcessor.getUInfo();
                                Ticket ticket = new Ticket();
                                ticket.setFeedback(feedback);
                                // The count reflects only the images kept: five attachments with
                                // one unreadable give 4.
                                ticket.setAttachmentCount(attachmentList.size() - excludedCount);
                                ticket.setAttachmentList(images);
                                ticket.setAttachmentListUrl(imageurls);
                                ticket.setSource(source);
                                ticket.setType(type);
                                ticket.setSessionstarttime(String.valueOf(BasicInfo.getSessionStartTime()));
                                ticket.setHappendat(String.valueOf(SupportUtils.getCurrentTimeInMilli()));
                                ticket.setScreenname(screen);
                                ticket.enableLog(feedbackLayoutBinding.includeLogcat.isChecked());
                                ticket.enableDiagnostic(feedbackLayoutBinding.includeDiagnostic.isChecked());
                                ticket.setAnonymous(String.valueOf(!includeEmailID));
                                ticket.setDid(String.valueOf(BasicInfo.getDInfo().getLocalStateId()));
                                // A user id is set only when the selected spinner entry equals the
                                // signed-in user's email. Otherwise the selected text becomes a
                                // guest id if it passes the "guestmam" check, and the uid is "-1".
                                if (uInfo != null && uInfo.getEmailId().equals(feedbackLayoutBinding.emailIdSpinner.getSelectedItem().toString())) {
                                    ticket.setUid(BasicInfo.getUInfoId());
                                } else {
                                    if (Validator.INSTANCE.validate("guestmam", feedbackLayoutBinding.emailIdSpinner.getSelectedItem().toString())) {
                                        ticket.setGuestID(feedbackLayoutBinding.emailIdSpinner.getSelectedItem().toString());
                                    }
                                    ticket.setUid("-1");
                                }
                                // Reads the log file into SupportUtils.setLogs only when a file
                                // exists, no logs are cached yet and logs were requested. A read
                                // error keeps whatever characters were read before it.
                                if (SupportUtils.getLogFile() != null && SupportUtils.getLogs().isEmpty() && ticket.isLogEnabled()) {
                                    StringBuilder logsTemp = new StringBuilder();
                                    FileReader fileReader = null;
                                    try {
                                        fileReader = new FileReader(SupportUtils.getLogFile());
                                        int i;
                                        while ((i = fileReader.read()) != -1)
                                            logsTemp.append((char) i);
                                    } catch (Exception ex) {
                                    } finally {
                                        closeQuietly(fileReader);
                                    }
                                    SupportUtils.setLogs(logsTemp.toString());
                                }
                                // Logs and diagnostics are attached only when their checkbox is on
                                // and the text passes its named check. Diagnostics have every
                                // "HEADER:" marker removed first.
                                if (ticket.isLogEnabled() && Validator.INSTANCE.validate("logfile.txt", SupportUtils.getLogs())) {
                                    ticket.setLogs(SupportUtils.getLogs());
                                }
                                if (ticket.isDiagnosticEnabled() && Validator.INSTANCE.validate("dyninfo.txt", SupportUtils.getDiagnosticInfo().replace("HEADER:", "")))
                                    ticket.setDynInfo(SupportUtils.getDiagnosticInfo().replace("HEADER:", ""));

                                ticket.setImageUrlMap(imageurlsMap);
                                // A final check runs on the whole ticket's text. On failure the
                                // loader closes and sendClicked is cleared so the user can tap
                                // send again.
                                if (!Validator.INSTANCE.validate("feedinfo", ticket.toString())) {
                                    SupportUtils.dismissDialog(alertDialog);
                                    sendClicked = false;
                                    return;
                                }
                                SendTicketThread sendTicketThread = new SendTicketThread();
                                sendTicketThread.setActivity(supportContext);
                                sendTicketThread.setTicket(ticket);
                                sendTicketThread.setAttachmentStatus(null);
                                sendTicketThread.setSupportStatus(supportStatus);
                                sendTicketThread.setdInfo(BasicInfo.getDInfo());
                                // User info goes with the ticket only for a signed-in uid, so
                                // guest and anonymous tickets carry device info alone.
                                if (!ticket.getUid().equals("-1")) {
                                    sendTicketThread.setuInfo(uInfo);
                                }
                                sendTicketThread.setSilent(false);
                                Utils.printLog("End of ticket processing");
                                // sendClicked stays true after the thread starts, so more taps in
                                // this session do nothing until the variables are reset.
                                sendTicketThread.start();
                            }
                        }, 500);

                    }
                }
            }
            else{
                Animation shake = AnimationUtils.loadAnimation(supportContext, R.anim.janalytics_shake);
                feedbackLayoutBinding.feedback.startAnimation(shake);
            }
        }
        catch (Exception e){
            SupportUtils.printErrorLog(e);
        }
    }

    /**
     * Clears the dialog and builder references only when a dialog is actually showing. A hidden
     * dialog's reference is left as it was.
     */
    void checkAndDismissDialog(){
        if(alertDialog != null && alertDialog.isShowing()){
            SupportUtils.dismissDialog(alertDialog);
            alertDialog = null;
            builder = null;
        }
    }

    /**
     * Each tool handler tints the palette and then switches the canvas mode. Exceptions are
     * swallowed, for example when no report-bug binding exists yet.
     */
    public void touchScribbleMode(View v){
        try{
            switchColorForPalette(0);
            reportBugLayoutBinding.touchview.setScribbleMode();
        }
        catch (Exception e){
        }
    }

    public void touchArrowMode(View v){
        try{
            switchColorForPalette(1);
            reportBugLayoutBinding.touchview.setArrowMode();
        }
        catch (Exception e){
        }
    }

    public void touchBlurMode(View v){
        try{
            switchColorForPalette(2);
            reportBugLayoutBinding.touchview.setBlurMode();
        }
        catch (Exception e){
        }
    }

    /**
     * Requests local image content through a chooser. From API 18 on, several images may be picked
     * at once, and handleAttachment reads them from ClipData.
     */
    public void onAttach(View view){
        if(getInstance().supportStatus!=null) getInstance().supportStatus.onExternalAppOpen();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).putExtra(Intent.EXTRA_LOCAL_ONLY, true).setType("image/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        supportContext.startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
    }

    /**
     * Resets the drawing. When the screenshot's blur areas apply, the canvas is rebuilt with them
     * and the current mask state is kept: it is redrawn if on, and the blur is removed if off.
     * Otherwise the canvas is reset with no areas.
     */
    public void onClear(View view){
        try {
            if(maskNeeded && ShakeForFeedback.getBlurAreas().size() > 0) {
                reportBugLayoutBinding.touchview.resetBitmap(ShakeForFeedback.getBlurAreas());
                if(maskEnabled){
                    reportBugLayoutBinding.touchview.invalidate();
                }
                else{
                    reportBugLayoutBinding.touchview.removeMaskBlur();
                }
            }
            else{
                reportBugLayoutBinding.touchview.resetBitmap(new ArrayList<>());
            }
        }catch (Exception e){
            SupportUtils.printErrorLog(e);
        }
    }

    /**
     * Negative action of the switch prompt: stays anonymous and remembers the Anonymous entry's
     * position for later restores.
     */
    public void dismissDialog(View view){
        includeEmailID = false;
        SupportUtils.dismissDialog(alertDialog);
        previousSelectedMailPosition = mailIDs.indexOf(supportContext.getResources().getString(R.string.zanalytics_feedback_label_title_anonymous));
    }

    /**
     * Positive action of the switch prompt: turns email back on and moves the spinner back to the
     * account chosen before Anonymous.
     */
    public void changeToggleToChecked(View view){
        includeEmailID = true;
        feedbackLayoutBinding.emailIdSpinner.setSelection(previousSelectedMailPosition);
        SupportUtils.dismissDialog(alertDialog);
    }

    /**
     * Sends after the send prompt. Because promptCountForSend is already 1, the call to send skips
     * the prompt.
     */
    public void proceedToSend(View view){
        SupportUtils.dismissDialog(alertDialog);
        send(view);
    }

    public void showEmailChooser(View view){
        SupportUtils.dismissDialog(alertDialog);
        feedbackLayoutBinding.emailIdSpinner.performClick();
    }

    /**
     * Mode 0 shows attach and send for the feedback screen. Mode 1 shows only next for the
     * report-bug screen. Any other value, -1 here, hides all three for the other-details screens.
     */
    void toggleToolbarIconVisibility(int i){
        if(i==0){
            supportContext.binding.ivAttach.setVisibility(View.VISIBLE);
            supportContext.binding.ivSend.setVisibility(View.VISIBLE);
            supportContext.binding.ivNavigateNext.setVisibility(View.GONE);
        }else if (i==1){
            supportContext.binding.ivAttach.setVisibility(View.GONE);
            supportContext.binding.ivSend.setVisibility(View.GONE);
            supportContext.binding.ivNavigateNext.setVisibility(View.VISIBLE);
        }else{
            supportContext.binding.ivAttach.setVisibility(View.GONE);
            supportContext.binding.ivSend.setVisibility(View.GONE);
            supportContext.binding.ivNavigateNext.setVisibility(View.GONE);
        }
    }

    /**
     * Starts a fresh session: counters back to zero, empty lists, logs and diagnostics fetched
     * again, every checkbox preference on, and a new single-thread executor. feedbackInit may
     * later lower promptCountForEmailSwitch to -1.
     */
    void refreshSupportVariables(){
        promptCountForEmailSwitch = 0;
        promptCountForSend = 0;
        maskNeeded = true;
        sendClicked = false;
        isTrace = false;
        currentFileName = "";
        attachmentList = new ArrayList<>();
        mailIDs = new ArrayList<>();
        previousSelectedMailPosition = 0;
        mailIDAdapter = null;
        diagnosticList = SupportUtils.getDynInfo();
        logs = SupportUtils.getLogs();
        feedbackContent = "";
        dontExit = true;
        includeEmailID = true;
        includeLogs = true;
        includeDyns = true;
        attachmentClicked = false;
        factor = 0.6F;
        isDeleteClicked = false;
        executorService = Executors.newSingleThreadExecutor();
        task = null;
        alertDialog = null;
        builder = null;
        logList = new ArrayList<>();
    }

    /**
     * Stores the session fields under keys that restoreVariables reads back. mailIDs, logList and
     * promptCountForSend are not written, so after restore they keep whatever the shared instance
     * already holds.
     */
    void saveVariables(Bundle bundle){
        bundle.putInt("promptCountForEmailSwitch",promptCountForEmailSwitch);
        bundle.putBoolean("maskNeeded",maskNeeded);
        bundle.putBoolean("sendClicked",sendClicked);
        bundle.putBoolean("isTrace",isTrace);
        bundle.putString("currentFileName",currentFileName);
        bundle.putParcelableArrayList("attachmentList",attachmentList);
        bundle.putStringArrayList("diagnosticList",diagnosticList);
        bundle.putString("logs",logs);
        bundle.putString("feedbackContent",feedbackContent);
        bundle.putBoolean("dontExit",dontExit);
        bundle.putBoolean("includeEmailID",includeEmailID);
        bundle.putBoolean("includeLogs",includeLogs);
        bundle.putBoolean("includeDyns",includeDyns);
        bundle.putBoolean("attachmentClicked",attachmentClicked);
        bundle.putFloat("factor",factor);
        bundle.putBoolean("isDeleteClicked",isDeleteClicked);
    }

    /**
     * Picks colours for the current mode, installs the toolbar and binds this model to the
     * activity layout. It then reads the intent extras and sets the title and icons for the
     * requested type. When a feedback theme is set, the toolbar, title, icons and up arrow take
     * colorPrimary and toolsColor from the theme.
     */
    private void initSupportKit(){
        if(!darkMode){
            backgroundColor = supportContext.getResources().getColor(R.color.janalytics_wite);
            textColor = supportContext.getResources().getColor(R.color.janalytics_black);
            hintColor = supportContext.getResources().getColor(R.color.janalytics_border_color);
        }
        else{
            // In dark mode the stored values are passed through getColor. If that throws, the
            // values are left unchanged.
            try {
                backgroundColor = supportContext.getResources().getColor(backgroundColor);
                textColor = supportContext.getResources().getColor(textColor);
                hintColor = supportContext.getResources().getColor(hintColor);
            }catch (Exception ex){
            }
        }
        supportContext.setSupportActionBar(supportContext.binding.sentimentToolbar);
        supportContext.binding.setDefaultImpl(SupportModel.getInstance());
        if(feedbackTheme != -1){
            TypedValue typedValue = new TypedValue();
            supportContext.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
            supportContext.binding.sentimentToolbar.setBackgroundColor(typedValue.data);
            TypedValue colorTools = new TypedValue();
            supportContext.getTheme().resolveAttribute(R.attr.toolsColor, colorTools, true);
            supportContext.binding.mainToolbarTitle.setTextColor(colorTools.data);
            supportContext.binding.ivAttach.setColorFilter(colorTools.data);
            supportContext.binding.ivNavigateNext.setColorFilter(colorTools.data);
            supportContext.binding.ivSend.setColorFilter(colorTools.data);
        }
        source = supportContext.getIntent().getIntExtra(SOURCE,0);
        type = supportContext.getIntent().getIntExtra(TYPE,1);
        screen = supportContext.getIntent().getStringExtra(screenName);
        // Type 1 opens the feedback screen with attach and send. Type 0 opens the report-bug
        // screen with next and sets dontExit false. Any other type leaves the title and icons
        // untouched.
        switch (type){
            case 1:
                toggleToolbarIconVisibility(0);
                supportContext.binding.mainToolbarTitle.setText(supportContext.getResources().getString(R.string.zanalytics_feedback_navbar_title_feedback));
                break;
            case 0:
                toggleToolbarIconVisibility(1);
                dontExit = false;
                supportContext.binding.mainToolbarTitle.setText(supportContext.getResources().getString(R.string.zanalytics_feedback_navbar_title_reportbug));
                break;
        }
        if(supportContext.getSupportActionBar() != null) {
            supportContext.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            supportContext.getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        if(feedbackTheme != -1){
            TypedValue colorTools = new TypedValue();
            supportContext.getTheme().resolveAttribute(R.attr.toolsColor, colorTools, true);
            if(supportContext.binding.sentimentToolbar.getNavigationIcon()!=null)
                supportContext.binding.sentimentToolbar.getNavigationIcon().setColorFilter(colorTools.data, PorterDuff.Mode.SRC_ATOP);
        }
        SupportUtils.applyLocale(supportContext);
    }

    /**
     * Saves the typed text before leaving the feedback screen, since that binding is replaced
     * later. commitAllowingStateLoss lets this run from a background callback even after the
     * activity has saved state.
     */
    private void switchToReportBug() {
        toggleToolbarIconVisibility(1);
        supportContext.binding.mainToolbarTitle.setText(supportContext.getResources().getString(R.string.zanalytics_feedback_navbar_title_reportbug));
        hideSoftKeyboard(supportContext.binding.getRoot());
        feedbackContent = feedbackLayoutBinding.feedback.getText().toString();
        // The canvas will show an attachment rather than the screenshot, so its blur areas no
        // longer apply.
        maskNeeded = false;
        supportContext.reportBug = new ReportBug();
        supportContext.getSupportFragmentManager().beginTransaction().replace(R.id.sentiment_frame,supportContext.reportBug).commitAllowingStateLoss();
    }

    void switchToFeedback() {
        toggleToolbarIconVisibility(0);
        supportContext.binding.mainToolbarTitle.setText(supportContext.getResources().getString(R.string.zanalytics_feedback_navbar_title_feedback));
        // Shows the keyboard after the new Feedback fragment is committed. Leaving the report-bug
        // screen sets dontExit back to true.
        dontExit = true;
        showSoftKeyboard(supportContext.binding.getRoot());
        supportContext.feedback = new Feedback();
        supportContext.getSupportFragmentManager().beginTransaction().replace(R.id.sentiment_frame,supportContext.feedback).commitAllowingStateLoss();
    }

    /**
     * Both other-details screens share OtherDetails. isTrace is set before the fragment is created
     * so that setupLogDiagnostics picks diagnostics or logs.
     */
    private void switchToDiagnostic() {
        toggleToolbarIconVisibility(-1);
        supportContext.binding.mainToolbarTitle.setText(supportContext.getResources().getString(R.string.zanalytics_feedback_navbar_title_diagnosticinfo));
        hideSoftKeyboard(supportContext.binding.getRoot());
        feedbackContent = feedbackLayoutBinding.feedback.getText().toString();
        isTrace = false;
        supportContext.otherDetails = new OtherDetails();
        supportContext.getSupportFragmentManager().beginTransaction().replace(R.id.sentiment_frame,supportContext.otherDetails).commitAllowingStateLoss();
    }

    private void switchToSystrace() {
        toggleToolbarIconVisibility(-1);
        supportContext.binding.mainToolbarTitle.setText(supportContext.getResources().getString(R.string.zanalytics_feedback_navbar_title_systemlogs));
        hideSoftKeyboard(supportContext.binding.getRoot());
        feedbackContent = feedbackLayoutBinding.feedback.getText().toString();
        isTrace = true;
        supportContext.otherDetails = new OtherDetails();
        supportContext.getSupportFragmentManager().beginTransaction().replace(R.id.sentiment_frame,supportContext.otherDetails).commitAllowingStateLoss();
    }

    /**
     * Captures the canvas from its drawing cache and crops away the empty border. With emptyWidth
     * 200 and emptyHeight 100, the crop starts at (100, 50) and spans finalWidth by finalHeight.
     * The result is stored through PrefWrapper and read back for each attachment update.
     */
    private void saveState(){
        reportBugLayoutBinding.touchview.setDrawingCacheEnabled(true);
        if(reportBugLayoutBinding.touchview != null && reportBugLayoutBinding.touchview.getDrawingCache() != null){
            Bitmap bitmap = Bitmap.createBitmap(reportBugLayoutBinding.touchview.getDrawingCache(),
                    (int)reportBugLayoutBinding.touchview.emptyWidth/2,
                    (int)reportBugLayoutBinding.touchview.emptyHeight/2,
                    reportBugLayoutBinding.touchview.finalWidth,
                    reportBugLayoutBinding.touchview.finalHeight);
            PrefWrapper.clearBitmapPreference(supportContext);
            PrefWrapper.setBitmapToPreference(bitmap,supportContext,"bitmap","sff");
        }
        if(reportBugLayoutBinding.touchview != null){
            reportBugLayoutBinding.touchview.setDrawingCacheEnabled(false);
        }
        // Every attachment whose title equals currentFileName gets the edited image saved to the
        // app folder, with its path, url and image updated. switchToFeedback runs once for each
        // match.
        for(Attachment attachment : attachmentList){
            if(attachment.title.equals(currentFileName)){
                attachment.filePath = SupportUtils.saveImageToAppFolder(supportContext,attachment.title,PrefWrapper.getBitmapFromPreference(supportContext,"bitmap","sff"));
                attachment.url = Uri.fromFile(new File(attachment.filePath)).toString();
                attachment.setImage(PrefWrapper.getBitmapFromPreference(supportContext,"bitmap","sff"));
                switchToFeedback();
            }
        }
        // An empty currentFileName means the screenshot was edited, so it becomes a new attachment
        // titled "Scribble" with its file size worked out from the saved file.
        if(currentFileName.equals("")){
            Attachment attachment = new Attachment();
            attachment.setTitle("Scribble");
            attachment.filePath = SupportUtils.saveImageToAppFolder(supportContext,attachment.title,PrefWrapper.getBitmapFromPreference(supportContext,"bitmap","sff"));
            attachment.url = Uri.fromFile(new File(attachment.filePath)).toString();
            attachment.setFileSize(SupportUtils.getFileSize(supportContext, Uri.parse(attachment.url)));
            attachment.setImage((PrefWrapper.getBitmapFromPreference(supportContext,"bitmap","sff")));
            attachmentList.add(attachment);
            switchToFeedback();
        }
        SupportUtils.dismissDialog(alertDialog);
    }

    /**
     * Does nothing for a null view. Otherwise it hides the keyboard using that view's window
     * token.
     */
    private void hideSoftKeyboard(View view){
        if(view!=null) {
            InputMethodManager imm = (InputMethodManager) supportContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Focus is requested before showSoftInput, which needs a focused view to open the keyboard.
     */
    private void showSoftKeyboard(View view){
        InputMethodManager imm = (InputMethodManager) supportContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        view.requestFocus();
        if (imm != null) imm.showSoftInput(view, 0);
    }

    /**
     * On RESULT_OK, an account already listed is selected. A new one is inserted before the last
     * entry so "choose another account" stays last: [a, Anonymous, choose] plus b gives [a,
     * Anonymous, b, choose]. On cancel, with Anonymous disabled and only one entry left, the
     * activity finishes. Otherwise the previous selection comes back.
     */
    void handleAccount(int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK) {
            SupportUtils.printLog(data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
            String chosenEmail = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            if(mailIDs.contains(chosenEmail))
                feedbackLayoutBinding.emailIdSpinner.setSelection(mailIDs.indexOf(chosenEmail));
            else {
                mailIDs.add(mailIDs.size() - 1, chosenEmail);
                mailIDAdapter.notifyDataSetChanged();
                int position = mailIDAdapter.getPosition(chosenEmail);
                feedbackLayoutBinding.emailIdSpinner.setSelection(position);
                previousSelectedMailPosition = mailIDs.indexOf(chosenEmail);
            }
            includeEmailID = true;

        }
        else if(resultCode == Activity.RESULT_CANCELED){
            if(!(isAnonymousEnabled) && mailIDs.size() == 1){
                supportContext.finish();
            }
            else {
                feedbackLayoutBinding.emailIdSpinner.setSelection(previousSelectedMailPosition);
            }
        }
    }

    /**
     * Refuses new images once five are attached. For multiple picks the loop stops as soon as five
     * are reached. With three attached and four picked, where the first pick is a PDF, picks two
     * and three are added and the fourth is ignored.
     */
    void handleAttachment(Intent data) {
        if (attachmentList.size() < 5) {
            if (data.getClipData() == null) {
                addAttachment(data.getData());
            } else {
                for (int i = 0; i < data.getClipData().getItemCount() && (attachmentList.size() < 5); i++) {
                    addAttachment(data.getClipData().getItemAt(i).getUri());
                }
            }
        } else {
            Toast.makeText(supportContext, supportContext.getResources().getString(R.string.zanalytics_attachment_limit_exceeded), Toast.LENGTH_SHORT).show();
        }
        // The keyboard is shown again once the picker result has been handled.
        showSoftKeyboard(supportContext.binding.getRoot());
    }

    /**
     * A URI already present is ignored. The extension is the text after the last dot, lower-cased,
     * so "Photo.JPG" gives "jpg" and is accepted, while a name with no dot is checked whole and
     * refused. Only jpg, jpeg, gif and png pass.
     */
    private void addAttachment(Uri uri){
        if(uri!=null) {
            try {
                for (Attachment attachment : attachmentList) {
                    if (attachment.url.equals(uri.toString())) return;
                }
                Attachment attachment = new Attachment();
                attachment.setTitle(SupportUtils.getFileName(supportContext, uri));
                String extn = attachment.title.split("\\.")[attachment.title.split("\\.").length - 1].toLowerCase();
                if (!(extn.equals("jpg") || extn.equals("jpeg") || extn.equals("gif") || extn.equals("png"))) {
                    Toast.makeText(supportContext, supportContext.getResources().getString(R.string.zanalytics_file_type_not_supported), Toast.LENGTH_SHORT).show();
                    return;
                }
                attachment.setUrl(uri.toString());
                attachment.setFilePath(SupportUtils.getPath(supportContext, uri));
                // When getPath returns null the image is dropped without a message. Otherwise it
                // is copied into a folder under its last path segment, and the list, adapter,
                // title and list visibility are updated together.
                if (attachment.filePath != null) {
                    String[] parts = attachment.filePath.split("/");
                    attachment.filePath = SupportUtils.saveImageToFolder(supportContext, parts[parts.length - 1], uri);
                    attachment.setFileSize(SupportUtils.getFileSize(supportContext, uri));
                    attachmentList.add(attachment);
                    attachmentAdapter.notifyDataSetChanged();
                    feedbackLayoutBinding.attachmentsTitle.setText(String.format(supportContext.getString(R.string.zanalytics_attachments), attachmentList.size()));
                    feedbackLayoutBinding.recyclerViewLayout.setVisibility(View.VISIBLE);
                }
            } catch (SecurityException ex) {
                Toast.makeText(supportContext, supportContext.getResources().getString(R.string.zanalytics_file_permission_denied), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Binds the report-bug screen and loads its bitmaps through getBitmaps. Palette colours are
     * resolved in this order: black and white by default, replaced by the theme's toolsColor when
     * a theme is set, then by explicit colour resources, and factor by paletteFactor. Scribble
     * starts selected. attachmentClicked is cleared so another attachment tap can start a load.
     */
    void reportBugInit(ReportBugLayoutBinding reportBugLayoutBinding, ReportBug fragment) {
        supportFragment = fragment;
        this.reportBugLayoutBinding = reportBugLayoutBinding;
        this.reportBugLayoutBinding.setDefaultImpl(SupportModel.getInstance());
        getBitmaps();
        paletteColorSelected = reportBugLayoutBinding.getRoot().getResources().getColor(R.color.janalytics_black);
        paletteColorUnselected = reportBugLayoutBinding.getRoot().getResources().getColor(R.color.janalytics_wite);

        if (feedbackTheme != -1) {
            TypedValue typedValue = new TypedValue();
            reportBugLayoutBinding.getRoot().getContext().getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
            reportBugLayoutBinding.toolkit.setBackgroundColor(typedValue.data);

            TypedValue colorTools = new TypedValue();
            reportBugLayoutBinding.getRoot().getContext().getTheme().resolveAttribute(R.attr.toolsColor, colorTools, true);

            paletteColorSelected = colorTools.data;
            paletteColorUnselected = SupportUtils.adjustAlpha(colorTools.data, factor);
        }

        if (paletteSelectedColor != -1) {
            paletteColorSelected = reportBugLayoutBinding.getRoot().getContext().getResources().getColor(paletteSelectedColor);
        }

        if (paletteUnselectedColor != -1) {
            paletteColorUnselected = reportBugLayoutBinding.getRoot().getContext().getResources().getColor(paletteUnselectedColor);
        }

        if (paletteFactor != -1F)
            factor = paletteFactor;
        // === valid for all modes

        reportBugLayoutBinding.bScribble.setColorFilter(paletteColorSelected, PorterDuff.Mode.MULTIPLY);
        reportBugLayoutBinding.bArrow.setColorFilter(SupportUtils.adjustAlpha(paletteColorUnselected, factor), PorterDuff.Mode.MULTIPLY);
        reportBugLayoutBinding.bBlur.setColorFilter(SupportUtils.adjustAlpha(paletteColorUnselected, factor), PorterDuff.Mode.MULTIPLY);
        reportBugLayoutBinding.ivBin.setColorFilter(paletteColorSelected, PorterDuff.Mode.MULTIPLY);
        reportBugLayoutBinding.ivMask.setColorFilter(paletteColorSelected, PorterDuff.Mode.SRC_ATOP);
        attachmentClicked = false;
    }

    /**
     * Recomputes and reapplies the palette the same way as reportBugInit, but keeps the current
     * binding and canvas bitmaps.
     */
    void reportBugRedraw() {
        paletteColorSelected = reportBugLayoutBinding.getRoot().getResources().getColor(R.color.janalytics_black);
        paletteColorUnselected = reportBugLayoutBinding.getRoot().getResources().getColor(R.color.janalytics_wite);

        if (feedbackTheme != -1) {
            TypedValue typedValue = new TypedValue();
            reportBugLayoutBinding.getRoot().getContext().getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
            reportBugLayoutBinding.toolkit.setBackgroundColor(typedValue.data);

            TypedValue colorTools = new TypedValue();
            reportBugLayoutBinding.getRoot().getContext().getTheme().resolveAttribute(R.attr.toolsColor, colorTools, true);

            paletteColorSelected = colorTools.data;
            paletteColorUnselected = SupportUtils.adjustAlpha(colorTools.data, factor);
        }

        if (paletteSelectedColor != -1) {
            paletteColorSelected = reportBugLayoutBinding.getRoot().getContext().getResources().getColor(paletteSelectedColor);
        }

        if (paletteUnselectedColor != -1) {
            paletteColorUnselected = reportBugLayoutBinding.getRoot().getContext().getResources().getColor(paletteUnselectedColor);
        }

        if (paletteFactor != -1F)
            factor = paletteFactor;
        // === valid for all modes

        reportBugLayoutBinding.bScribble.setColorFilter(paletteColorSelected, PorterDuff.Mode.MULTIPLY);
        reportBugLayoutBinding.bArrow.setColorFilter(SupportUtils.adjustAlpha(paletteColorUnselected, factor), PorterDuff.Mode.MULTIPLY);
        reportBugLayoutBinding.bBlur.setColorFilter(SupportUtils.adjustAlpha(paletteColorUnselected, factor), PorterDuff.Mode.MULTIPLY);
        reportBugLayoutBinding.ivBin.setColorFilter(paletteColorSelected, PorterDuff.Mode.MULTIPLY);
        reportBugLayoutBinding.ivMask.setColorFilter(paletteColorSelected, PorterDuff.Mode.SRC_ATOP);
        attachmentClicked = false;
    }

    /**
     * Gives the canvas the stored bitmap twice. Blur areas are passed and the mask button shown
     * only when maskNeeded is true and ShakeForFeedback has at least one area, and in that case
     * the mask starts enabled. Any exception is logged and the canvas is left as it was.
     */
    private void getBitmaps(){
        try {
            if(maskNeeded){
                if(ShakeForFeedback.getBlurAreas().size() > 0) {
                    maskEnabled = true;
                    reportBugLayoutBinding.touchview.setBitmap(PrefWrapper.getBitmapFromPreference(supportContext,
                            "bitmap", "sff"), PrefWrapper.getBitmapFromPreference(supportContext,
                            "bitmap", "sff"), ShakeForFeedback.getBlurAreas());
                    reportBugLayoutBinding.ivMask.setVisibility(View.VISIBLE);
                }
                else{
                    reportBugLayoutBinding.touchview.setBitmap(PrefWrapper.getBitmapFromPreference(supportContext,
                            "bitmap", "sff"), PrefWrapper.getBitmapFromPreference(supportContext,
                            "bitmap", "sff"),new ArrayList<>());
                    reportBugLayoutBinding.ivMask.setVisibility(View.GONE);
                }
            }
            else{
                reportBugLayoutBinding.touchview.setBitmap(PrefWrapper.getBitmapFromPreference(supportContext,
                        "bitmap", "sff"), PrefWrapper.getBitmapFromPreference(supportContext,
                        "bitmap", "sff"), new ArrayList<>());
                reportBugLayoutBinding.ivMask.setVisibility(View.GONE);
            }
        }
        catch (Exception e){
            SupportUtils.printErrorLog(e);
        }
    }

    /**
     * Binds the feedback screen. The order matters: the restored text and attachment list come
     * first, then the email list, which is built only when empty, so once per session. Next the
     * log and diagnostic rows are shown or hidden, and setBasicColorsForFeedback runs last because
     * it builds the spinner adapter from mailIDs.
     */
    void feedbackInit(FeedbackLayoutBinding feedbackLayoutBinding, Feedback fragment){
        this.supportFragment = fragment;
        this.feedbackLayoutBinding = feedbackLayoutBinding;
        this.feedbackLayoutBinding.feedback.setText(feedbackContent);
        this.feedbackLayoutBinding.recyclerView.setLayoutManager(new LinearLayoutManager(supportContext));
        attachmentAdapter = new AttachmentAdapter();
        this.feedbackLayoutBinding.feedback.requestFocus();
        this.feedbackLayoutBinding.recyclerView.setAdapter(attachmentAdapter);

        this.feedbackLayoutBinding.diagnosticAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToDiagnostic();

            }
        });
        this.feedbackLayoutBinding.logcatInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToSystrace();

            }
        });
        if(attachmentList.size() > 0){
            this.feedbackLayoutBinding.recyclerViewLayout.setVisibility(View.VISIBLE);
        }
        else{
            this.feedbackLayoutBinding.recyclerViewLayout.setVisibility(View.GONE);
        }
        UInfo uInfo = UInfoProcessor.getUInfo();

        // Without a valid user email, promptCountForEmailSwitch becomes -1, so the first Anonymous
        // selection switches without a prompt.
        if(mailIDs.size() == 0) {
            if(uInfo != null && android.util.Patterns.EMAIL_ADDRESS.matcher(uInfo.getEmailId()).matches())
                mailIDs.add(uInfo.getEmailId());
            else promptCountForEmailSwitch = -1;
            if (isAnonymousEnabled) {
                mailIDs.add(supportContext.getResources().getString(R.string.zanalytics_feedback_label_title_anonymous));
            }
            mailIDs.add(supportContext.getResources().getString(R.string.zanalytics_choose_another_account));
        }

        // The log row is hidden only when the cached logs are blank and no log file exists. Either
        // source is enough to show it.
        if(logs.trim().length() <= 0 && SupportUtils.getLogFile() ==null) {
            this.feedbackLayoutBinding.logcatDivider.setVisibility(View.GONE);
            this.feedbackLayoutBinding.logcatView.setVisibility(View.GONE);
            this.feedbackLayoutBinding.logcatInfo.setVisibility(View.GONE);
        }
        else{
            this.feedbackLayoutBinding.includeLogcat.setChecked(true);
        }

        if(diagnosticList.size() > 0){
            this.feedbackLayoutBinding.includeDiagnostic.setChecked(true);
        } else {
            this.feedbackLayoutBinding.diagnosticView.setVisibility(View.GONE);
            this.feedbackLayoutBinding.diagnosticAction.setVisibility(View.GONE);
            this.feedbackLayoutBinding.diagnosticDivider.setVisibility(View.GONE);
        }

        if(uInfo==null){
            includeEmailID = false;
        }



        // These override the setChecked(true) calls above, so the user's saved choice wins. The
        // listeners are attached afterwards, so these calls do not trigger them.
        this.feedbackLayoutBinding.includeLogcat.setChecked(includeLogs);
        this.feedbackLayoutBinding.includeDiagnostic.setChecked(includeDyns);

        this.feedbackLayoutBinding.includeLogcat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                includeLogs = isChecked;
            }
        });

        this.feedbackLayoutBinding.includeDiagnostic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                includeDyns = isChecked;
            }
        });

        this.feedbackLayoutBinding.attachmentsTitle.setText(String.format(supportContext.getString(R.string.zanalytics_attachments), attachmentList.size()));

        this.feedbackLayoutBinding.feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSoftKeyboard(supportContext.binding.getRoot());
            }
        });
        setBasicColorsForFeedback();
    }

    /**
     * Applies the current colours to the feedback views, then builds the spinner adapter so each
     * row uses textColor and backgroundColor. The spinner is set back to
     * previousSelectedMailPosition.
     */
    private void setBasicColorsForFeedback(){
        feedbackLayoutBinding.feedbackFrame.setBackgroundColor(backgroundColor);
        feedbackLayoutBinding.feedback.setTextColor(textColor);
        feedbackLayoutBinding.emailIdDivider.setBackgroundColor(textColor);
        feedbackLayoutBinding.feedback.setTextColor(textColor);
        feedbackLayoutBinding.feedback.setHintTextColor(hintColor);
        feedbackLayoutBinding.diagnosticDivider.setBackgroundColor(textColor);
        feedbackLayoutBinding.logcatDivider.setBackgroundColor(textColor);
        feedbackLayoutBinding.diagnosticText.setTextColor(textColor);
        feedbackLayoutBinding.logcatText.setTextColor(textColor);
        feedbackLayoutBinding.attachmentsTitle.setTextColor(textColor);
        feedbackLayoutBinding.emailIdSpinner.getBackground().setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
        mailIDAdapter = new ArrayAdapter<String>(feedbackLayoutBinding.getRoot().getContext(),
                R.layout.zanalytics_email_id_item,mailIDs) {
            @Override
            public View getView(int position , View convertView , ViewGroup parent) {
                View itemLayout= super.getView(position, convertView, parent);
                ((TextView)itemLayout.findViewById(R.id.email_item)).setTextColor(textColor);
                itemLayout.findViewById(R.id.email_item).setBackgroundColor(backgroundColor);
                return itemLayout;
            }
        };
        feedbackLayoutBinding.emailIdSpinner.setOnItemSelectedListener(this);
        feedbackLayoutBinding.emailIdSpinner.setAdapter(mailIDAdapter);
        feedbackLayoutBinding.emailIdSpinner.setSelection(previousSelectedMailPosition);
        attachmentAdapter.notifyDataSetChanged();
    }

    private void setBasicColorsForLogsDiagnostic(){
        otherDetailsLayoutBinding.otherDetailsFrame.setBackgroundColor(backgroundColor);
        otherDetailsAdapter.notifyDataSetChanged();
    }

    /**
     * There are three outcomes. If the prompt is enabled and not yet shown, it opens a dialog that
     * cannot be cancelled, so the user must answer through dismissDialog or changeToggleToChecked.
     * If the count is -1, it goes anonymous and moves the count to 0. Otherwise it goes anonymous
     * and remembers the Anonymous position.
     */
    private void callEmailPromptForSwitch(){
        if(needEmailDialogPromptForSwitch && promptCountForEmailSwitch == 0) {

            builder = new AlertDialog.Builder(supportContext);
            EmailPromptDialogForSwitchBinding binding = DataBindingUtil.inflate(LayoutInflater.from(supportContext),
                    R.layout.email_prompt_dialog_for_switch, null, false);
            binding.emailPromptFrame.setBackgroundColor(backgroundColor);
            binding.emailPromptText.setTextColor(textColor);
            binding.setDialogVar(SupportModel.getInstance());
            if (feedbackTheme != -1) {
                TypedValue typedValue = new TypedValue();
                supportContext.getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);
                binding.positiveButton.setTextColor(typedValue.data);
                binding.negativeButton.setTextColor(typedValue.data);
            }
            builder.setView(binding.getRoot());
            alertDialog = builder.create();
            builder.setPositiveButton(null, null);
            builder.setNegativeButton(null, null);
            builder.setNeutralButton(null, null);
            SupportUtils.setDialogCancellable(alertDialog, false);
            SupportUtils.showDialog(alertDialog);
            promptCountForEmailSwitch++;
        }
        else if(promptCountForEmailSwitch==-1) {
            includeEmailID=false;
            promptCountForEmailSwitch++;
        }
        else{
            includeEmailID =false;
            previousSelectedMailPosition = mailIDs.indexOf(supportContext.getResources().getString(R.string.zanalytics_feedback_label_title_anonymous));
        }
    }

    /**
     * Unlike the switch prompt, this one can be cancelled. Its counter rises on every call, and
     * send only calls it while the count is 0.
     */
    private void callEmailPromptForSend(){
        builder = new AlertDialog.Builder(supportContext);
        EmailPromptDialogForSendBinding binding = DataBindingUtil.inflate(LayoutInflater.from(supportContext),
                R.layout.email_prompt_dialog_for_send, null, false);
        binding.emailPromptFrame.setBackgroundColor(backgroundColor);
        binding.emailPromptText.setTextColor(textColor);
        binding.setDialogVar(SupportModel.getInstance());
        if(feedbackTheme != -1){
            TypedValue typedValue = new TypedValue();
            supportContext.getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);
            binding.positiveButton.setTextColor(typedValue.data);
            binding.negativeButton.setTextColor(typedValue.data);
        }
        builder.setView(binding.getRoot());
        alertDialog = builder.create();
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);
        builder.setNeutralButton(null, null);
        SupportUtils.setDialogCancellable(alertDialog, true);
        SupportUtils.showDialog(alertDialog);
        promptCountForSend++;
    }

    /**
     * The same layout as the switch prompt, but cancellable and with no counter, so it can be
     * shown any number of times.
     */
    private void openDialogForEmailPrompt(){
        builder = new AlertDialog.Builder(supportContext);
        EmailPromptDialogForSwitchBinding binding = DataBindingUtil.inflate(LayoutInflater.from(supportContext),
                R.layout.email_prompt_dialog_for_switch, null, false);
        binding.emailPromptFrame.setBackgroundColor(backgroundColor);
        binding.emailPromptText.setTextColor(textColor);
        binding.setDialogVar(SupportModel.getInstance());
        if(feedbackTheme != -1){
            TypedValue typedValue = new TypedValue();
            supportContext.getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);
            binding.positiveButton.setTextColor(typedValue.data);
            binding.negativeButton.setTextColor(typedValue.data);
        }
        builder.setView(binding.getRoot());
        alertDialog = builder.create();
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);
        builder.setNeutralButton(null, null);
        SupportUtils.setDialogCancellable(alertDialog, true);
        SupportUtils.showDialog(alertDialog);
    }

    /**
     * For logs with no log file, lines come from SupportUtils.getLogInfo. With a log file and no
     * cached lines, a progress bar is shown and the file is read on the executor. With cached
     * lines, the adapter is rebuilt from them at once. The log paths use adapter mode 1 and
     * diagnostics use mode 2.
     */
    void setupLogDiagnostics(OtherDetailsLayoutBinding otherDetailsLayoutBinding, OtherDetails fragment) {
        this.supportFragment = fragment;
        this.otherDetailsLayoutBinding = otherDetailsLayoutBinding;
        if (isTrace) {
            if(SupportUtils.getLogFile() ==null) {
                logList = SupportUtils.getLogInfo();
                this.otherDetailsLayoutBinding.diagnosticInfoList.setLayoutManager(new LinearLayoutManager(supportContext));
                otherDetailsAdapter = new OtherDetailsAdapter();
                otherDetailsAdapter.setMode(1);
                this.otherDetailsLayoutBinding.diagnosticInfoList.setAdapter(otherDetailsAdapter);
                setBasicColorsForLogsDiagnostic();
            }
            else{
                if(logList.size() == 0) {
                    otherDetailsLayoutBinding.logProgress.setVisibility(View.VISIBLE);
                    task = executorService.submit(getFileReaderRunnable(otherDetailsLayoutBinding));
                }
                else{
                    this.otherDetailsLayoutBinding.diagnosticInfoList.setLayoutManager(new LinearLayoutManager(supportContext));
                    otherDetailsAdapter = new OtherDetailsAdapter();
                    otherDetailsAdapter.setMode(1);
                    this.otherDetailsLayoutBinding.diagnosticInfoList.setAdapter(otherDetailsAdapter);
                    setBasicColorsForLogsDiagnostic();
                }
            }
        }
        else {
            this.otherDetailsLayoutBinding.diagnosticInfoList.setLayoutManager(new LinearLayoutManager(supportContext));
            otherDetailsAdapter = new OtherDetailsAdapter();
            otherDetailsAdapter.setMode(2);
            this.otherDetailsLayoutBinding.diagnosticInfoList.setAdapter(otherDetailsAdapter);
            setBasicColorsForLogsDiagnostic();
        }
    }

    /**
     * Binds one attachment row. The thumbnail decodes on an AsyncTask and is scaled to fit 40 by
     * 40. The click handlers read getAdapterPosition when tapped rather than the bound index, so
     * they act on the row's current place after earlier removals.
     */
    void addAttachmentItem(final SingleAttachmentBinding binding, int i, final AttachmentAdapter.AttachmentHolder attachmentViewHolder){
        binding.attachImageName.setTextColor(textColor);
        binding.attachmentLayout.setBackgroundColor(hintColor);
        binding.setAttachVar(attachmentList.get(i));
        binding.attachImageName.setText(attachmentList.get(i).title);
        binding.attachImageSize.setText(attachmentList.get(i).fileSize);
        new DownloadImageTask(new BitmapListener() {
            @Override
            public void onBitmapFetched(Bitmap bitmap) {
                if(bitmap != null) binding.attachment.setImageBitmap(scaleDown(bitmap, 40F, true));
            }
        }).execute(Uri.parse(attachmentList.get(i).url));
        binding.attachmentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    hideSoftKeyboard(v);
                    builder = new AlertDialog.Builder(supportContext);
                    LayoutInflater layoutInflater = LayoutInflater.from(supportContext);
                    View customView = processingImageLoader != -1 ? layoutInflater.inflate(processingImageLoader,null) : layoutInflater.inflate(R.layout.loader_view_report_bug,null);
                    builder.setView(customView);
                    alertDialog = builder.create();
                    SupportUtils.setDialogCancellable(alertDialog,true);
                    SupportUtils.showDialog(alertDialog);
                    // Only the first tap starts a load. Any earlier job is cancelled, and the
                    // executor then loads this image for drawing. The flag stays set until
                    // reportBugInit clears it.
                    if (!attachmentClicked) {
                        attachmentClicked = true;
                        if (task != null) {
                            task.cancel(true);
                        }
                        task = executorService.submit(getImageLoadRunner(attachmentViewHolder.getAdapterPosition()));
                    }
                }
                catch (ArrayIndexOutOfBoundsException ex){
                }
            }
        });
        if(!isDeleteClicked) {
            binding.removeAttachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isDeleteClicked = true;
                    try {
                        // The index is read before the adapter is told of the removal, so
                        // getAdapterPosition still returns the same value on the next line.
                        attachmentList.remove(attachmentViewHolder.getAdapterPosition());
                        attachmentAdapter.notifyItemRemoved(attachmentViewHolder.getAdapterPosition());
                        feedbackLayoutBinding.attachmentsTitle.setText(String.format(supportContext.getResources().getString(R.string.zanalytics_attachments), attachmentList.size()));
                        if (attachmentList.size() == 0) {
                            feedbackLayoutBinding.recyclerViewLayout.setVisibility(View.GONE);
                            feedbackLayoutBinding.attachmentsTitle.setText(String.format(supportContext.getResources().getString(R.string.zanalytics_attachments), attachmentList.size()));
                        }
                        isDeleteClicked = false;
                    }
                    catch (ArrayIndexOutOfBoundsException ex){
                        isDeleteClicked = false;
                    }
                }
            });
        }
    }

    /**
     * Entries with "HEADER:" show only the text between the first and second colon, so
     * "HEADER:Device" becomes "Device", enlarged 1.5 times with a divider. Other entries must
     * contain a newline. Their enlarged span runs from 0 for one more character than the text
     * after the first newline.
     */
    void setUpDiagnosticItemPair(SingleDiagnosticInfoBinding binding, int position){
        binding.diagnosticInfo.setTextColor(textColor);
        binding.divider.setBackgroundColor(textColor);

        if (diagnosticList.get(position).contains("HEADER:")) {
            Spannable spannable = new SpannableString(diagnosticList.get(position).split(":")[1]);
            spannable.setSpan(new RelativeSizeSpan(1.5f), 0 , spannable.length(), 0);
            binding.setVariable(BR.diagnosisVar,spannable);
            binding.divider.setVisibility(View.VISIBLE);
        }
        else{
            String key = diagnosticList.get(position);
            String[] parts = key.split("\n");
            Spannable spannable = new SpannableString(key);
            spannable.setSpan(new RelativeSizeSpan(1.25f),0, parts[1].length()+1,0);
            binding.setVariable(BR.diagnosisVar,spannable);
            binding.divider.setVisibility(View.GONE);
        }
    }

    /**
     * Log rows are shown as plain text with no divider and no size change.
     */
    void setUpLogList(SingleDiagnosticInfoBinding binding, int position){
        binding.diagnosticInfo.setTextColor(textColor);
        binding.divider.setBackgroundColor(textColor);
        String entry = logList.get(position);
        Spannable spannable = new SpannableString(entry);
        binding.setVariable(BR.diagnosisVar,spannable);
        binding.divider.setVisibility(View.GONE);
    }

    /**
     * Reads back the keys written by saveVariables. A fresh executor and cleared task, dialog and
     * builder references replace the old ones, as in refreshSupportVariables.
     */
    void restoreVariables(Bundle savedInstanceState) {
        promptCountForEmailSwitch = savedInstanceState.getInt("promptCountForEmailSwitch");
        maskNeeded = savedInstanceState.getBoolean("maskNeeded");
        sendClicked = savedInstanceState.getBoolean("sendClicked");
        isTrace = savedInstanceState.getBoolean("isTrace");
        currentFileName = savedInstanceState.getString("currentFileName");
        attachmentList = savedInstanceState.getParcelableArrayList("attachmentList");
        diagnosticList = savedInstanceState.getStringArrayList("diagnosticList");
        logs = savedInstanceState.getString("logs");
        feedbackContent = savedInstanceState.getString("feedbackContent");
        dontExit = savedInstanceState.getBoolean("dontExit");
        includeEmailID = savedInstanceState.getBoolean("includeEmailID");
        includeLogs = savedInstanceState.getBoolean("includeLogs");
        includeDyns = savedInstanceState.getBoolean("includeDyns");
        attachmentClicked = savedInstanceState.getBoolean("attachmentClicked");
        factor = savedInstanceState.getFloat("factor");
        isDeleteClicked = savedInstanceState.getBoolean("isDeleteClicked");
        executorService = Executors.newSingleThreadExecutor();
        task = null;
        alertDialog = null;
        builder = null;
        SupportUtils.printLog("logs ==>" + logs);
        SupportUtils.printLog("dyn ==> " + diagnosticList.size());
        SupportUtils.printLog("feedback content ==> " + feedbackContent);
    }

    /**
     * Must be called before any other method, since every resource and view access goes through
     * supportContext.
     */
    void initSupport(SupportActivity supportActivity){
        this.supportContext = supportActivity;
        initSupportKit();
    }

    /**
     * Choosing "choose another account" opens the system account picker, limited to Google
     * accounts, and handleAccount processes the result. Choosing Anonymous goes through the switch
     * prompt rules. Any other entry turns email on and becomes the position to restore.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        String emailID = adapterView.getItemAtPosition(position).toString();
            if(emailID.equals(supportContext.getResources().getString(R.string.zanalytics_choose_another_account))){
                if(getInstance().supportStatus!=null) getInstance().supportStatus.onExternalAppOpen();
                Intent googlePicker = AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, false, null, null, null, null);
                supportContext.startActivityForResult(googlePicker, REQUEST_ACCOUNT);
            }
            else if(emailID.equals(supportContext.getResources().getString(R.string.zanalytics_feedback_label_title_anonymous))){
                callEmailPromptForSwitch();
            }
            else {
                includeEmailID = true;
                previousSelectedMailPosition = position;
            }
    }

    /**
     * Closes the reader if one was opened and ignores any error from close.
     */
    private void closeQuietly(FileReader fileReader){
        if(fileReader == null) return;
        try {
            fileReader.close();
        } catch (Exception ignored) {
        }
    }

    // rescale the bitmap down
    private Bitmap scaleDown(Bitmap bitmap, float newHeight, boolean filter) {
        // Uses the smaller of the two ratios so the result fits in a newHeight square with its
        // proportions kept. 400x200 with 40 gives 0.1 and 40x20, and 20x10 gives 2 and is enlarged
        // to 40x20.
        float ratio = Math.min(
                newHeight / bitmap.getWidth(),
                newHeight / bitmap.getHeight());
        int width = Math.round(ratio * bitmap.getWidth());
        int height = Math.round(ratio * bitmap.getHeight());

        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, width, height, filter);
        return newBitmap;
    }

    /**
     * Leaves the current email choice and flags unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    public static SupportModel getInstance(){
        return SingletonHelper.INSTANCE;
    }

    /**
     * Runs on the executor thread. It decodes the attachment, recompresses it at quality 70,
     * decodes it again and stores it through PrefWrapper. Only when storing succeeds does the UI
     * thread record the title in currentFileName and open the report-bug screen. Otherwise the
     * loader is dismissed.
     */
    private Runnable getImageLoadRunner(final int position){
        return new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = SupportUtils.onSelectFromGalleryResult(supportContext, Uri.parse(attachmentList.get(position).url));
                if(bitmap!=null) {
                    byte [] bytes = CompressionUtils.INSTANCE.getCompressedBitmap(bitmap , 70 , true).toByteArray();
                    bitmap = BitmapFactory.decodeByteArray(bytes,0,bytes.length);
                    PrefWrapper.clearBitmapPreference(supportContext);
                    if(PrefWrapper.setBitmapToPreference(bitmap, supportContext, "bitmap", "sff")) {
                        supportContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                currentFileName = attachmentList.get(position).title;
                                task = null;
                                if(alertDialog!=null) SupportUtils.dismissDialog(alertDialog);
                                alertDialog = null;
                                builder = null;
                                switchToReportBug();
                            }
                        });
                    }
                    else{
                        SupportUtils.dismissDialog(alertDialog);
                    }
                }
                else{
                    SupportUtils.dismissDialog(alertDialog);
                }
            }
        };
    }

    /**
     * Reads the whole log file on the executor. Errors are logged, and whatever was read is still
     * shown. On the UI thread the text is split on newlines, so "a\nb\n" gives two lines. It is
     * also cached through SupportUtils.setLogs, so send does not read the file again.
     */
    private Runnable getFileReaderRunnable(final OtherDetailsLayoutBinding otherDetailsLayoutBinding){
        return new Runnable() {
            @Override
            public void run() {
                final StringBuilder contents = new StringBuilder();
                FileReader fileReader = null;
                try {
                    fileReader = new FileReader(SupportUtils.getLogFile());
                    int i;
                    while ((i = fileReader.read()) != -1){
                        contents.append((char) i);
                    }
                }
                catch (FileNotFoundException ex){
                    SupportUtils.printErrorLog(ex);
                }
                catch (Exception exception){
                    SupportUtils.printErrorLog(exception);
                }
                finally {
                    closeQuietly(fileReader);
                }
                supportContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        otherDetailsLayoutBinding.logProgress.setVisibility(View.GONE);
                        String[] logsArray = contents.toString().split("\n");
                        logList = new ArrayList<>(Arrays.asList(logsArray));
                        SupportUtils.setLogs(contents.toString());
                        otherDetailsLayoutBinding.diagnosticInfoList.setLayoutManager(new LinearLayoutManager(supportContext));
                        otherDetailsAdapter = new OtherDetailsAdapter();
                        otherDetailsAdapter.setMode(1);
                        otherDetailsLayoutBinding.diagnosticInfoList.setAdapter(otherDetailsAdapter);
                        setBasicColorsForLogsDiagnostic();
                    }
                });
            }
        };
    }

    /**
     * Callback that DownloadImageTask invokes on the main thread with the decoded bitmap, which
     * may be null.
     */
    interface BitmapListener{
        void onBitmapFetched(Bitmap bmp);
    }

    /**
     * A static class, so it holds no reference to the model. It decodes the first URI in the
     * background with the application context from Utils and passes the result to its listener in
     * onPostExecute.
     */
    private static class DownloadImageTask extends AsyncTask<Uri, Void, Bitmap> {

        BitmapListener bitmapListener;

        DownloadImageTask(BitmapListener bitmapListener){
            this.bitmapListener = bitmapListener;
        }

        @Override
        protected Bitmap doInBackground(Uri... uri) {
            return SupportUtils.onSelectFromGalleryResult(Utils.getContext(),uri[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bmp) {
            bitmapListener.onBitmapFetched(bmp);
        }
    }

    /**
     * These getters return the live lists, so adapters reading them see later additions and
     * removals.
     */
    ArrayList<Attachment> getAttachmentList(){
        return attachmentList;
    }

    ArrayList<String> getDiagnosticList(){
        return diagnosticList;
    }

    ArrayList<String> getLogList(){
        return logList;
    }

    Boolean isDintExit(){
        return dontExit;
    }

    void setDontExit(Boolean b){
        dontExit = b;
    }

    /**
     * Stores the dark colours and saves the typed text. It then reapplies the theme, toolbar and
     * status bar and rebuilds whichever screen supportFragment points to. The feedback screen gets
     * a new fragment, while the report-bug and details screens are re-initialised on their current
     * bindings.
     */
    void switchToDarkMode(int textColor, int backgroundColor, int hintColor){

        getInstance().backgroundColor = backgroundColor;
        getInstance().textColor = textColor;
        getInstance().hintColor = hintColor;
        getInstance().darkMode = true;
        if(feedbackLayoutBinding!=null) feedbackContent = feedbackLayoutBinding.feedback.getText().toString();
        if(supportContext != null) {
            if (getInstance().feedbackTheme != -1) {
                supportContext.setTheme(getInstance().feedbackTheme);
            }
            initSupportKit();
            changeStatusBarColor();
            if (supportFragment instanceof Feedback) {
                switchToFeedback();
            } else if (supportFragment instanceof ReportBug) {
                toggleToolbarIconVisibility(1);
                supportContext.binding.mainToolbarTitle.setText(supportContext.getResources().getString(R.string.zanalytics_feedback_navbar_title_reportbug));
                reportBugInit(reportBugLayoutBinding, (ReportBug) supportFragment);
            } else {
                toggleToolbarIconVisibility(-1);
                if (isTrace) {
                    supportContext.binding.mainToolbarTitle.setText(supportContext.getResources().getString(R.string.zanalytics_feedback_navbar_title_systemlogs));
                } else {
                    supportContext.binding.mainToolbarTitle.setText(supportContext.getResources().getString(R.string.zanalytics_feedback_navbar_title_diagnosticinfo));
                }
                setupLogDiagnostics(otherDetailsLayoutBinding, (OtherDetails) supportFragment);
            }
        }
    }

    /**
     * The -1 placeholders are replaced right away, because initSupportKit sees darkMode false and
     * loads the light colours from resources before the current screen is rebuilt.
     */
    void resetToNormalMode(){

        getInstance().backgroundColor = -1;
        getInstance().textColor = -1;
        getInstance().hintColor = -1;
        getInstance().darkMode = false;
        if(feedbackLayoutBinding!=null) feedbackContent = feedbackLayoutBinding.feedback.getText().toString();
        if(supportContext != null) {
            if (getInstance().feedbackTheme != -1) {
                supportContext.setTheme(getInstance().feedbackTheme);
            }
            initSupportKit();
            changeStatusBarColor();
            if (supportFragment instanceof Feedback) {
                switchToFeedback();
            } else if (supportFragment instanceof ReportBug) {
                toggleToolbarIconVisibility(1);
                supportContext.binding.mainToolbarTitle.setText(supportContext.getResources().getString(R.string.zanalytics_feedback_navbar_title_reportbug));
                reportBugInit(reportBugLayoutBinding, (ReportBug) supportFragment);
            } else {
                toggleToolbarIconVisibility(-1);
                if (isTrace) {
                    supportContext.binding.mainToolbarTitle.setText(supportContext.getResources().getString(R.string.zanalytics_feedback_navbar_title_systemlogs));
                } else {
                    supportContext.binding.mainToolbarTitle.setText(supportContext.getResources().getString(R.string.zanalytics_feedback_navbar_title_diagnosticinfo));
                }
                setupLogDiagnostics(otherDetailsLayoutBinding, (OtherDetails) supportFragment);
            }
        }
    }

    /**
     * Colours the status bar with the theme's colorPrimaryDark. Translucency is cleared from
     * KitKat on, and the bar colour is set only from Lollipop, whose window draws its own system
     * bar background.
     */
    private void changeStatusBarColor(){
        TypedValue typedValue = new TypedValue();
        supportContext.getTheme().resolveAttribute(R.attr.colorPrimaryDark, typedValue, true);
        Window window = supportContext.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(typedValue.data);
        }
    }
}
