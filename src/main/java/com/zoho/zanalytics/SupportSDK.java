package com.zoho.zanalytics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"WeakerAccess", "unused"})
public class SupportSDK
{
    /**
     * Enum containing the different types of feedback that can be sent.
     */
    public enum Type
    {
        /**
         * User sent feedback.
         */
        FEEDBACK,

        /**
         * User reported a bug.
         */
        BUG,

        /**
         * Any other report.
         */
        REPORT
    }

    /**
     * Send feedback directly without using BuilderActivity.
     *
     * @param feedBackType type of feedback to be sent.
     *                     <br> eg: Type.FEEDBACK, Type.BUG, Type.REPORT
     * @param feedbackMessage feedback message must be enclosed within double quotes and
     *                        should only be of String type <br> eg: "Home button is not working."
     * @param enableLogs true to send logs or false to avoid sending logs
     * @param enableDynamicInfo true to send device info or false to avoid sending device info
     * @param anonymous true to suppress user information or false to send user information
     *                  (if available)
     * @throws Exception if feedback exceeds the supported size
     */
    public static void sendSupportTicket(Type feedBackType,
                                         String feedbackMessage,
                                         Boolean enableLogs,
                                         Boolean enableDynamicInfo,
                                         Boolean anonymous) throws Exception
    {
        // Starts with an empty list, so no files are copied and the ticket goes out with no image
        // attachments.
        List<Uri> attachmentUrlList = new ArrayList<>();
        Ticket ticket = prepareTicket(feedBackType,
                feedbackMessage,
                enableLogs,
                enableDynamicInfo,
                anonymous,
                attachmentUrlList);
        // With no callbacks passed, the caller never learns whether the send worked. A size error
        // in the message is still thrown from prepareTicket before this line runs.
        sendTicket(ticket, null, null);
    }

    /**
     * Send feedback directly without using BuilderActivity.
     *
     * @param feedBackType type of feedback to be sent.
     *                     <br> eg: Type.FEEDBACK, Type.BUG, Type.REPORT
     * @param feedbackMessage feedback message must be enclosed within double quotes and
     *                        should only be of String type <br> eg: "Home button is not working."
     * @param enableLogs true to send logs or false to avoid sending logs
     * @param enableDynamicInfo true to send device info or false to avoid sending device info
     * @param anonymous true to suppress user information or false to send user information
     *                  (if available)
     * @param statusCallback {@link SupportStatus} to receive call back when feedback is
     *                       successfully sent or if sending feedback has failed.
     * @throws Exception if feedback exceeds the supported size
     */
    public static void sendSupportTicket(Type feedBackType,
                                         String feedbackMessage,
                                         Boolean enableLogs,
                                         Boolean enableDynamicInfo,
                                         Boolean anonymous,
                                         SupportStatus statusCallback,
                                         AttachmentStatus attachmentStatus) throws Exception
    {
        List<Uri> attachmentUrlList = new ArrayList<>();
        Ticket ticket = prepareTicket(feedBackType,
                feedbackMessage,
                enableLogs,
                enableDynamicInfo,
                anonymous,
                attachmentUrlList);
        sendTicket(ticket, statusCallback, attachmentStatus);
    }

    /**
     * Send feedback directly without using BuilderActivity.
     *
     * @param feedBackType type of feedback to be sent.
     *                     <br> eg: Type.FEEDBACK, Type.BUG, Type.REPORT
     * @param feedbackMessage feedback message must be enclosed within double quotes and
     *                        should only be of String type <br> eg: "Home button is not working."
     * @param enableLogs true to send logs or false to avoid sending logs
     * @param enableDynamicInfo true to send device info or false to avoid sending device info
     * @param anonymous true to suppress user information or false to send user information
     *                  (if available)
     * @param attachment if you want to attach files, provide its Uri list as a parameter.
     * @throws Exception if feedback exceeds the supported size
     */
    public static void sendSupportTicket(Type feedBackType,
                                         String feedbackMessage,
                                         Boolean enableLogs,
                                         Boolean enableDynamicInfo,
                                         Boolean anonymous,
                                         List<Uri> attachment) throws Exception
    {
        // The list is read by getAttachmentUrls without a null check, so passing a null list fails
        // there.
        Ticket ticket = prepareTicket(feedBackType,
                feedbackMessage,
                enableLogs,
                enableDynamicInfo,
                anonymous,
                attachment);
        sendTicket(ticket, null, null);
    }

    /**
     * Send feedback directly without using BuilderActivity.
     *
     * @param feedBackType type of feedback to be sent.
     *                     <br> eg: Type.FEEDBACK, Type.BUG, Type.REPORT
     * @param feedbackMessage feedback message must be enclosed within double quotes and
     *                        should only be of String type <br> eg: "Home button is not working."
     * @param enableLogs true to send logs or false to avoid sending logs
     * @param enableDynamicInfo true to send device info or false to avoid sending device info
     * @param anonymous true to suppress user information or false to send user information
     *                  (if available)
     * @param attachment if you want to attach files, provide its Uri list as a parameter.
     * @param statusCallback {@link SupportStatus} to receive call back when feedback is
     *                       successfully sent or if sending feedback has failed.
     * @throws Exception if feedback exceeds the supported size
     */
    public static void sendSupportTicket(Type feedBackType,
                                         String feedbackMessage,
                                         Boolean enableLogs,
                                         Boolean enableDynamicInfo,
                                         Boolean anonymous,
                                         List<Uri> attachment,
                                         SupportStatus statusCallback,
                                         AttachmentStatus attachmentStatus) throws Exception
    {
        Ticket ticket = prepareTicket(feedBackType,
                feedbackMessage,
                enableLogs,
                enableDynamicInfo,
                anonymous,
                attachment);
        sendTicket(ticket, statusCallback, attachmentStatus);
    }

    // Builds the whole ticket on the calling thread before any sending starts. The message check
    // comes first, so an oversized message throws before any logs, diagnostics or images are read.
    // Oversized logs or diagnostics do not throw; they are simply left off the ticket.
    private static Ticket prepareTicket(Type feedBackType,
                                        String feedbackMessage,
                                        Boolean enableLogs,
                                        Boolean enableDynamicInfo,
                                        Boolean anonymous,
                                        List<Uri> attachmentUrlList) throws Exception
    {
        UInfo uInfo = BasicInfo.getUInfo();
        Ticket ticket = new Ticket();
        // This is the only check here that makes the call fail. Every later validate call just
        // drops the part that does not pass.
        if(!Validator.INSTANCE.validate("report", feedbackMessage)){
            throw new Exception("Message size exceeded");
        }
        ticket.setFeedback(feedbackMessage);
        ticket.setAttachmentList(new ArrayList<Bitmap>());
        ticket.setAttachmentListUrl(new ArrayList<String>());
        // Source 0 marks tickets sent through these direct calls. Any other source value is set
        // outside this method.
        ticket.setSource(0);
        // Type codes: BUG maps to 0, FEEDBACK to 1, and anything else, including REPORT or a null
        // type, to 3. Code 2 is never produced here.
        if (feedBackType == SupportSDK.Type.BUG) {
            ticket.setType(0);
        }else if(feedBackType == SupportSDK.Type.FEEDBACK){
            ticket.setType(1);
        } else {
            ticket.setType(3);
        }
        ticket.setSessionstarttime(String.valueOf(BasicInfo.getSessionStartTime()));
        ticket.setHappendat(String.valueOf(Utils.getCurrentTimeInMilli()));
        // Throws if there is no current activity, so these calls need an activity in the
        // foreground.
        ticket.setScreenname(Utils.getCurrentActivity().getClass().getCanonicalName());
        ticket.enableLog(enableLogs);
        ticket.enableDiagnostic(enableDynamicInfo);
        // Unboxing happens in the checks below, so a null Boolean for anonymous, enableDynamicInfo
        // or enableLogs throws NullPointerException. String.valueOf on this line does not throw;
        // it just stores "null".
        ticket.setAnonymous(String.valueOf(anonymous));

        ticket.setDid(String.valueOf(BasicInfo.getDInfo().getLocalStateId()));
        // "-1" means no user. sendTicket checks for this same value to decide whether to attach
        // user info, so the two must stay in step. When anonymous is true, the uid is hidden even
        // if an email is present.
        if (uInfo == null || uInfo.getEmailId().isEmpty() || anonymous) {
            ticket.setUid("-1");
        } else {
            ticket.setUid(BasicInfo.getUInfoId());
        }

        if (enableDynamicInfo) {
            ArrayList<String> constructedDynamicInfo = new ArrayList<>();
            // Each header is added only if its map has entries, so an empty section gets no title.
            // Since the map can change between the size check and the loop, a header might appear
            // with no rows under it.
            if (SupportUtils.getUserDetails().size() > 0) {
                constructedDynamicInfo.add("HEADER:User Details\n");
            }
            for (Map.Entry<String, String> userDetail : SupportUtils.getUserDetails().entrySet()) {
                constructedDynamicInfo.add("\n" + userDetail.getKey() + "\n" + userDetail.getValue());
            }
            if (SupportUtils.getDeviceDetails().size() > 0) {
                // The "HEADER:" prefix marks section titles in the shared list. It is stripped
                // from the joined text below, so the ticket shows only the title.
                constructedDynamicInfo.add("HEADER:\nDevice Details\n");
            }
            for (Map.Entry<String, String> deviceDetail : SupportUtils.getDeviceDetails().entrySet()) {
                constructedDynamicInfo.add("\n" + deviceDetail.getKey() + "\n" + deviceDetail.getValue());
            }
            // This replaces the list that getDynInfo returns, so other readers see this ticket's
            // diagnostics.
            SupportUtils.setDynInfo(constructedDynamicInfo);
            // Example: entries "HEADER:User Details\n" and "\nk\nv" are joined with "\n" and
            // become "User Details\n\n\nk\nv".
            String diagnosticInfo = SupportUtils.getDiagnosticInfo().replace("HEADER:", "");
            if (Validator.INSTANCE.validate("dyninfo.txt", diagnosticInfo)) {
                ticket.setDynInfo(diagnosticInfo);
            }
        }

        if (enableLogs) {
            // If a log file is set, it is used instead of the in-memory log lines.
            if(SupportUtils.getLogFile() == null) {
                StringBuilder stringBuilder = new StringBuilder();
                // Calls getLogInfo on every pass without holding the lock, so lines written by
                // other threads while this loop runs may or may not be included.
                for (int i = 0; i < SupportUtils.getLogInfo().size(); i++) {
                    stringBuilder.append(SupportUtils.getLogInfo().get(i)).append("\n");
                }
                String logFile = stringBuilder.toString();
                if (Validator.INSTANCE.validate("logfile.txt", logFile)) {
                    ticket.setLogs(logFile);
                }
            }
            else {
                // A file that cannot be read gives an empty string, which may still pass
                // validation and be sent as empty logs.
                String logFile = getLogsFromFile();
                if (Validator.INSTANCE.validate("logfile.txt", logFile)) {
                    ticket.setLogs(logFile);
                }
            }
        }

        // Images are first copied into app storage. The paths returned point to those copies, not
        // to the source files.
        List<String> attachmentUrls = getAttachmentUrls(Utils.getContext(), attachmentUrlList);
        int failed = 0;
        ArrayList<Bitmap> images = new ArrayList<>();
        HashMap<Bitmap, String> imageUrlMap = new HashMap<>();
        for(String str : attachmentUrls){
            try {
                Bitmap b = BitmapFactory.decodeFile(str);
                // A file that decodes to null or fails isValidImage adds to the failure count. Any
                // error while decoding, including running out of memory, is counted the same way.
                if(Validator.INSTANCE.isValidImage(b)){
                    images.add(b);
                    // The map uses the Bitmap object as its key, so each decoded image maps back
                    // to the copied path it came from.
                    imageUrlMap.put(b, str);
                }else{
                    failed++;
                }
            }catch (Throwable ignored){
                failed++;
            }
        }
        // Example: 3 copied paths with 1 that fails to decode gives a count of 2. The URL list set
        // below still holds all 3 paths.
        ticket.setAttachmentCount(attachmentUrls.size()-failed);
        // This cast works because getAttachmentUrls always returns an ArrayList.
        ticket.setAttachmentListUrl((ArrayList<String>) attachmentUrls);
        ticket.setAttachmentList(images);
        ticket.setImageUrlMap(imageUrlMap);
        return ticket;
    }

    // Returns as soon as the thread starts. The result reaches the caller only through the
    // callbacks.
    private static void sendTicket(Ticket t, SupportStatus supportStatus, AttachmentStatus attachmentStatus)
    {
        SendTicketThread sendTicketThread = new SendTicketThread();
        sendTicketThread.setActivity(Utils.getCurrentActivity());
        sendTicketThread.setSupportStatus(supportStatus);
        sendTicketThread.setTicket(t);
        sendTicketThread.setAttachmentStatus(attachmentStatus);
        sendTicketThread.setdInfo(BasicInfo.getDInfo());
        // User info goes to the thread only for non-anonymous tickets, matched by the "-1" uid set
        // in prepareTicket.
        if(!t.getUid().equals("-1")) {
            sendTicketThread.setuInfo(BasicInfo.getUInfo());
        }
        // Silent mode is always on for these direct calls.
        sendTicketThread.setSilent(true);
        sendTicketThread.start();
    }

    private static String getLogsFromFile() {
        StringBuilder text = new StringBuilder();
        try (FileReader inReader= new FileReader(SupportUtils.getLogFile())) {
            // The reader is closed when done. Any error stops reading and keeps only what was read up
            // to that point.
            int c;
            while ((c = inReader.read()) != -1) {
                // Reads one char at a time using the platform default charset.
                text.append((char)c);
            }
        }
        catch (Exception ignore){
        }

        return text.toString();
    }

    // Keeps only images whose extension is jpg, jpeg, gif or png, ignoring case. Null URIs are
    // skipped. A URI that throws a SecurityException is skipped; the others are kept.
    private static ArrayList<String> getAttachmentUrls(Context context,List<Uri> attachmentUrlList) {
        try{
            ArrayList<String> enclosedAttachments = new ArrayList<>();
            for (Uri uri : attachmentUrlList){
                try {
                if(uri != null){
                    String fileName = SupportUtils.getFileName(context, uri);
                    // The extension is whatever follows the last dot. A name with no dot is taken
                    // whole as its own extension and then fails the check below.
                    String extension = fileName.split("\\.")[SupportUtils.getFileName(context, uri).split("\\.").length - 1].toLowerCase();
                    if (extension.equals("jpg") || extension.equals("jpeg") || extension.equals("gif") || extension.equals("png")){
                        String picturePath = SupportUtils.getPath(context, uri);
                        // A URI whose path cannot be resolved is dropped without notice.
                        if (picturePath != null){
                            String[] temp = picturePath.split("/");
                            // The copy is named after the last part of the resolved path. Two
                            // attachments with the same file name overwrite each other's copy.
                            enclosedAttachments.add(SupportUtils.saveImageToFolder(context,temp[temp.length - 1], uri));
                        }
                    }
                }
                }
                catch (SecurityException ignored){
                }
            }
            return enclosedAttachments;
        }
        catch (SecurityException ignored){
            return new ArrayList<>();
        }
    }
}
