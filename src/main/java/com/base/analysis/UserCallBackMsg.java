/*
 * Parses a user message JSON whose param and msg strings are required. udid and userEmail are
 * collected from param when param is longer than one character and msg is not logout_acc. A
 * missing required key throws JSONException, which is printed and ends the call.
 */
package com.base.analysis;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户回调消息解析
 */
public class UserCallBackMsg {
	/**
	 * 解析用户回调信息
	 */
	public static void parseResponseUserMsg(String content) {
		try {
			JSONObject obj = new JSONObject(content);
			String param = obj.getString("param");
			String msg = obj.getString("msg");

			String udid = null;
			String userEmail = null;

			// In the short-param or logout case deviceID must be present, or the read throws into
			// the catch.
			if (param == null || param.length() <= 1 || msg.equals("logout_acc")) {
				obj.getString("deviceID");
			} else {
				JSONObject jsobj = null;
				jsobj = new JSONObject(param);

				Iterator<?> objKeys = jsobj.keys();
				String Key = "";
				while (objKeys.hasNext()) {
					Key = objKeys.next().toString();
					if (Key.equals("udid")) {
						udid = jsobj.getString(Key);
					} else if (Key.equals("userEmail")) {
						userEmail = jsobj.getString(Key);
					} else if (Key.equals("deviceID")) {
						jsobj.getString(Key);
					}
				}
			}

			//根据实际与服务器对接请求，更改相应功能模块
			if (msg.equals("acc_login")) {
			} else if (msg.equals("logout_acc")) {
			} else if (msg.equals("devad")) {
			} else if (msg.equals("devmv")) {
			} else if (msg.equals("devsvr")) {
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
