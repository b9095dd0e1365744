/*
 * Parses device messages, caches their fields and reports them through a DeviceInfoCallBack.
 * parseResponseMsg takes JSON text and picks one branch by substring tests on the raw text. That
 * branch flattens a nested object into CMCache's memory cache under keys that begin with the
 * device ID, and when a device comes online it may start P2P or send BaseCtrl sweeper requests.
 * parseSweeperV2Data takes a binary data-point frame, decodes its length, type and id, and caches
 * the value under the same deviceId + "dp_report_dp_" + id key form that ParseSweeperJson writes
 * for JSON reports. The JSON helpers share only the cache, and each one catches and prints its own
 * JSONException.
 */
package com.base.analysis;

import com.base.ConfigApk;
import com.base.LogCtrl;
import com.base.baseCtrl.BaseCtrl;
import com.base.callBack.DeviceInfoCallBack;
import com.base.jninative.CMCache;
import com.base.jninative.NativeAgent;
import com.base.utils.CGI;
import com.base.utils.FCI;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoCallBackMsg {
	private static final LogCtrl LOG = LogCtrl.getLog();
	
	/**
	 * Branches are tried in order and only the first whose substring test and key checks pass
	 * runs. So a message containing "online" with deviceID, msg and param goes to the online
	 * branch even if it also mentions dev_info. Apart from a dev_info/dev_conf message without
	 * "m", each branch reached ends by calling dicb when it is not null. If the text is not a JSON
	 * object, or a nested getString fails, the exception is printed and no callback is made.
	 */
	public static void parseResponseMsg(String appId, String deviceId, String msg, DeviceInfoCallBack dicb){
		try {
			JSONObject response = new JSONObject(msg);
			// find device online
			if(msg.contains("online") && response.has("deviceID")  && response.has("msg") && response.has("param")){
				// param defaults to "0" when absent, so a missing value reads as offline; the
				// value is cached under deviceId + "online" whatever it is.
				String online = response.optString("param","0");
				CMCache.getMemoryCache().set(deviceId +"online", online);
				// Only the exact string "1" counts as online; anything else, such as "0" or
				// "true", reports status 0.
				if(online.equals("1")){
					// Apps that CGI classes as IPC or feed video start a P2P session on this
					// device's publish topic.
					if(CGI.INSTANCE.isIPC(appId) || CGI.INSTANCE.isFeedVideo(appId)){
						String pub = CGI.INSTANCE.getPubP2pTopic(appId, deviceId);
						// ONE_MQTT_FLAG selects the P2PStart overload that also passes the MQTT
						// user name from CGI.
						if(ConfigApk.ONE_MQTT_FLAG){
							String subId = CGI.INSTANCE.getMqttUserName();
							NativeAgent.getInstance().P2PStart(subId, deviceId, FCI.GetHostIp(), pub);
						}else{
							NativeAgent.getInstance().P2PStart(deviceId, FCI.GetHostIp(), pub);
						}
					}else if(CGI.INSTANCE.isSweeper(appId)){
						BaseCtrl.INSTANCE.getSweeperConfig(appId, deviceId);
					}else if(CGI.INSTANCE.isSweeperV2(appId)){
						BaseCtrl.INSTANCE.getSweeperV2DeviceStatus(appId, deviceId);
						BaseCtrl.INSTANCE.getSweeperV2DistrubTimerInfo(appId, deviceId);
						BaseCtrl.INSTANCE.getSweeperV2WiFiInfo(appId, deviceId);
						BaseCtrl.INSTANCE.getSweeperVersionInfo(appId, deviceId);
					}
					// The status callback fires for every app type, after any P2P start or sweeper
					// request.
					if(dicb != null)
						dicb.onDeviceStatus(deviceId, 1);
				}else{
					if(dicb != null)
						dicb.onDeviceStatus(deviceId, 0);
				}
			// find detect params
			}else if(msg.contains("dev_info") || msg.contains("dev_conf")){
				// m is read as text and parsed again as its own JSON object, and res inside it is
				// read as text too.
				if(response.has("m")){
					String m = response.getString("m");
					JSONObject mjs = new JSONObject(m);
					if(mjs.has("res")){
						String res = mjs.getString("res");
						// ParseJson stores each key of res under deviceId + key and recurses into
						// values containing "{". For example, res {"pd_det":{"s":"1"}} sets
						// deviceId+"pd_dets" = "1" and deviceId+"pd_det" = the inner JSON text.
						ParseJson(deviceId, res);
						
						// The test is on the res text, so if pd_det appears only nested or inside
						// a value, getString below throws and the callback is skipped; ai_conf
						// behaves the same.
						if(res.contains("pd_det")){
							JSONObject jsres = new JSONObject(res);
							String pd_stat = jsres.getString("pd_det");
							String key = deviceId+"pd_det";
							ParseJson(key, pd_stat);
						}
						if(res.contains("ai_conf")){
							JSONObject jsres = new JSONObject(res);
							String pd_stat = jsres.getString("ai_conf");
							String key = deviceId+"ai_conf";
							ParseJson(key, pd_stat);
						}
					}
					if(dicb != null)
						dicb.onDeviceInfo(appId, deviceId, msg);
				}
			}else if(msg.contains("bulb_conf") && response.has("m")){
				// Like host_stat, sd_info and feed_plan below, only res is flattened, under
				// deviceId + the message name; the callback still receives the full original msg.
				String m = response.getString("m");
				JSONObject mjs = new JSONObject(m);
				if(mjs.has("res")){
					String res = mjs.getString("res");
					String key = deviceId+"bulb_conf";
					ParseJson(key, res);
				}
				if(dicb != null)
					dicb.onDeviceInfo(appId, deviceId, msg);
			// find wifi info
			}else if(msg.contains("wifi_scan_result") && response.has("m")){
				// Wi-Fi scan and config replies are not cached; only the callback sees them.
				if(dicb != null)
					dicb.onDeviceInfo(appId, deviceId, msg);
			}else if(msg.contains("wifi_config") && response.has("m")){
				if(dicb != null)
					dicb.onDeviceInfo(appId, deviceId, msg);
			//find misc. host & test
			}else if(msg.contains("host_stat") && response.has("m")){
				String m = response.getString("m");
				JSONObject mjs = new JSONObject(m);
				if(mjs.has("res")){
					String res = mjs.getString("res");
					String key = deviceId+"host_stat";
					ParseJson(key, res);
				}
				if(dicb != null)
					dicb.onDeviceInfo(appId, deviceId, msg);
			}else if(msg.contains("test_mode_info") && response.has("msg")){
				// This branch reads its nested JSON from msg rather than m, and flattens test_msg
				// under deviceId + "test_msg".
				String m = response.getString("msg");
				JSONObject mjs = new JSONObject(m);
				if(mjs.has("test_msg")){
					String res = mjs.getString("test_msg");
					String key = deviceId+"test_msg";
					ParseJson(key, res);
				}
				
				if(dicb != null)
					dicb.onDeviceInfo(appId, deviceId, msg);
			}else if(msg.contains("host_conf") && response.has("m")){
				String m = response.getString("m");
				JSONObject mjs = new JSONObject(m);
				if(mjs.has("res")){
					String res = mjs.getString("res");
					String key = deviceId+"host_conf";
					ParseJson(key, res);
					// Besides the flattened deviceId + "host_confpton", pton is also cached as raw
					// text under deviceId + "pton", without the host_conf prefix.
					if(res.contains("pton")){
						JSONObject pton = new JSONObject(res);
						String pstg = pton.getString("pton");
						CMCache.getMemoryCache().set(deviceId+"pton", pstg);
					}
				}
				if(dicb != null)
					dicb.onDeviceInfo(appId, deviceId, msg);
			}else if(msg.contains("sd_info") && response.has("m")){
				String m = response.getString("m");
				JSONObject mjs = new JSONObject(m);
				if(mjs.has("res")){
					String res = mjs.getString("res");
					String key = deviceId+"sd_info";
					ParseJson(key, res);
				}
				if(dicb != null)
					dicb.onDeviceInfo(appId, deviceId, msg);
			}else if(msg.contains("dp_report") && response.has("m")){
				String m = response.getString("m");
				JSONObject mjs = new JSONObject(m);
				if(mjs.has("res")){
					String res = mjs.getString("res");
					String key = deviceId+"dp_report";
					// dp_report uses ParseSweeperJson, so its data points land under deviceId +
					// "dp_report_dp_" + id, the same keys parseSweeperV2Data writes.
					ParseSweeperJson(key, res);
				}
				if(dicb != null)
					dicb.onDeviceInfo(appId, deviceId, msg);
			}else if(msg.contains("feed_plan") && response.has("m")) {
				String m = response.getString("m");
				JSONObject mjs = new JSONObject(m);
				if(mjs.has("res")){
					String res = mjs.getString("res");
					String key = deviceId+"feed_plan";
					ParseJson(key, res);
				}
				if(dicb != null)
					dicb.onDeviceInfo(appId, deviceId, msg);
			}else{
				// Any message matching no branch is passed to the callback unchanged.
				if(dicb != null)
					dicb.onDeviceInfo(appId, deviceId, msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The frame starts with a length written in 7-bit groups, low group first, where a set top bit
	 * means another length byte follows. The length counts the type byte, the id byte and the
	 * payload. Frames whose length is under 2 or longer than the bytes left are dropped without a
	 * callback.
	 */
	public static void parseSweeperV2Data(String appId, String deviceId, byte[] data, DeviceInfoCallBack dicb){
		int index = 0;
		int datalen = 0;
		int k = 1;
		//check data
		while(index < data.length){
			// For example, 0x82 0x01 gives 2 + 1 * 128 = 130, while 0x05 gives 5 and stops at
			// once.
			datalen += ((data[index] &0x7F) * k);
			index+=1;
			if((data[index-1] & 0x80) == 0)
				break;
			k *= 0x80;
		}
		if(datalen < 2 || datalen > data.length - index)
			return;
		byte dptype = data[index++];//dp type
		int dpid = FCI.getUnsignedByte(data[index++]);//dp id
		// From here datalen counts only the payload bytes after the type and id.
		datalen -= 2;
		byte[] dpdata = new byte[datalen];
		System.arraycopy(data, index, dpdata, 0, datalen);
		int dpvalue = 0;
		switch (dptype) {
		case 1://byte
			if(datalen < 1)
				return;
			// Type 1 takes the first payload byte as a signed value, so 0xFF caches "-1".
			dpvalue = data[index];
			CMCache.getMemoryCache().set(deviceId+"dp_report_dp_"+ dpid, String.valueOf(dpvalue));
			break;
		case 2://int
		case 3:
			if(datalen != 4)
				return;
			// The payload is read as a big-endian 32-bit value: bytes 00 00 01 2C give 300. Any
			// payload length other than 4 drops the frame.
			dpvalue = ((dpdata[0] & 0xff)<<(8*3)) | ((dpdata[1] & 0xff) << (8*2)) | ((dpdata[2] & 0xff) << (8*1)) | (dpdata[3] & 0xff);
			CMCache.getMemoryCache().set(deviceId+"dp_report_dp_"+ dpid, String.valueOf(dpvalue));
			break;
		case 4:
			break;
		case 5://fault code
			// parse_fault_code works on the dpdata copy, and dpvalue stays 0 for this type and for
			// types 4, 6 and 7.
			parse_fault_code(dpdata, datalen, deviceId, dpid);
			break;
		case 6://json
		case 7://raw
			// Bytes are decoded with the platform default charset, and ParseSweeperV2Json ignores
			// text without "{".
			String s = new String(dpdata);
			ParseSweeperV2Json(deviceId, s);
			break;
		default:
			break;
		}
		LOG.d("======data" +" dpId " + dpid + " value " + dpvalue);
		// For data point 138, the value BaseCtrl returns is sent back through sendLaserMop when it
		// is "1" or "0"; other values send nothing.
		if (dpid == 138) {
			String ss = BaseCtrl.INSTANCE.getLaserMopInstalledStatus(deviceId);

			if (ss.equals("1")) {
				BaseCtrl.INSTANCE.sendLaserMop(appId, deviceId, "1");
			} else if (ss.equals("0")) {
				BaseCtrl.INSTANCE.sendLaserMop(appId, deviceId, "0");
			}
		}
				
		if(dicb != null){
			// Type 7 passes the raw payload text, while every other type passes only the id as
			// text; for types 1 to 3 the value is left in the cache under deviceId +
			// "dp_report_dp_" + id.
			if(dptype == 7)
				dicb.onDeviceInfo(appId, deviceId, new String(dpdata));
			else
				dicb.onDeviceInfo(appId, deviceId, String.valueOf(dpid));
		}
	}
	
	/**
	 * Children are stored before their parent's raw text, and every level's key is the parent key
	 * with the child name appended.
	 */
	private static void ParseJson(String key, String resp) {
		try {
			JSONObject response = new JSONObject(resp);
			Iterator<?> it = response.keys();
			while(it.hasNext()){
				String k = it.next().toString();
				String v = response.getString(k);
				String NewK = key + k;
				if(v.contains("{")){
					// A nested value that fails to parse as an object, such as an array, ends only
					// this inner call because it has its own catch. The outer loop goes on and
					// still stores the raw text.
					ParseJson(NewK, v);
				}
				CMCache.getMemoryCache().set(NewK, v);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stores each top-level value under key + name, and opens only the child named dp, one level
	 * deep, with underscores. For example, {"dp":{"5":"1"}} under deviceId+"dp_report" sets
	 * deviceId+"dp_report_dp_5" = "1". A dp value that is not an object ends the whole parse
	 * through the catch.
	 */
	private static void ParseSweeperJson(String key, String msg) {
		try {
			JSONObject obj = new JSONObject(msg);
			Iterator<?> objKeys = obj.keys();
			String newKey = "";
			while (objKeys.hasNext()) {
				String Key = objKeys.next().toString();
				String value = obj.getString(Key);
				newKey = key + Key;
				CMCache.getMemoryCache().set(newKey, value);
				
				if (Key.equals("dp")) {
					JSONObject obj1 = new JSONObject(value);
					Iterator<?> objKeys1 = obj1.keys();
					while (objKeys1.hasNext()) {
						String Key1 = objKeys1.next().toString();
						String value1 = obj1.getString(Key1);
						newKey = key + '_' + Key + '_' + Key1;
						CMCache.getMemoryCache().set(newKey, value1);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * key is the bare device ID, and nested children go under key + child name with no parent
	 * prefix, so same-named children of different parents overwrite each other.
	 */
	private static void ParseSweeperV2Json(String key, String msg) {
		if(!msg.contains("{"))
			return;
		try {
			JSONObject obj = new JSONObject(msg);
			Iterator<?> objKeys = obj.keys();
			String newKey = "";
			while (objKeys.hasNext()) {
				String Key = objKeys.next().toString();
				// infoType is read as an int, so a non-numeric value throws and ends the parse.
				// For 21004, only the count of data.autoAreaValue entries is cached.
				if(Key.equals("infoType")){
					int value = obj.getInt(Key);
					CMCache.getMemoryCache().set(key + Key, String.valueOf(value));
					if(value == 21004){
						if(obj.has("data")){
							JSONObject data = obj.getJSONObject("data");
							if(data.has("autoAreaValue")){
								JSONArray jsArray =  data.getJSONArray("autoAreaValue");
								CMCache.getMemoryCache().set(key + "autoAreaValue", String.valueOf(jsArray.length()));
							}
						}
					}
				}else{
					String value = obj.getString(Key);
					newKey = key + Key;
					CMCache.getMemoryCache().set(newKey, value);
					if(value.contains("{")){
						JSONObject obj1 = new JSONObject(value);
						Iterator<?> objKeys1 = obj1.keys();
						while (objKeys1.hasNext()) {
							String Key1 = objKeys1.next().toString();
							String value1 = obj1.getString(Key1);
							newKey = key + Key1;
							// autoAreaValue is never cached as text here; only its count is
							// cached, from the infoType branch.
							if (!Key1.equals("autoAreaValue")) CMCache.getMemoryCache().set(newKey, value1);

							// Each voice package writes the same three keys, so after the loop
							// they hold the last entry's id, state and type.
							if(Key1.equals("voicePackageList")){
								JSONArray jsArray =  new JSONArray(value1);
								for(int j=0; j<jsArray.length(); j++){
									String str = jsArray.getString(j);
									JSONObject JSobj = new JSONObject(str);
									if(JSobj.has("id")){
										String id = JSobj.getString("id");
										newKey = key + "_id_";
										CMCache.getMemoryCache().set(newKey, id);
									}
									if(JSobj.has("state")){
										String state = JSobj.getString("state");
										newKey = key + "_state_";
										CMCache.getMemoryCache().set(newKey, state);
									}
									if(JSobj.has("type")){
										String type = JSobj.getString("type");
										newKey = key + "_type_";
										CMCache.getMemoryCache().set(newKey, type);
									}
								}
							}else if(Key1.equals("value")){
								JSONArray jsArray =  new JSONArray(value1);
								newKey = key + "value";
								CMCache.getMemoryCache().set(newKey, jsArray.toString());
								// An empty list blanks the three disturb keys to "" so earlier
								// values are replaced; the timer keys keep their previous values.
								if(jsArray.length() == 0){
									CMCache.getMemoryCache().set(key + "unlockactivefalse", "");
									CMCache.getMemoryCache().set(key + "startTimedistrub", "");
									CMCache.getMemoryCache().set(key + "endTimedistrub", "");
								}
								// Entries are split by their active text: "true" fills the timer
								// keys and "false" fills the disturb keys, and later entries of
								// the same kind overwrite earlier ones. The unlock, startTime and
								// endTime checks each read active again, which must be present.
								for(int j=0; j<jsArray.length(); j++){
									String str = jsArray.getString(j);
									JSONObject JSobj = new JSONObject(str);
									if(JSobj.has("active")){
										String active = JSobj.getString("active");
										if(active.equals("true"))
											CMCache.getMemoryCache().set(key + "activetrue", active);
										else if(active.equals("false"))
											CMCache.getMemoryCache().set(key + "activefalse", active);
									}
									if(JSobj.has("unlock")){
										String active = JSobj.getString("active");
										String unlock = JSobj.getString("unlock");
										if(active.equals("true"))
											CMCache.getMemoryCache().set(key + "unlockactivetrue", unlock);
										else if(active.equals("false"))
											CMCache.getMemoryCache().set(key + "unlockactivefalse", unlock);
									}
									if(JSobj.has("startTime")){
										String active = JSobj.getString("active");
										String startTime = JSobj.getString("startTime");
										if(active.equals("true"))
											CMCache.getMemoryCache().set(key + "startTimetimer", startTime);
										else if(active.equals("false"))
											CMCache.getMemoryCache().set(key + "startTimedistrub", startTime);
									}
									if(JSobj.has("endTime")){
										String active = JSobj.getString("active");
										String endTime = JSobj.getString("endTime");
										if(active.equals("true"))
											CMCache.getMemoryCache().set(key + "endTimetimer", endTime);
										else if(active.equals("false"))
											CMCache.getMemoryCache().set(key + "endTimedistrub", endTime);
									}
								}
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Clears in place each set bit of each byte of data up to len. Bits are tested from lowest to
	 * highest, and the loop moves to the next byte once the current byte reads zero.
	 */
	private static void parse_fault_code(byte []data, int len, String deviceId, int dpId){
        int i, j;
        byte fault, c = 1;

        for(i = 0; i < len; ++i){
            c = 1;
            for(j = 0; j < 8; ++j){
            	 fault = data[i];
                // For example, 0x05 has bit 0 cleared to give 0x04, then bit 2 cleared to give 0,
                // and then the inner loop breaks.
                if(fault == 0)
                    break;
                if((fault & c) != 0){
                    data[i] &= ~c;
                }
                c <<= 1;
            }
        }
    }
}
