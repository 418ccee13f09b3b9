/*
 * Reads typed values out of a JSONObject by key, and formats boxed values as text. Each JSON
 * reader catches every exception, logs it through Logger with the key, and returns null, so
 * callers test for null instead of catching. getValueC and getValueB build on getValueS, while
 * getValueI and getStringArray read the object directly.
 */
package com.tordaren.uitoolkit2.models;

import android.graphics.Color;
import android.text.TextUtils;

import com.tordaren.uitoolkit2.Logger;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class Base {

    public static String getValue(String pStr) {
        return pStr;
    }

    /**
     * A null argument gives "False", the same text as false.
     */
    public static String getValue(Boolean pBool) {
        String res = "False";

        if (pBool != null) {
            if (pBool) {
                res = "True";
            } else {
                res = "False";
            }
        }

        return res;
    }

    /**
     * String.valueOf(Object) is the overload chosen here, so a null argument gives the text
     * "null".
     */
    public static String getValue(Integer pInt) {
        return String.valueOf(pInt);
    }

    /**
     * The result always has one fractional digit, no grouping and a '.' separator whatever the
     * device locale. For example, 3.14159 gives "3.1" and 1234.56 gives "1234.6".
     */
    public static String getValue(Double pDouble) {
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.UK);
        otherSymbols.setDecimalSeparator('.');
        return new DecimalFormat("0.0", otherSymbols).format(pDouble);
    }

    /**
     * Returns null for an empty tag or an absent key. Android's getString turns a number into its
     * text, so 5 becomes "5".
     */
    public String getValueS(String pTag, JSONObject pJson) {
        String res = null;

        try {

            if (!TextUtils.isEmpty(pTag) && pJson.has(pTag)) {
                res = pJson.getString(pTag);
            }

        } catch (Exception ex) {
            Logger.logError("getValueS: " + pTag, ex);
        }

        return res;
    }

    /**
     * Only text starting with '#' is parsed, so "red" gives null. "#FF0000" gives the opaque int
     * 0xFFFF0000, while a malformed code makes parseColor throw, which is logged and gives null.
     */
    public Integer getValueC(String pTag, JSONObject pJson) {
        Integer res = null;

        try {
            String nb = getValueS(pTag, pJson);
            if (!TextUtils.isEmpty(nb) && nb.startsWith("#")) {
                res = Color.parseColor(nb);
            }

        } catch (Exception ex) {
            Logger.logError("getValueC: " + pTag, ex);
        }

        return res;
    }

    /**
     * Matches "true" or "false" ignoring case. Any other text, or an absent key, gives null rather
     * than false.
     */
    public Boolean getValueB(String pTag, JSONObject pJson) {
        Boolean res = null;

        try {
            String nb = getValueS(pTag, pJson);
            if (!TextUtils.isEmpty(nb)) {
                if (nb.equalsIgnoreCase("true")) {
                    res = true;
                } else if (nb.equalsIgnoreCase("false")) {
                    res = false;
                }
            }

        } catch (Exception ex) {
            Logger.logError("getValueC: " + pTag, ex);
        }

        return res;
    }

    /**
     * getInt also accepts a numeric string, so "12" gives 12. Non-numeric text throws and gives
     * null.
     */
    public Integer getValueI(String pTag, JSONObject pJson) {
        Integer res = null;

        try {

            if (!TextUtils.isEmpty(pTag) && pJson.has(pTag)) {
                res = pJson.getInt(pTag);
            }

        } catch (Exception ex) {
            Logger.logError("getValueI: " + pTag, ex);
        }

        return res;
    }

    /**
     * The value is read as text and parsed again as a JSONArray, so both a real array and a string
     * holding array text work. An empty tag or a parse failure gives null, while an absent key
     * gives an empty array.
     */
    public String[] getStringArray(String pTag, JSONObject pJson) {
        String[] res;

        List<String> listdata = new ArrayList<>();

        try {

            if (!TextUtils.isEmpty(pTag)) {
                if (pJson.has(pTag)) {
                    String tmp = pJson.getString(pTag);
                    if (!TextUtils.isEmpty(tmp)) {
                        JSONArray jArray = new JSONArray(tmp);
                        for (int i = 0; i < jArray.length(); i++) {
                            listdata.add(jArray.getString(i));
                        }
                    }
                }

                res = new String[listdata.size()];
                listdata.toArray(res);
            } else {
                res = null;
            }

        } catch (Exception ex) {
            Logger.logError("getValueI: " + pTag, ex);
            res = null;
        }

        return res;
    }
}
