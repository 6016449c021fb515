/*
 * Groups shared constants: size limits, batch limits, multipart pieces, key and file names for API
 * payloads, orientation labels and error messages.
 */
package com.zoho.zanalytics;

class Constants {
         /**
          * Each size limit is a round figure minus APPROXIMATE (25); for example, SCREEN is
          * 100000-25 = 99975.
          */
         static class Size{
                static final int SCREEN=100000-25;//approximate 25
                static final int API=1000000-25;
                static final int DYN=512000-25;
                static final int LOG=512000-25;
                static final int STACK_TRACE=512000-25;
                static final int EVENT=1000000-25;
                static final int IMG_FILE=512000-25;
                static final int DEVICE=10000-25;
                static final int SESSION=100000-25;
                static final int CRASH_BODY=10000-25;
                static final int TICKET_FEEDBACK=1000-25;
                static final int TICKET=10000-25;
                static final int URL=2048-25;
                static final int NAME=250-25;
                /**
                 * These three are counts of records, not sizes, so they carry no 25 reduction.
                 */
                static final int PERSISTED_STATS_FETCH_LIMIT=200;
                static final int LIVE_STATS_SYNC_LIMIT=1000;
                static final int COMBINATIONS_SYNC_LIMIT=5;
                static final int APPROXIMATE=25;
        }

        /**
         * Pieces of a multipart/form-data body, where a boundary line is written as two hyphens,
         * the boundary and then CRLF.
         */
        static class MultiPart{
            static String LINE_END = "\r\n";
            static String TWO_HYPHENS = "--";
            static final String BOUNDARY = "*****";
        }

        /**
         * Keys and names used for API payloads; DEVICE_BODY, for example, is the key Crash passes
         * to Validator. The three *_FILE values are file names.
         */
        static class Api{
                static final String APP_ID="identifier";
                static final String API_ID="apiid";
                static final String DEVICE_ID="deviceid";
                static final String EVENT_NAME ="event";
                static final String USER_ID="userid";
                static final String CRASH_INFO="crashinfo";
                static final String FEEDBACK="report";
                static final String TICKET_INFO="feedinfo";
                static final String FEED_ID="feedid";
                static final String SCREEN_NAME="screenname";
                static final String ACTION="action";
                static final String SOURCE="source";
                static final String MODE="mode";
                static final String OPT_STATUS="optstatus";
                static final String MAM="mam";
                static final String GUEST_MAM="guestmam";
                static final String ZAK="zak";
                static final String OS="os";
                static final String DYN_FILE="dyninfo.txt";
                static final String CRASH_FILE="crashFile.txt";
                static final String LOG_FILE="logfile.txt";
                static final String ATTACHMENT="attachment";
                static final String API_URL="url";
                static final String METHOD="method";
                static final String API_BODY="apiBody";
                static final String SCREEN_BODY="screenBody";
                static final String IMPRESSION="impression";
                static final String EVENT_GROUP="eventgroup";
                static final String DEVICE_BODY="deviceBody";
                static final String SESSION_BODY="sessionBody";
                static final String CRITERIA_ID="criteriaid";
                static final String UUID = "uuid";
                static final String EVENT_BODY = "eventBody";
                static final String IS_MAM_ENCRYPTED = "isMamEncrypted";
        }

        /**
         * Text labels for the four screen orientations.
         */
        static class Orientation{
                static final String LANDSCAPE="landscape";
                static final String PORTRAIT="portrait";
                static final String REV_LANDSCAPE="reverse landscape";
                static final String REV_PORTRAIT="reverse portrait";
        }

        static class Messages{
                static final String API_ERROR="Api error";
                static final String NETWORK_UNAVAILABLE="Network unavailable";
        }
}
