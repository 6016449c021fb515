/*
 * Base class whose static accessors forward to the device, user and session processors, plus a
 * static customProperties object that is shared by every subclass, such as Crash, when it builds
 * its JSON payload.
 */
package com.zoho.zanalytics;

import org.json.JSONObject;

class BasicInfo {
     /**
      * Static, so a single object is shared by all instances and subclasses; Crash.getJson falls
      * back to it when a record has no custom props of its own.
      */
     static JSONObject customProperties=new JSONObject();

     static int getDInfoId(){
          return DInfoProcessor.getDInfoId();
     }

     static String getUInfoId(){
          return UInfoProcessor.getUInfoId();
     }

     static JSONObject getDInfoJson(){
          return DInfoProcessor.getDInfoJson();
     }

     static DInfo getDInfo(){
          return DInfoProcessor.dInfoObj;
     }

     static UInfo getUInfo(){
          return UInfoProcessor.getUInfo();
     }

     /**
      * Returns -1 when there is no current session.
      */
     static long getSessionStartTime(){
          return SessionProcessor.getCurrentSession()==null ?-1: SessionProcessor.getCurrentSession().getStartTime();
     }
}
