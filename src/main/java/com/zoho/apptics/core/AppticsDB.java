/*
 * Room database over the device, user, token, engagement, exception, feedback and attachment
 * tables, with column types converted through Converters. Five DAOs (device, user, JWT, feedback
 * and attachment) are built by hand from their _Impl classes and cached in fields. The engagement,
 * crash, non-fatal and ANR DAOs are abstract getters that Room implements.
 */
package com.zoho.apptics.core;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import com.zoho.apptics.core.device.AppticsDeviceInfo;
import com.zoho.apptics.core.device.DeviceDao;
import com.zoho.apptics.core.device.DeviceDao_Impl;
import com.zoho.apptics.core.engage.EngagementDao;
import com.zoho.apptics.core.engage.EngagementStats;
import com.zoho.apptics.core.exceptions.ANRDao;
import com.zoho.apptics.core.exceptions.ANRStats;
import com.zoho.apptics.core.exceptions.CrashDao;
import com.zoho.apptics.core.exceptions.CrashStats;
import com.zoho.apptics.core.exceptions.NonFatalDao;
import com.zoho.apptics.core.exceptions.NonFatalStats;
import com.zoho.apptics.core.feedback.AttachmentDao;
import com.zoho.apptics.core.feedback.AttachmentDao_Impl;
import com.zoho.apptics.core.feedback.AttachmentEntity;
import com.zoho.apptics.core.feedback.FeedbackDao;
import com.zoho.apptics.core.feedback.FeedbackDao_Impl;
import com.zoho.apptics.core.feedback.FeedbackEntity;
import com.zoho.apptics.core.jwt.AppticsJwtInfo;
import com.zoho.apptics.core.jwt.JwtDao;
import com.zoho.apptics.core.jwt.JwtDao_Impl;
import com.zoho.apptics.core.user.AppticsUserInfo;
import com.zoho.apptics.core.user.UserDao;
import com.zoho.apptics.core.user.UserDao_Impl;

/**
 * The SDK's database, "apptics-core.db", at version 6; older files are brought up by the
 * migrations in AppticsDB.kt.
 */
@Database(entities = {AppticsDeviceInfo.class, AppticsUserInfo.class, AppticsJwtInfo.class, EngagementStats.class,
        CrashStats.class, NonFatalStats.class, ANRStats.class, FeedbackEntity.class, AttachmentEntity.class},
        version = 6, exportSchema = false)
@TypeConverters(Converters.class)
public abstract class AppticsDB extends RoomDatabase {

    // Shared column names; deviceRowId and userRowId match the row-reference fields in several
    // entities.
    public static final String DEVICE_ROW_ID = "deviceRowId";
    public static final String USER_ROW_ID = "userRowId";
    public static final String FEEDBACK_ROW_ID = "feedbackRowId";
    public static final String SYNC_FAILED_COUNTER = "syncFailedCounter";

    // The checked-in implementations of these DAOs, made on first use; Room makes the others.
    private DeviceDao deviceDao;
    private UserDao userDao;
    private JwtDao jwtDao;
    private FeedbackDao feedbackDao;
    private AttachmentDao attachmentDao;

    // Synchronized, so that two threads asking at once get one shared instance instead of each
    // building its own; each hand-built DAO below uses the same lazy pattern.
    public synchronized DeviceDao getDeviceDao() {
        if (deviceDao == null) {
            deviceDao = new DeviceDao_Impl(this);
        }
        return deviceDao;
    }

    public synchronized UserDao getUserDao() {
        if (userDao == null) {
            userDao = new UserDao_Impl(this);
        }
        return userDao;
    }

    public synchronized JwtDao getJwtDao() {
        if (jwtDao == null) {
            jwtDao = new JwtDao_Impl(this);
        }
        return jwtDao;
    }

    // Room generates the implementations of these abstract getters.
    public abstract EngagementDao getEngagementDao();

    public abstract CrashDao getCrashDao();

    public abstract NonFatalDao getNonFatalDao();

    public abstract ANRDao getANRDao();

    public synchronized FeedbackDao getFeedbackDao() {
        if (feedbackDao == null) {
            feedbackDao = new FeedbackDao_Impl(this);
        }
        return feedbackDao;
    }

    public synchronized AttachmentDao getAttachmentDao() {
        if (attachmentDao == null) {
            attachmentDao = new AttachmentDao_Impl(this);
        }
        return attachmentDao;
    }
}
