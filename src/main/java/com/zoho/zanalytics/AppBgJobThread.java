/*
 * Background job that backs up stats, syncs the given crash if there is one, and syncs the current
 * session when it has both a start and an end time, then clears session state. An exception skips
 * the remaining steps, including the clear, and is only logged.
 */
package com.zoho.zanalytics;

class AppBgJobThread extends Thread {
    private Crash crash;
    private int crashId;

    AppBgJobThread() {
    }

    AppBgJobThread(Crash crash, int id) {
        this.crash = crash;
        crashId = id;
    }

    @Override
    public void run() {
        try {
            //backup
            UInfoProcessor.backupStats();
            //live crash sync
            if (crash != null) {
                SyncManager.syncCrash(crash, String.valueOf(crashId));
            }
            //live session sync
            Session session = SessionProcessor.getCurrentSession();
            if (session.getStartTime() != 0 && session.getEndTime() != 0) {
                SyncManager.syncLiveSession(session);
            }
            SessionProcessor.clear();
        } catch (Exception ex) {
            Utils.printErrorLog(ex);
        }
    }
}
