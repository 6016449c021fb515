/*
 * Names the SQLite tables and columns used for local storage, with one nested holder per table.
 * Each holder implements BaseColumns, so it also inherits the _ID and _COUNT column names, and it
 * declares TABLE plus its own column constants. The holders are abstract and hold only constants,
 * so code reads them statically, for example DataContracts.Session.TABLE.
 */
package com.zoho.zanalytics;

import android.provider.BaseColumns;

/**
*These Contracts contain the database table columns that need to be stored in SQLite.
*/

class DataContracts {

    /**
     * Several column names here are the same strings DInfo.getJson uses as JSON keys:
     * "libversion", "apprelease", "appversion", "osversion" and "serviceprovider".
     */
    abstract static class DInfo implements BaseColumns {
        static final String TABLE = "dinfo";
        static final String UDID = "udid", LIB_VER = "libversion", JP_ID = "jp_id";
        static final String VER_CODE = "apprelease", VER_NAME = "appversion", OS_VER = "osversion";
        static final String SERVICE_PROVIDER = "serviceprovider";
    }

    abstract static class UInfo implements BaseColumns {
        static final String TABLE = "uinfo";
        static final String IS_CURRENT = "iscurrent", ANONYMOUS = "anonymous", JP_ID = "jp_id";
        static final String EMAIL_ID = "emailid", DCL_BD = "dclbd", SYNCED = "synced";
        static final String DCL_PFX = "dclpfx", DCL_IS_PFX = "dclispfx";
        static final String DONT_TRACK = "donttrack", SEND_CRASH_ALONE = "should_send_crash";
    }


    /**
     * Session, Event, Screen, Api, Crash and NonFatal each pair d_id and u_id columns with a
     * single info column for their payload.
     */
    abstract static class Session implements BaseColumns {
        static final String TABLE = "session";
        static final String D_ID = "d_id", U_ID = "u_id", SESSION_INFO = "sessioninfo";
    }

    abstract static class Event implements BaseColumns {
        static final String TABLE = "event";
        static final String D_ID = "d_id", U_ID = "u_id", EVENT_INFO = "eventinfo";
    }

    abstract static class Screen implements BaseColumns {
        static final String TABLE = "screen";
        static final String D_ID = "d_id", U_ID = "u_id", SCREEN_INFO = "screeninfo";
    }

    abstract static class Api implements BaseColumns {
        static final String TABLE = "api";
        static final String D_ID = "d_id", U_ID = "u_id", API_INFO = "apiinfo";
    }

    abstract static class Crash implements BaseColumns {
        static final String TABLE = "crash";
        static final String D_ID = "d_id", U_ID = "u_id", CRASH_INFO = "crash_info";
        static final String STACK_TRACE = "stacktrace";
    }

    abstract static class NonFatal implements BaseColumns {
        static final String TABLE = "nonfatal";
        /**
         * NonFatal uses the column name "crash_info" under a different constant name. Crash and
         * NonFatal are separate tables, so the two names do not collide.
         */
        static final String D_ID = "d_id", U_ID = "u_id", NONFATAL_INFO = "crash_info";
        static final String STACK_TRACE = "stacktrace";
    }

    abstract static class ApisToTrack implements BaseColumns {
        /**
         * TABLE shares this declaration with column names, but it holds the table name, not a
         * column.
         */
        static final String TABLE = "apistotrack", API_NAME = "api_name", API_TYPE = "api_type";
        static final String API_PARAM_KEY = "api_param_key", API_URL = "api_url", API_ID = "api_id";
        static final String API_PARAM_VALUE = "api_param_value";
    }

    abstract static class AppUpdate implements BaseColumns {
        static final String TABLE = "appupdate", UPDATE_ID = "updateid";
        static final String REMINDER = "reminder", STORE_URL = "store_url";
        static final String METADATA = "metadata", OPTION = "option", FEATURE = "feature";
        static final String UPDATE_TITLE = "updatetitle", VERSION = "version";
    }

    abstract static class Ticket implements BaseColumns {
        /**
         * The table is named "sentiment" while the holder is called Ticket, so SQL must use TABLE
         * rather than the class name.
         */
        static final String TABLE = "sentiment";
        static final String INFO_JSON = "infoJSON", FEED_ID = "feedid";
        static final String LOGS = "logs", GUEST_ID = "guestid", DINFO_ID = "dinfoid";
        static final String UINFO_ID = "uinfoid", IS_ANON = "isAnon";
        static final String ATTACHMENTS = "attachments", DYNS = "dyns";
    }

    abstract static class CrossPromotionApps implements BaseColumns {
        static final String TABLE = "crosspromotion";
        static final String APP_ICON = "appicon", APP_DESC = "appdesc", APP_NAME = "appname";
        static final String APP_IDENTIFIER = "appidentifier", APPTICS_ID = "apptics_id";
        static final String APP_TYPE = "apptype";
    }
}
