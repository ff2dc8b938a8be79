/*
 * Abstract OkHttpUtils callback type whose parsed result is a JSONObject, adding no members.
 */
package com.selvorix.hzh.baseact;

import com.zhy.http.okhttp.callback.Callback;

import org.json.JSONObject;

public abstract class MStringCallback extends Callback<JSONObject> {

}
