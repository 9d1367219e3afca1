/*
 * Carries the settings and payload for one request as taken by IApiClient's methods. Plain
 * parameters, headers and multipart parts are kept in three separate maps. Flags cover the loading
 * message, error handling, appending common data, animation, VIP origin, background running and
 * the result type. Most setters return the same object, so a request can be built in one chain.
 * getEncodedParamsWithThisURL joins the plain parameters onto a URL through the private encoder,
 * while headers and multipart parts are only stored and handed back through their getters.
 */
package com.galnevel.core.api;

import com.galnevel.core.api.volley.CustomMultipartRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ExtraRequestData {
    private String loadingMessage = "Please Wait...";
    /**
     * By default errors are handled and common data is appended unless a caller turns these off.
     */
    private boolean handleError = true, appendCommonData = true;
    private boolean showAnimation = true;
    private boolean fromVIP = false;
    private ExtraRequestData.ResultType resultType = ExtraRequestData.ResultType.STRING;
    private boolean multipart = false;

    private boolean doInBackground = false;

    /**
     * Keys are unique, so adding a key again replaces its value; HashMap keeps no order, so
     * encoded pairs may come out in any order.
     */
    private Map<String, String> params = new HashMap();
    private Map<String, String> headerParams = new HashMap();

    private Map<String, CustomMultipartRequest.DataPart> multiPartDataParams = new HashMap();

    public ExtraRequestData() {
    }

    public boolean isFromVIP() {
        return this.fromVIP;
    }

    public boolean doAppendCommonData() {
        return this.appendCommonData;
    }

    public boolean doHandleError() {
        return this.handleError;
    }

    public ExtraRequestData setErrorHandeling(boolean handleError) {
        this.handleError = handleError;
        return this;
    }

    public ExtraRequestData setAppendCommonData(boolean appendCommonData) {
        this.appendCommonData = appendCommonData;
        return this;
    }

    public boolean isShowAnimation() {
        return this.showAnimation;
    }

    public ExtraRequestData setShowAnimation(boolean showAnimation) {
        this.showAnimation = showAnimation;
        return this;
    }

    /**
     * Returns void, unlike the other setters, so it cannot sit inside a chained call.
     */
    public void setFromVIP(boolean fromVIP) {
        this.fromVIP = fromVIP;
    }

    public boolean isMultipart() {
        return this.multipart;
    }

    public ExtraRequestData setMultipart(boolean multipart) {
        this.multipart = multipart;
        return this;
    }

    public String getMessage() {
        return this.loadingMessage;
    }

    /**
     * Looks only at plain parameters; headers and multipart parts have their own maps.
     */
    public String getValue(String key) {
        return this.params.get(key);
    }

    public ExtraRequestData setMessage(String message) {
        if (message == null) {
            throw new NullPointerException("message cant be null");
        } else {
            this.loadingMessage = message;
            return this;
        }
    }

    public ExtraRequestData.ResultType getResultType() {
        return this.resultType;
    }

    public ExtraRequestData setResultType(ExtraRequestData.ResultType resultType) {
        this.resultType = resultType;
        return this;
    }

    /**
     * A null or empty key is silently ignored, a null part for a real key throws, and a repeated
     * key replaces the earlier part.
     */
    public ExtraRequestData addParam(String key, CustomMultipartRequest.DataPart value) {
        if (key != null && !key.isEmpty()) {
            if (value == null) {
                throw new NullPointerException("Multipart Value cant be null for key :" + key);
            } else {
                this.multiPartDataParams.put(key, value);
                return this;
            }
        } else {
            return this;
        }
    }

    public ExtraRequestData addHeader(String key, String s_value) {
        if (key != null && !key.isEmpty()) {
            if (s_value != null) {
                this.headerParams.put(key, s_value);
            } else {
                this.headerParams.put(key, "");
            }
        }

        return this;
    }

    public String getHeaderValue(String key) {
        return this.headerParams.get(key);
    }

    /**
     * A null value is stored as an empty string, so the encoder never receives null; a null or
     * empty key is dropped.
     */
    public ExtraRequestData addParam(String key, String s_value) {
        if (key != null && !key.isEmpty()) {
            if (s_value != null) {
                this.params.put(key, s_value);
            } else {
                this.params.put(key, "");
            }
        }

        return this;
    }

    public void clearParamMap() {
        this.params.clear();
    }

    /**
     * Hands out the live map rather than a copy, so changes made by callers alter this request.
     */
    public Map<String, String> getParamMap() {
        return this.params;
    }


    public Map<String, String> getHeaderMap() {
        return this.headerParams;
    }

    public Map<String, CustomMultipartRequest.DataPart> getMultiPartParamMap() {
        return this.multiPartDataParams;
    }

    /**
     * Keys are appended as given and only values pass through URLEncoder, so {q: "a b"} becomes
     * "q=a+b".
     */
    private String getEncodedParams() {
        StringBuilder eParms = new StringBuilder();
        if (this.params.size() > 0) {
            Iterator<String> keyIterator = this.params.keySet().iterator();

            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                try {
                    eParms.append(key).append("=").append(URLEncoder.encode(this.params.get(key), "UTF-8")).append("&");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        // drop the trailing separator
        if (eParms.toString().endsWith("&")) {
            // For example "a=1&b=2&" becomes "a=1&b=2"; an empty builder is left empty.
            eParms = new StringBuilder(eParms.substring(0, eParms.length() - 1));
        }

        return eParms.toString();
    }

    public String getEncodedParamsWithThisURL(String url) {
        if (url == null) throw new NullPointerException("url can not be null");
        if (!url.contains("?") && getParamMap().size() > 0) {
            url += "?";
        }
        // Runs after the "?" step, so a URL that was just given "?" skips it, and so does one that
        // already ends in "?".
        if (!url.endsWith("?") && (getParamMap().size() > 0)) {
            url += "&";
        }
        url += getEncodedParams();
        return url;
    }

    public boolean hasParameter() {
        return this.params.size() > 0;
    }

    public boolean isDoInBackground() {
        return this.doInBackground;
    }

    public ExtraRequestData setDoInBackground(boolean doInBackground) {
        this.doInBackground = doInBackground;
        return this;
    }

    public enum ResultType {
        STRING,
        JSON;

        private ResultType() {
        }
    }

}
