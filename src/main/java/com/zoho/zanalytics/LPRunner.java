/*
 * Runs SDK background work chosen by enum constant: registering the device at startup, storing a
 * non-fatal crash, adding or switching a user, removing a user, and pushing the current user's
 * anonymity. Each constant is a single shared instance, so the caller must set its object field to
 * the right type before run: Crash for NON_FATAL, UInfo for UPDATE_USER and REMOVE_USER.
 * USER_OPT_IN_OR_OUT remembers the last anonymity it applied, and user changes clear that value so
 * the next run always writes.
 */
package com.zoho.zanalytics;

import android.app.Application;

import org.json.JSONObject;

enum LPRunner implements Runnable {
  NON_FATAL, UPDATE_USER, REMOVE_USER, INIT_APP, USER_OPT_IN_OR_OUT;

  /**
   * Holds the input for the next run, cast per constant. Because constants are shared, setting it
   * again before an earlier run reads it replaces that input.
   */
  Object object;
  /**
   * Only read and written on USER_OPT_IN_OR_OUT. It holds the last anonymity applied, or null when
   * none has been applied or after a user change.
   */
  Boolean isAnonymous;

  @Override
  public void run() {
    switch (this) {
      case INIT_APP:
        try {
          DInfoProcessor.getDInfoId();
          UInfoProcessor.setUInfoOnInit();
          // The device is sent to the server only when it has no stored jpId and its JSON passes
          // the deviceBody check.
          if ((DInfoProcessor.dInfoObj.getJpId() == null || DInfoProcessor.dInfoObj.getJpId().equals("")) && Validator.INSTANCE.validate("deviceBody", DInfoProcessor.getDInfoJson().toString())) {
            String response;
            // When more than one device info record is stored, the device is updated rather than
            // registered anew.
            if (DInfoProcessor.totalDeviceInfoCount > 1) {
              response = ApiEngine.INSTANCE.updateDevice();
            } else {
              response = ApiEngine.INSTANCE.registerDevice();
            }
            if (response != null) {
              JSONObject responseJson = new JSONObject(response);
              if (Validator.INSTANCE.isSuccessfulResponse(responseJson)) {
                // On a successful response, the data field is the jpId. It is saved both in
                // storage under the device info id and on the in-memory object.
                String jpId = responseJson.getString("data");
                DataWrapper.updateJpId(DInfoProcessor.getDInfoId() + "", jpId);
                DInfoProcessor.dInfoObj.setJpId(jpId);
              }
            }
          }
          // This runs whether or not registration happened. The context must be the Application
          // instance, or the cast throws and the catch only logs it.
          if (!ZAnalytics.isEnabled()) {
            ZAnalytics.disable((Application) Utils.getContext());
          }
        } catch (Exception ex) {
          Utils.printErrorLog(ex);
        }
        break;
      case NON_FATAL:
        DataWrapper.addNonFatal((Crash) object);
        break;
      case UPDATE_USER:
        UInfo uInfo = (UInfo) object;
        UInfo preUser = DataWrapper.isUInfoExist(uInfo);
        // An unknown user is stored, keeps its new local id, becomes the switched user and joins
        // the in-memory list. It becomes the current user only when flagged current.
        if (preUser == null) {
          USER_OPT_IN_OR_OUT.isAnonymous = null;
          uInfo.setLocalId(DataWrapper.addUInfo(uInfo));
          DataWrapper.switchUser(uInfo);
          UInfoProcessor.allUInfo.add(uInfo);
          if (uInfo.isCurrent()) {
            UInfoProcessor.uInfo = uInfo;
            UInfoProcessor.isUserAvailable = true;
          }
        } else {
          // A known user's stored record takes the new anonymity and sending flags and becomes
          // current. The opt cache is cleared only when the current user actually changes.
          preUser.setAnonymous(uInfo.getAnonymous());
          preUser.setDontSend(uInfo.getDontSend());
          preUser.setSendCrash(uInfo.getSendCrash());
          DataWrapper.switchUser(preUser);
          if (preUser != UInfoProcessor.uInfo) {
            USER_OPT_IN_OR_OUT.isAnonymous = null;
          }
          UInfoProcessor.uInfo = preUser;
          UInfoProcessor.isUserAvailable = true;
          int index = -1;
          // The loop keeps the last index whose entry equals uInfo; that entry is removed and
          // preUser is appended at the end of the list.
          for (int i = 0; i < UInfoProcessor.allUInfo.size(); i++) {
            if (uInfo.equals(UInfoProcessor.allUInfo.get(i))) {
              index = i;
            }
          }
          if (index != -1) {
            UInfoProcessor.allUInfo.remove(index);
            UInfoProcessor.allUInfo.add(preUser);
          }
          // Returning here skips server registration and the engine toggle below, so those run
          // only for new users.
          return;
        }
        // This checks the in-memory current user, which is the new user only when it was flagged
        // current. That user is registered when it has no jpId and its email passes the mam check.
        if ((UInfoProcessor.uInfo.getJpId() == null || UInfoProcessor.uInfo.getJpId().isEmpty()) && (Validator.INSTANCE.validate("mam", UInfoProcessor.uInfo.getEmailId()))) {
          UserUtils.addUser(UInfoProcessor.uInfo);
        }
        // Brings the engine into line with ZAnalytics.isEnabled, calling setEnabled only when its
        // status differs.
        if (ZAnalytics.isEnabled()) {
          if (Singleton.engine != null && !Singleton.engine.status) {
            Singleton.engine.setEnabled((Application) Utils.getContext(), true);
          }
        } else {
          if (Singleton.engine != null && Singleton.engine.status) {
            Singleton.engine.setEnabled((Application) Utils.getContext(), false);
          }
        }
        break;
      case REMOVE_USER:
        USER_OPT_IN_OR_OUT.isAnonymous = null;
        // Stats are backed up before the user's local record is removed.
        UInfoProcessor.backupStats();
        UInfo removeUser = (UInfo) object;
        DataWrapper.removeUser(removeUser.getEmailId());
        String isUserDeleted = DataWrapper.getSyncedStatus(removeUser.getEmailId());
        // A user without a jpId goes through addUser before the server-side steps below.
        if (removeUser.getJpId() == null || removeUser.getJpId().isEmpty()) {
          UserUtils.addUser(removeUser);
        }
        // When the synced status reads false and the user sends data or crashes, the opt status is
        // updated first, and removal happens only if that update succeeds. In every other case
        // removal is immediate.
        if (isUserDeleted != null && isUserDeleted.equals("false") && (removeUser.getDontSend().equals("false") || removeUser.getSendCrash().equals("true"))) {
          if (UserUtils.updateUserOptStatus(removeUser)) {
            UserUtils.removeUser(removeUser);
          }
        } else {
          UserUtils.removeUser(removeUser);
        }
        break;
      case USER_OPT_IN_OR_OUT:
        // Compares cached Boolean instances so a null state never unboxes
        if (isAnonymous != Boolean.valueOf(UInfoProcessor.getUInfo().getAnonymous())) {
          isAnonymous = Boolean.valueOf(UInfoProcessor.getUInfo().getAnonymous());
          DataWrapper.setAnonymity(UInfoProcessor.getUInfo().getEmailId(), UInfoProcessor.getUInfo().getAnonymous());
          UserUtils.updateUserOptStatus(UInfoProcessor.getUInfo());
        }
        break;
    }
  }
}
