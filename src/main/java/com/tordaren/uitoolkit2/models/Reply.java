/*
 * Wraps a JSON server reply and reads its common fields: status, error code, messages and last
 * update time. Both JSON constructors store the object and then run Parse, which fills those
 * fields from it. The accessors and the one-argument value readers then read either the parsed
 * fields or the stored object. This class never sets mData or mLoadedFromCache.
 */
package com.tordaren.uitoolkit2.models;

import android.text.TextUtils;

import com.tordaren.uitoolkit2.Utils;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class Reply extends Base {

    public static final String SHOW_MESSAGE = "60006";
    public Object mData;


    public String mErrorMessage;
    public String mMessage;
    public String mErrorNumber;
    public String mLastUpdate;
    public JSONObject mJson;
    public boolean mStatus = false;

    public boolean mLoadedFromCache = false;


    public Reply() {
        //if there is no accompanied JSON
        this.mStatus = false;
    }

    /**
     * Parse runs at once, so the fields reflect pJson as soon as the constructor returns.
     */
    public Reply(JSONObject pJson) throws Exception {
        mJson = pJson;
        this.mStatus = false;

        Parse();
    }

    /**
     * Malformed text makes the JSONObject constructor throw, and that exception reaches the
     * caller.
     */
    public Reply(String result) throws Exception {
        JSONObject json;
        this.mStatus = false;
        json = new JSONObject(result);

        mJson = json;

        Parse();
    }

    /**
     * mStatus stays false unless "status" equals "ok" ignoring case, so a missing status counts as
     * failure. "error_message" fills both mErrorMessage and mMessage. Only on failure with no
     * error_message does "message" fill both. Example: {"status":"OK","message":"hi"} gives
     * mStatus true and mMessage null, while {"status":"fail","message":"x"} gives mStatus false
     * and both fields "x".
     */
    public void Parse() throws Exception {


        JSONObject json = getJson();
        if (json != null) {
            if (json.has("status")) {
                String tmp = getValueS("status", json);
                mStatus = false;
                if (!TextUtils.isEmpty(tmp)) {
                    String val = tmp.toLowerCase();
                    if (val.equals("ok")) {
                        mStatus = true;
                    }
                }
            }

            if (json.has("error_code")) {
                mErrorNumber = getValueS("error_code", json);
            }

            if (json.has("error_message")) {
                mErrorMessage = getValueS("error_message", json);
            }

            if (json.has("error_message")) {
                mMessage = getValueS("error_message", json);
            }

            if (!mStatus) {
                if (mErrorMessage == null && json.has("message")) {
                    mMessage = getValueS("message", json);
                    mErrorMessage = mMessage;
                }
            }

            if (json.has("last_update")) {
                mLastUpdate = getValueS("last_update", json);
            }
        }
    }

    public boolean getStatus() {
        return mStatus;
    }

    public String getErrorNumber() {
        return mErrorNumber;
    }

    public String getMessage() {
        return mMessage;
    }

    public JSONObject getJson() {
        return mJson;
    }

    public String getLastUpdate() {
        return mLastUpdate;
    }

    /**
     * Returns null when no last update was parsed or when Utils.DateParse throws.
     */
    public Long getLastUpdateLong() {
        if (TextUtils.isEmpty(mLastUpdate))
            return null;
        else {
            try {
                return Utils.DateParse(mLastUpdate);
            } catch (Exception e) {
                return null;
            }
        }
    }

    public Date getLastUpdateDate() {
        if (TextUtils.isEmpty(mLastUpdate))
            return null;
        else {
            try {
                // The parsed value goes to Date(long), which reads it as milliseconds since the
                // epoch.
                return new Date(Utils.DateParse(mLastUpdate));
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * True only for error code "00001" or "00000" while the status is not ok. Any other code, or
     * an ok status, gives false.
     */
    public boolean isInitializeError() {
        if (!TextUtils.isEmpty(mErrorNumber) && mErrorNumber.equals("00001") && !getStatus()) {
            return true;
        } else if (!TextUtils.isEmpty(mErrorNumber) && mErrorNumber.equals("00000") && !getStatus()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null when no JSON is stored or the key is absent, and otherwise delegates to the
     * two-argument reader on the stored object. getValueI and getValueB below follow the same
     * pattern.
     */
    public String getValueS(String pTag) {
        String res = null;

        JSONObject json = getJson();
        if (json != null && json.has(pTag)) {
            res = getValueS(pTag, json);
        }

        return res;
    }

    public Integer getValueI(String pTag) {
        Integer res = null;

        JSONObject json = getJson();
        if (json != null && json.has(pTag)) {
            res = getValueI(pTag, json);
        }

        return res;
    }

    public Boolean getValueB(String pTag) {
        Boolean res = null;

        JSONObject json = getJson();
        if (json != null && json.has(pTag)) {
            res = getValueB(pTag, json);
        }

        return res;
    }

    /**
     * Gives null when "data" is absent or holds anything other than an object, such as an array.
     */
    public JSONObject getDataObject() {
        JSONObject dataObj = null;

        JSONObject json = getJson();
        if (json != null && json.has("data")) {
            try {
                Object tmp = json.get("data");
                if (tmp instanceof JSONObject) {
                    dataObj = (JSONObject) tmp;
                }
            } catch (JSONException e) {
                dataObj = null;
            }
        }

        return dataObj;
    }

    /**
     * getJSONArray throws when "data" is not an array, so an object value gives null here.
     */
    public JSONArray getDataArray() {
        JSONArray dataArr = null;

        JSONObject json = getJson();
        if (json != null && json.has("data")) {
            try {
                dataArr = json.getJSONArray("data");
            } catch (JSONException e) {
                dataArr = null;
            }
        }

        return dataArr;
    }

}
