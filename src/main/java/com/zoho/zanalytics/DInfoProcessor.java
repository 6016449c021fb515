/*
 * Builds the current device snapshot, matches it against the most recently stored one and caches
 * the outcome in static fields. getDInfoId and getDInfoJson both run compareDInfo lazily. The
 * stored DInfo is reused when library version, app version code and name, service provider and OS
 * version all match. Otherwise the fresh snapshot is stored through DataWrapper.addDInfo. Model,
 * udid, device type and timezone play no part in the match.
 */
package com.zoho.zanalytics;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Class to handle DeviceInfo related operations.
 */
class DInfoProcessor {
    static DInfo dInfoObj;
    /**
     * Number of stored snapshots after the last compare, counting one just added; -1 until
     * compareDInfo has run.
     */
    static int totalDeviceInfoCount = -1;
    private static int dInfoId = -1;
    private static JSONObject dInfo;

    /*** Processes that require DeviceInfo ***/
    static int getDInfoId() {
        // -1 means not yet computed, so the compare runs once and its id is cached.
        if (dInfoId == -1) {
            dInfoId = compareDInfo();
        }
        return dInfoId;
    }

    static JSONObject getDInfoJson() {
        if (dInfo != null) {
            return dInfo;
        } else {
            compareDInfo();
            return dInfo;
        }
    }

    private static DInfo generateDeviceInfo() {
        // Refreshes the metadata held by Utils before the getters below read it.
        Utils.updateMeta();
        DInfo dInfo = new DInfo();
        dInfo.setModel(Utils.getDeviceName());
        dInfo.setUdid(Utils.getDeviceUDID());
        dInfo.setDeviceType(Utils.isTablet() ? "tab" : "phone");
        dInfo.setTimezone(Utils.getTimeZone());
        dInfo.setOs("android");
        dInfo.setOsVersion(Utils.getAndroidVersion());
        dInfo.setAppVersionCode(Utils.getAppVersionCode());
        dInfo.setAppVersionName(Utils.getAppVersionName());
        dInfo.setLibVersion(Utils.getZAnalyticsVersion());
        dInfo.setServiceProvider(Utils.getServiceProvider());
        return dInfo;
    }

    private static int compareDInfo() {
        DInfo clientDInfo = generateDeviceInfo();
        ArrayList<DInfo> dInfoList = DataWrapper.getDInfoList();
        if (dInfoList != null && !dInfoList.isEmpty()) {
            // Only the last stored entry is compared. With three stored entries and a match, the
            // count stays 3 and that entry's id is returned. On a mismatch a fourth is added and
            // the count becomes 4.
            DInfo info = dInfoList.get(dInfoList.size() - 1);
            if (clientDInfo.getLibVersion().equals(info.getLibVersion())
                    && clientDInfo.getAppVersionCode().equals(info.getAppVersionCode())
                    && clientDInfo.getAppVersionName().equals(info.getAppVersionName())
                    && clientDInfo.getServiceProvider().equals(info.getServiceProvider())
                    && clientDInfo.getOsVersion().equals(info.getOsVersion())) {
                dInfo = info.getJson();
                dInfoObj = info;
                totalDeviceInfoCount = dInfoList.size();
                return info.getLocalStateId();
            } else {
                dInfo = clientDInfo.getJson();
                dInfoObj = clientDInfo;
                totalDeviceInfoCount = dInfoList.size() + 1;
                return DataWrapper.addDInfo(clientDInfo);
            }
        }
        // A null or empty list means the fresh snapshot becomes the first stored entry.
        totalDeviceInfoCount = 1;
        dInfo = clientDInfo.getJson();
        dInfoObj = clientDInfo;
        return DataWrapper.addDInfo(clientDInfo);
    }
}
