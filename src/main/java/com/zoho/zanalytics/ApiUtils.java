/*
 * Helpers that build request pieces for the analytics API: the base URL and endpoint path, query
 * strings from parameter maps, common parameters and headers, and identity fields chosen from
 * device and user info. reduceStatsToPermissibleLevels trims a list of JSON stats until its
 * serialized form passes the validator check for a given key.
 */
package com.zoho.zanalytics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class ApiUtils extends Utils{
    static String getBaseUrl(){
        // Adds a trailing "/" so that getCommonEndPoint can be appended directly.
        return Utils.getBaseUrl()+"/";
    }
    static String getCommonEndPoint(){
        return "api/janalytic/v3/";
    }
    static String getCommonParams(HashMap<String,String> params){
        String requestparams="";
        // Nothing is encoded, and a missing identifier or mode appears as the text "null"; a
        // result looks like "identifier=X&mode=1&deviceid=D".
        requestparams="identifier="+params.get("identifier")+"&mode="+params.get("mode");
        if(params.get("deviceid")!=null){
            requestparams+="&deviceid="+params.get("deviceid");
        }
        if(params.get("userid")!=null){
            requestparams+="&userid="+params.get("userid");
        }
     
       return  requestparams;
    }


    /**
     * Pair order follows HashMap iteration, not insertion, and nothing is encoded; an empty map
     * gives "".
     */
    static String makeRequestParams(HashMap<String, String> params) {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for(Map.Entry<String, String> entry : params.entrySet()) {
            if (first) {
                first = false;
            } else {
                result.append("&");
            }
            result.append(entry.getKey());
            result.append("=");
            result.append(entry.getValue());
        }

        return result.toString();
    }
    /**
     * Overwrites any identifier or mode already in the map.
     */
    static void addCommonParams(HashMap<String,String> params){
        params.put("identifier",getIdentifier());
        params.put("mode", String.valueOf(getAppMode()));
    }
    static void addCommonHeaders(HashMap<String,String> headers){
        headers.put("zak",getApiToken());
        headers.put("uuid",getDeviceUDID());
    }
    /**
     * Handles three cases. With both device and user IDs, deviceid is always set as a header, and
     * userid is added only when getAnonymous is the string "false". With only a device ID,
     * deviceid is set and the email is added as "mam" when the user is not tracked anonymously and
     * the email passes validation. With no device ID, only that email step runs.
     */
    static void addIdentity(HashMap<String, String> params,HashMap<String,String>headers,DInfo d_info,UInfo u_info){
        if(d_info.getJpId()!=null&&u_info!=null&&u_info.getJpId()!=null){
            if(u_info.getAnonymous().equals("false")) {
                headers.put("deviceid", d_info.getJpId());
                headers.put("userid", u_info.getJpId());
            }else{
                headers.put("deviceid", d_info.getJpId());
            }
        }else if(d_info.getJpId()!=null){
            headers.put("deviceid",d_info.getJpId());
            if(u_info!=null && !Validator.INSTANCE.isTrackingAnonymous(u_info)){
                if(Validator.INSTANCE.validate("mam",u_info.getEmailId())) {
                    params.put("mam",u_info.getEmailId());
                }
            }
        }else if(u_info!=null && !Validator.INSTANCE.isTrackingAnonymous(u_info)){
            if(Validator.INSTANCE.validate("mam",u_info.getEmailId())) {
                params.put("mam",u_info.getEmailId());
            }

        }
    }
    /**
     * Follows the same three cases as addIdentity but skips the anonymity checks. When both IDs
     * exist, both headers are always set, and elsewhere the email needs only to be non-null and
     * valid.
     */
    static void addIdentityWithoutAnonymousCheck(HashMap<String, String> params,HashMap<String,String>headers,DInfo d_info,UInfo u_info){
        if(d_info.getJpId()!=null&&u_info!=null&&u_info.getJpId()!=null){

                headers.put("deviceid", d_info.getJpId());
                headers.put("userid", u_info.getJpId());


        }else if(d_info.getJpId()!=null){
            headers.put("deviceid",d_info.getJpId());
            if(u_info!=null && u_info.getEmailId()!=null){
                if(Validator.INSTANCE.validate("mam",u_info.getEmailId())) {
                    params.put("mam",u_info.getEmailId());
                }
            }
        }else if(u_info!=null && u_info.getEmailId()!=null){
            if(Validator.INSTANCE.validate("mam",u_info.getEmailId())) {
                params.put("mam",u_info.getEmailId());
            }

        }
    }

    static List<JSONObject> reduceStatsToPermissibleLevels(List<JSONObject> lis, String parentKey){
        // Caps the list at 1000 and then halves it until the check passes, for example 1000 to 500
        // to 250; the result is a subList view of the input.
        if(lis.size() > 1000)lis = lis.subList(0, 1000);
        JSONArray arr = new JSONArray(lis);
        if(!Validator.INSTANCE.validate(parentKey, arr.toString())){
            return reduceStatsToPermissibleLevels(lis.subList(0, lis.size()/2), parentKey);
        }
        else return lis;
    }
}
