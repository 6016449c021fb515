/*
 * Sends analytics records to the server and removes the local copies once a response is accepted.
 * The live paths for events, screens, api calls, sessions and crashes write the batch to storage
 * through DataWrapper before sending it with ApiEngine. They then delete only the rows just
 * written, and only when the response is accepted, so a failed send leaves those rows for a later
 * run. The persisted paths drain stored rows by device and user id and send each batch with the
 * device and user info stored for it. Support tickets and user opt statuses are synced through
 * their own entry points.
 */
package com.zoho.zanalytics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

class SyncManager {

    /**
     * Runs the persisted drains in a fixed order inside one try block. The session, event,
     * non-fatal and crash drains let exceptions escape, so a failure in the session drain skips
     * every later step in this run. The api and screen drains catch and log their own exceptions,
     * so their failures do not stop the steps after them.
     */
    static void startSync() {
        try {
            syncPersistedSessions();
            syncPersistedEvents();
            syncPersistedScreens();
            syncPersistedApis();
            syncPersistedNonFatal();
            syncPersistedCrashes();
        }catch (Exception e){
            Utils.printErrorLog(e);
        }
    }

    /**
     * Stores every event before sending, so nothing is lost if the send fails. The records
     * returned by reduceStatsToPermissibleLevels are treated as the leading slice of events, and
     * the tail from that size onward is stored but not sent now. Example: with 10 events and 7
     * returned, events 7 to 9 are stored on their own, events 0 to 6 are stored and their id range
     * is kept, those 7 are sent, and that range is deleted for the current device and user when
     * the response is accepted.
     */
    static void syncLiveEvents(ArrayList<JSONObject> events) throws Exception {
        ArrayList<JSONObject> recordsToSend = new ArrayList<>(ApiUtils.reduceStatsToPermissibleLevels(events, "eventBody"));
        DataWrapper.addEventList(events.subList(recordsToSend.size(), events.size()));
        Range range = DataWrapper.addEventList(recordsToSend);
        // The range covers only the sent slice, so the unsent tail stays stored even after a
        // successful send.
        if (Validator.INSTANCE.shouldRemoveRecord(ApiEngine.INSTANCE.sendEvents(new JSONArray(recordsToSend), BasicInfo.getDInfo(), UInfoProcessor.getUInfo()))) {
            DataWrapper.deleteEvents((String) range.first, (String) range.last, String.valueOf(BasicInfo.getDInfoId()), UInfoProcessor.getUInfoIdWithIdentityCheck());
        }
    }

    /**
     * Filters the calls in place, queues JSON for the ones that pass, and stops once the queued
     * array fails the apiBody check. Rejected calls are removed from apis, so the first
     * checkedJson.size() entries of apis are exactly the calls whose JSON is sent. The storage
     * step below depends on that.
     */
    static void syncLiveApis(ArrayList<Api> apis) throws Exception {
        JSONArray newFormedApis = new JSONArray();
        ArrayList<JSONObject> checkedJson = new ArrayList<>();
        Iterator<Api> api_it = apis.iterator();
        while (api_it.hasNext()) {
            Api api = api_it.next();
            HashMap<String, String> hashMap = new HashMap<>();
            // A missing url becomes an empty string, and params, when present, are appended after
            // a "?" so validation sees the url and the query together.
            String url = "";
            if (api.url != null) {
                url = api.url;
            }
            if (api.params != null) {
                url = url + "?" + api.params;
            }
            hashMap.put("url", url);
            hashMap.put("method", api.method);
            if (Validator.INSTANCE.validate(hashMap)) {
                if (api.startTime != 0 && api.endTime != 0) {
                    JSONObject jsonToAdd = null;
                    if (api.apiId != 0) {
                        // A call that already has an id is dropped when isValidApiID accepts that
                        // id; otherwise its JSON is queued.
                        if (ApiTrackingValidator.INSTANCE.isValidApiID(String.valueOf(api.apiId))) {
                            api_it.remove();
                            continue;
                        }else{
                            jsonToAdd = api.getJsonForNetwork();
                            checkedJson.add(jsonToAdd);
                            newFormedApis.put(jsonToAdd);
                        }
                    } else {
                        // Without an id, matcher derives one from the url and the parsed params.
                        // An unmatched call is dropped, and a match that is not numeric makes
                        // parseLong throw out of this method.
                        String auto_api_id = ApiTrackingValidator.INSTANCE.matcher(api.url, ApiTracker.paramStringToMap(api.params));
                        if (auto_api_id != null) {
                            api.apiId = Long.parseLong(auto_api_id);
                            jsonToAdd = api.getJsonForNetwork();
                            checkedJson.add(jsonToAdd);
                            newFormedApis.put(jsonToAdd);
                        }else{
                            api_it.remove();
                            continue;
                        }
                    }
                    // The whole accumulated array is checked after each addition. On failure the
                    // newest JSON is taken back out of checkedJson and the loop stops, which
                    // leaves that call and every unvisited call in apis after the queued ones.
                    if (!Validator.INSTANCE.validate("apiBody", newFormedApis.toString())) {
                        checkedJson.remove(jsonToAdd);
                        break;
                    }
                } else {
                    api_it.remove();
                }
            } else {
                api_it.remove();
            }
        }
        // Example: take four calls where the first lacks an end time, the second and third are
        // queued and the fourth overflows apiBody. That leaves apis as [2, 3, 4] with two queued.
        // Call 4 is stored unsent, calls 2 and 3 are stored with their id range and sent, and that
        // range is deleted when the response is accepted.
        if (checkedJson.size() > 0) {
            JSONArray recordsToSend = new JSONArray(checkedJson);
            DataWrapper.addApisList(apis.subList(checkedJson.size(), apis.size()));
            Range range = DataWrapper.addApisList(apis.subList(0, checkedJson.size()));
            if (Validator.INSTANCE.shouldRemoveRecord(ApiEngine.INSTANCE.sendAPIs(recordsToSend, BasicInfo.getDInfo(), UInfoProcessor.getUInfo()))) {
                DataWrapper.deleteApis((String) range.first, (String) range.last, String.valueOf(BasicInfo.getDInfoId()), UInfoProcessor.getUInfoIdWithIdentityCheck());
            }
        } else {
            // Nothing was queued, for example when the first queued call alone fails apiBody, so
            // whatever survived filtering is stored for a later run.
            DataWrapper.addApisList(apis);
        }
    }

    /**
     * Same store-then-send flow as syncLiveEvents but with the screenBody limit.
     */
    static void syncLiveScreens(ArrayList<JSONObject> screens) throws Exception {
        ArrayList<JSONObject> recordsToSend = new ArrayList<>(ApiUtils.reduceStatsToPermissibleLevels(screens, "screenBody"));
        DataWrapper.addScreenList(screens.subList(recordsToSend.size(), screens.size()));
        Range range = DataWrapper.addScreenList(recordsToSend);
        if (Validator.INSTANCE.shouldRemoveRecord(ApiEngine.INSTANCE.sendScreens(new JSONArray(recordsToSend), BasicInfo.getDInfo(), UInfoProcessor.getUInfo()))) {
            DataWrapper.deleteScreens((String) range.first, (String) range.last, String.valueOf(BasicInfo.getDInfoId()), UInfoProcessor.getUInfoIdWithIdentityCheck());
        }
    }

    /**
     * Stores the session first and keeps its row id. Unlike the other live paths, any non-null
     * response counts as success here, and the user info comes from BasicInfo rather than
     * UInfoProcessor.
     */
    static void syncLiveSession(Session session) throws Exception {
            String uId = String.valueOf(DataWrapper.addSession(session));
            if (ApiEngine.INSTANCE.sendSessions(new JSONArray().put(session.getJson()), BasicInfo.getDInfo(), BasicInfo.getUInfo()) != null) {
                DataWrapper.deleteSession(uId);
            }
    }

    /**
     * For a crash whose row is already stored under crSessionId, sends it and deletes that row on
     * an accepted response without writing a new one.
     */
    static void syncCrash(Crash crash, String crSessionId) throws Exception {
        syncCrash(crash.getStackTrace(), crash.toString(), crSessionId);

    }

    /**
     * Stores the crash before sending, so a failed or rejected send leaves the row for
     * syncPersistedCrashes. A crash that fails validation is neither stored nor sent.
     */
    private static void syncCrash(String crashFile, String crashInfo) throws Exception {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("crashinfo", crashInfo);
        hashMap.put("crashFile.txt", crashFile);
        if (Validator.INSTANCE.validate(hashMap)) {
            String crId = String.valueOf(DataWrapper.addCrash(crashFile, crashInfo));
            if (Validator.INSTANCE.shouldRemoveRecord(ApiEngine.INSTANCE.sendCrash(crashFile, crashInfo, BasicInfo.getDInfo(), BasicInfo.getUInfo()))) {
                DataWrapper.deleteCrash(crId);
            }
        }
    }

    /**
     * When validation fails, the existing crsId row is left in place, and only an accepted
     * response deletes it.
     */
    private static void syncCrash(String crashFile, String crashInfo, String crsId) throws Exception {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("crashinfo", crashInfo);
        hashMap.put("crashFile.txt", crashFile);
        if (Validator.INSTANCE.validate(hashMap)) {
            if (Validator.INSTANCE.shouldRemoveRecord(ApiEngine.INSTANCE.sendCrash(crashFile, crashInfo, BasicInfo.getDInfo(), BasicInfo.getUInfo()))) {
                DataWrapper.deleteCrash(crsId);
            }
        }
    }

    /**
     * Fetches the next crash after the one just handled; a send that is not accepted leaves the
     * record in place for a later sync.
     */
    static void syncPersistedCrashes() throws Exception {
            SyncModel crash = DataWrapper.getCrashAfter("0");
            if(crash != null) {
                do {
                    // Device and user are looked up by the ids stored with the record, so it is
                    // sent under the identity it was recorded with, not the current one.
                    UInfo uInfo = DataWrapper.getUserById(crash.getUid());
                    DInfo dInfo = DataWrapper.getDInfoById(crash.getDid());
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("crashinfo", crash.getFormedJson().toString());
                    hashMap.put("crashFile.txt", crash.getExtraData());
                    if (Validator.INSTANCE.validate(hashMap)) {
                        if (Validator.INSTANCE.shouldRemoveRecord(ApiEngine.INSTANCE.sendCrash(crash.getExtraData(), crash.getFormedJson().toString(), dInfo, uInfo))) {
                            DataWrapper.deleteCrash(crash.getLastId());
                        }
                    } else {
                        // A record that fails validation is deleted without being sent, whereas a
                        // rejected send keeps it.
                        DataWrapper.deleteCrash(crash.getLastId());
                    }
                    crash = DataWrapper.getCrashAfter(crash.getLastId());
                } while (crash != null);
            }
    }

    /**
     * Same drain loop as crashes; a non-fatal that is not accepted is kept for a later sync.
     */
    private static void syncPersistedNonFatal() throws Exception {
            SyncModel nonFatal = DataWrapper.getNonFatalAfter("0");
            if (nonFatal != null) {
                do {
                    UInfo uInfo = DataWrapper.getUserById(nonFatal.getUid());
                    DInfo dInfo = DataWrapper.getDInfoById(nonFatal.getDid());
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("crashinfo", nonFatal.getFormedJson().toString());
                    hashMap.put("crashFile.txt", nonFatal.getExtraData());
                    if (Validator.INSTANCE.validate(hashMap)) {
                        if (Validator.INSTANCE.shouldRemoveRecord(ApiEngine.INSTANCE.sendNonFatal(nonFatal.getExtraData(), nonFatal.getFormedJson().toString(), dInfo, uInfo))) {
                            DataWrapper.deleteNonFatal(nonFatal.getLastId());
                        }
                    } else {
                        // As with crashes, an invalid record is deleted unsent; the check reuses
                        // the crash keys.
                        DataWrapper.deleteNonFatal(nonFatal.getLastId());
                    }
                    nonFatal = DataWrapper.getNonFatalAfter(nonFatal.getLastId());
                } while (nonFatal != null);
            }

    }

    /**
     * For each stored device and user pair, sends batches until none is left or five non-empty
     * batches have gone out. Each batch is fetched again with the same ids, so a batch whose
     * response is not accepted can come back, and the counter limits that to five sends per pair
     * per run.
     */
    private static void syncPersistedEvents() throws Exception {
            ArrayList<UDCombination> combinations = DataWrapper.getCombinationData("event");
            if (combinations != null && combinations.size() > 0) {
                for (UDCombination comb : combinations) {
                    int i = 0;
                    SyncModel ev = DataWrapper.getEventsByGroup(comb.getdId() + "", comb.getuId() + "");
                    while (ev != null && i < 5) {
                        UInfo user = DataWrapper.getUserById(comb.getuId() + "");
                        DInfo device = DataWrapper.getDInfoById(comb.getdId() + "");
                        if (device != null) {
                            // Empty batches are deleted without counting toward the five.
                            if (ev.getFormedJsonArray().length() == 0) {
                                DataWrapper.deleteEvents(ev.getLastId(), ev.getDid(), ev.getUid());
                            } else {
                                i += 1;
                                if (Validator.INSTANCE.shouldRemoveRecord(ApiEngine.INSTANCE.sendEvents(ev.getFormedJsonArray(), device, user))) {
                                    DataWrapper.deleteEvents(ev.getLastId(), ev.getDid(), ev.getUid());
                                }
                            }
                        } else {
                            // With no stored device info the pair cannot be sent, so all of its
                            // events are deleted and the next pair is taken.
                            DataWrapper.deleteEvents(ev.getDid(), ev.getUid());
                            break;
                        }
                        ev = DataWrapper.getEventsByGroup(comb.getdId() + "", comb.getuId() + "");
                    }

                }
            }
    }

    /**
     * Same per-pair drain as events, with the same limit of five, but exceptions are caught and
     * logged here so startSync continues.
     */
    private static void syncPersistedApis() {
        try {
            ArrayList<UDCombination> combinations = DataWrapper.getCombinationData("api");
            if (combinations != null && combinations.size() > 0) {
                for (UDCombination comb : combinations) {
                    int i = 0;
                    SyncModel api = DataWrapper.getApisByGroup(comb.getdId() + "", comb.getuId() + "");
                    while (api != null && i < 5) {
                        UInfo user = DataWrapper.getUserById(comb.getuId() + "");
                        DInfo device = DataWrapper.getDInfoById(comb.getdId() + "");
                        if (device != null) {
                            if (api.getFormedJsonArray().length() == 0) {
                                DataWrapper.deleteApis(api.getLastId(), api.getDid(), api.getUid());
                            } else {
                                i += 1;
                                if (Validator.INSTANCE.shouldRemoveRecord(ApiEngine.INSTANCE.sendAPIs(api.getFormedJsonArray(), device, user))) {
                                    DataWrapper.deleteApis(api.getLastId(), api.getDid(), api.getUid());
                                }
                            }
                        } else {
                            DataWrapper.deleteApis(api.getDid(), api.getUid());
                            break;
                        }
                        api = DataWrapper.getApisByGroup(comb.getdId() + "", comb.getuId() + "");
                    }

                }
            }
        }catch (Exception e){
            Utils.printErrorLog(e);
        }

    }

    /**
     * Same per-pair drain as events and apis; like the api drain, it logs its own exceptions.
     */
    private static void syncPersistedScreens() {
        try{
            ArrayList<UDCombination> combinations = DataWrapper.getCombinationData("screen");
            if (combinations != null && combinations.size() > 0) {
                for (UDCombination comb : combinations) {
                    int i = 0;
                    SyncModel screens = DataWrapper.getScreensByGroup(comb.getdId() + "", comb.getuId() + "");
                    while (screens != null && i < 5) {
                        UInfo user = DataWrapper.getUserById(comb.getuId() + "");
                        DInfo device = DataWrapper.getDInfoById(comb.getdId() + "");
                        if (device != null) {
                            if (screens.getFormedJsonArray().length() == 0) {
                                DataWrapper.deleteScreens(screens.getLastId(), screens.getDid(), screens.getUid());
                            } else {
                                i += 1;
                                if (Validator.INSTANCE.shouldRemoveRecord(ApiEngine.INSTANCE.sendScreens(screens.getFormedJsonArray(), device, user))) {
                                    DataWrapper.deleteScreens(screens.getLastId(), screens.getDid(), screens.getUid());
                                }
                            }
                        } else {
                            DataWrapper.deleteScreens(screens.getDid(), screens.getUid());
                            break;
                        }
                        screens = DataWrapper.getScreensByGroup(comb.getdId() + "", comb.getuId() + "");
                    }

                }
            }
        }catch (Exception e){
            Utils.printErrorLog(e);
        }
    }

    /**
     * Per-pair drain like events but without the empty-batch check, so every fetched batch is sent
     * and counts toward the five.
     */
    private static void syncPersistedSessions() throws Exception {
            ArrayList<UDCombination> combinations = DataWrapper.getCombinationData("session");
            if (combinations != null && combinations.size() > 0) {
                for (UDCombination comb : combinations) {
                    int i = 0;
                    SyncModel session = DataWrapper.getSessionByGroup(comb.getdId() + "", comb.getuId() + "");
                    while (session != null && i < 5) {
                        UInfo user = DataWrapper.getUserById(comb.getuId() + "");
                        DInfo device = DataWrapper.getDInfoById(comb.getdId() + "");
                        if (device != null) {
                            i += 1;
                            if (Validator.INSTANCE.shouldRemoveRecord(ApiEngine.INSTANCE.sendSessions(session.getFormedJsonArray(), device, user))) {
                                DataWrapper.deleteSessions(session.getLastId(), session.getDid(), session.getUid());
                            }
                        } else {
                            // With no device info, deleteSessions gets null in place of a last id
                            // along with the pair's ids, and the pair is skipped.
                            DataWrapper.deleteSessions(null, session.getDid(), session.getUid());
                            break;
                        }
                        session = DataWrapper.getSessionByGroup(comb.getdId() + "", comb.getuId() + "");
                    }

                }
            }

    }

    /**
     * A ticket with a feed id already exists on the server, so only its pending attachments are
     * uploaded; a ticket without one is sent first. Attachment paths are removed one at a time,
     * and the comma-joined list is written back after each removal, so a later run resumes with
     * only the paths still pending. A ticket is deleted once its list is empty. When no tickets
     * are stored at all, stored support files are cleared.
     */
    static void syncPersistedTickets() {
        ArrayList<Ticket> allFeeds = DataWrapper.getTickets();
        if (allFeeds.size() > 0) {
            for (Ticket feed : allFeeds) {
                if (feed.getFeedId() != null) {
                    Iterator<String> listIterator = feed.getAttachmentListUrl().iterator();
                    while (listIterator.hasNext()) {
                        String attachmentPath = listIterator.next();
                        try {
                            // decodeFile returns null when the file cannot be decoded. An image
                            // that fails isValidImage is dropped from the list rather than
                            // retried, while a null upload response keeps the path for the next
                            // run.
                            Bitmap myBitmap = BitmapFactory.decodeFile(attachmentPath);
                            if (Validator.INSTANCE.isValidImage(myBitmap)) {
                                if(ApiEngine.INSTANCE.sendAttachment(feed.getFeedId(), myBitmap) != null){
                                    listIterator.remove();
                                    DataWrapper.updateTicket(feed.getId(), "attachments", TextUtils.join(",", feed.getAttachmentListUrl()));
                                }
                            } else {
                                listIterator.remove();
                                DataWrapper.updateTicket(feed.getId(), "attachments", TextUtils.join(",", feed.getAttachmentListUrl()));
                            }
                        } catch (Throwable e){
                            Utils.printErrorLog(e);
                        }
                    }
                    if (feed.getAttachmentListUrl().size() == 0) {
                        DataWrapper.removeTicket(feed.getId());
                    }
                } else {
                    DInfo devInfo = DataWrapper.getDInfoById(feed.getDid());
                    UInfo userInfo = DataWrapper.getUserById(feed.getUid());
                    try {
                        // A ticket whose own text fails validation is deleted. Logs, dynamic info
                        // and guest id that fail their checks are blanked or cleared instead, so
                        // the ticket itself still goes out.
                        if (Validator.INSTANCE.validate("feedinfo", feed.toString())) {
                            if (!Validator.INSTANCE.validate("logfile.txt", feed.getLogs())) {
                                feed.setLogs("");
                            }
                            if (!Validator.INSTANCE.validate("dyninfo.txt", feed.getDynInfo())) {
                                feed.setDynInfo("");
                            }
                            if (!Validator.INSTANCE.validate("guestmam", feed.getGuestID())) {
                                feed.setGuestID(null);
                            }
                            String jsonString = ApiEngine.INSTANCE.sendTicket(feed, devInfo, userInfo);
                            // A null response keeps the ticket for a retry, while a response that
                            // is not successful deletes it.
                            if (jsonString != null) {
                                JSONObject response = new JSONObject(jsonString);
                                if (Validator.INSTANCE.isSuccessfulResponse(response)) {
                                    // The new feed id is read from the data field as a long and
                                    // saved before any upload, so if uploads fail, a later run
                                    // takes the attachment-only branch instead of creating the
                                    // ticket again.
                                    feed.setFeedId(String.valueOf(response.getLong("data")));
                                    DataWrapper.updateTicket(feed.getId(), "feedid", feed.getFeedId());

                                    Iterator<String> listIterator = feed.getAttachmentListUrl().iterator();
                                    while (listIterator.hasNext()) {
                                        String attachmentPath = listIterator.next();
                                        try {
                                            Bitmap myBitmap = BitmapFactory.decodeFile(attachmentPath);
                                            if (Validator.INSTANCE.isValidImage(myBitmap)) {
                                                if(ApiEngine.INSTANCE.sendAttachment(feed.getFeedId(), myBitmap) != null){
                                                    listIterator.remove();
                                                    DataWrapper.updateTicket(feed.getId(), "attachments", TextUtils.join(",", feed.getAttachmentListUrl()));
                                                }
                                            } else {
                                                listIterator.remove();
                                                DataWrapper.updateTicket(feed.getId(), "attachments", TextUtils.join(",", feed.getAttachmentListUrl()));
                                            }
                                        } catch (Throwable e) {
                                            Utils.printErrorLog(e);
                                        }
                                    }
                                    if (feed.getAttachmentListUrl().size() == 0) {
                                        DataWrapper.removeTicket(feed.getId());
                                    }
                                } else {
                                    DataWrapper.removeTicket(feed.getId());
                                }
                            }
                        } else {
                            DataWrapper.removeTicket(feed.getId());
                        }
                    } catch (Exception e) {
                        Utils.printErrorLog(e);
                    }
                }
            }
        }else{
            SupportUtils.deleteFilesInStorage();
        }
    }

    static void syncUserStats() {
        ArrayList<UInfo> users = DataWrapper.getUnSyncedUsers();
        for (UInfo user : users) {
            // A user with no jp id is registered only when its email passes the mam check.
            if ((user.getJpId() == null || user.getJpId().isEmpty()) && Validator.INSTANCE.validate("mam", user.getEmailId())) {
                UserUtils.addUser(user);
            }
            // A current user who has dontSend "false" or sendCrash "true" gets its status updated.
            // A non-current user with the same settings is removed only when that update returns
            // true. Any other non-current user is removed outright, and a current user with
            // neither setting is left as is.
            if (user.isCurrent() && ((user.getDontSend().equals("false") || user.getSendCrash().equals("true")))) {
                UserUtils.updateUserOptStatus(user);
            } else if (!user.isCurrent() && ((user.getDontSend().equals("false") || user.getSendCrash().equals("true")))) {
                if (UserUtils.updateUserOptStatus(user)) {
                    UserUtils.removeUser(user);
                }
            } else if (!user.isCurrent()) {
                UserUtils.removeUser(user);
            }
        }
    }

    /**
     * Runs the storing two-argument syncCrash on its own thread, so the caller does not wait on
     * storage or the network; exceptions are logged, not rethrown.
     */
    static class CrashSendThread extends Thread {
        String stackTrace;
        JSONObject crashInfo;

        CrashSendThread(String stackTrace, JSONObject crashInfo) {
            this.stackTrace = stackTrace;
            this.crashInfo = crashInfo;
        }

        @Override
        public void run() {
            super.run();
            try {
                syncCrash(stackTrace, crashInfo.toString());
            } catch (Exception e) {
                Utils.printErrorLog(e);
            }
        }
    }

}
