/*
 * Turns JSON event messages into beans for display: alarm messages become an AlarmBean with a
 * display name and a local time string, and door messages become an UncloseDoorBean.
 * getAlarmMsgEven parses the fields first, sets the product id, and then calls getAlarmMsgName and
 * gatAlarmMsgTime, both of which read that bean. Name templates, aliases and type names come from
 * CMCache, and the time string uses one shared static formatter whose time zone is reset on every
 * call.
 */
package com.base.alarm;

import com.base.ConfigApk;
import com.base.LogCtrl;
import com.base.jninative.CMCache;
import com.base.utils.CGI;
import com.base.utils.FCI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmAngly {
    private final static LogCtrl LOG = LogCtrl.getLog();

    private static SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);;

    /**
     * Always returns a bean, never null; a null message, or one without the text "tS", yields an
     * empty bean with int fields 0 and strings null.
     */
    public static AlarmBean getAlarmMsgEven(String product_id, String msg) {

        AlarmBean bean = new AlarmBean();

         if (msg != null) {

            //  只处理带时间戳的消息
            if (msg.contains("tS")) {
                // The "tS" test is a plain substring search on the raw text, so any occurrence,
                // even inside a value, lets the message through.
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    Iterator<?> it0 = jsonObject.keys();

                    while (it0.hasNext()) {
                        String key = it0.next().toString();
                        // Every value is read with getString, so numbers arrive as text. Numeric
                        // fields are set only when FCI.isNumeric accepts the text and otherwise
                        // keep 0. Keys not listed here are ignored.
                        String value = jsonObject.getString(key);

                        if (key.equals("dcID")) {
                            if (FCI.isNumeric(value)) {
                                bean.setDcID(Integer.parseInt(value));
                            }
                        } else if (key.equals("iT")) {
                            if (FCI.isNumeric(value)) {
                                bean.setIT(Integer.parseInt(value));
                            }
                        } else if (key.equals("iN")) {
                            bean.setIN(value);
                        } else if (key.equals("iI")) {
                            if (FCI.isNumeric(value)) {
                                bean.setII(Integer.parseInt(value));
                            }
                        } else if (key.equals("iE")) {

                            if (FCI.isNumeric(value)) {
                                bean.setIE(Integer.parseInt(value));
                            }
                        } else if (key.equals("tS")) {
                            if (FCI.isNumeric(value)) {
                                bean.setTS(Integer.parseInt(value));
                            }
                        } else if (key.equals("dst")) {
                            if (FCI.isNumeric(value)) {
                                bean.setDst(Integer.parseInt(value));
                            }
                        } else if (key.equals("tZ")) {
                            bean.setTZ(value);
                        } else if (key.equals("tzN")) {
                            bean.setTzN(value);
                        } else if (key.equals("sN")) {
                            if (FCI.isNumeric(value)) {
                                bean.setSN(Integer.parseInt(value));
                            }
                        } else if (key.equals("iM")) {
                            if (FCI.isNumeric(value)) {
                                bean.setIM(Integer.parseInt(value));
                            }
                        }

                    }

                    // A message containing "clU" anywhere returns with only the parsed fields, so
                    // its product id, name and time stay null.
                    if (msg.contains("clU")) {
                        return bean;
                    }
                    // Must be set before getAlarmMsgName, which checks the cat product type
                    // through bean.getProductId() rather than through its parameter.
                    bean.setProductId(product_id);

                    //  获取日志名称
                    String name = getAlarmMsgName(product_id,bean);
                    if (name != null) {
                        bean.setName(name);
                    }

                    //  获取日志时间
                    String time = gatAlarmMsgTime(bean);
                    if (time != null) {
                        bean.setTime(time);
                    }

                } catch (JSONException e) {
                    // On a parse error the bean keeps whatever fields were set before the failure,
                    // and it is still returned.
                    e.printStackTrace();

                }
            }

        }
        return bean;
    }

//region <Alarm 消息处理>

    public static String getAlarmMsgName(String product_id , AlarmBean alarmBean) {
        //  获取消息事件
        int iE = alarmBean.getIE();

        // The template is looked up by company id and the iE value as a decimal string; for
        // example, iE 88 gives the key "88".
        String name = CMCache.getCache().getEventLangsName(ConfigApk.CompanyCid, iE+"");
        LOG.d("getAlarmMsgName event : "+iE+" name"+name);

        int dcID = alarmBean.getDcID();
        // A dcID with no cached alias uses an empty alias.
        String aliasName = CMCache.getMemoryCache().get("alias_"+dcID);
        if (aliasName == null) {
            aliasName = "";
        }

        String iN = alarmBean.getIN();
        if ((iN != null) && !iN.isEmpty()) {
            // A non-empty iN fills the template's first %s; String.format ignores the argument if
            // the template has no specifier.
            name = String.format(name, iN);
        } else {
            //分类设备名称：配置名称+id
            int iT = alarmBean.getIT();
            // With iT 3 and a hub product, the argument is the configured type name followed by
            // iI; for example, type name "Sensor" and iI 2 give "Sensor2".
            if (iT == 3 && CGI.INSTANCE.isHub(product_id)){
                int dev_type = 0;
                if (FCI.isNumeric(product_id)){
                    dev_type = Integer.valueOf(product_id);
                }
                String it_nm = CMCache.getCache().getConfigTypeName(ConfigApk.CompanyCid, iT+"");
                name =String.format(name, it_nm+alarmBean.getII() );
            }else {
                //  名称需要加入变量
                if (name.contains("%") && name.contains("s")) {
                    // The check only needs a "%" and an "s" somewhere in the template, not the
                    // pair "%s" together.
                    name = String.format(name, aliasName);
                }
            }
        }

        // No prefix is added if no alias is cached for this dcID; a non-empty alias is prefixed, e.g.
        // "[Door]Opened".
        if (aliasName.length() > 0) {
            name = "[" + aliasName +"]" +name;
        }

        //  便猫需要加上使用时间
        if (CGI.INSTANCE.isCat(alarmBean.getProductId())) {
            // For cat products, event 0x58 (88) splits iM into its quotient and remainder by 60,
            // so iM 125 puts "2" in ${#1} and "5" in ${#2}; any other event puts the raw iM in
            // ${#1}.
            if (iE == 0x58) {
                int m1 = alarmBean.getIM()/60;
                int m2 = alarmBean.getIM()%60;
                if (name.contains("${#1}")){
                    name = name.replace("${#1}",m1+"");
                }
                if (name.contains("${#2}")){
                    name = name.replace("${#2}", m2 +"");
                }
            }else {

                if (name.contains("${#1}")){
                    name = name.replace("${#1}", alarmBean.getIM()+"");
                }

            }

        }

        LOG.d("getAlarmMsgName name : "+name);

        return name;
    }

    /**
     * 获取事件时区时间
     * @return 时间字符串, 时间戳无效时为 null
     */
    public static String gatAlarmMsgTime(AlarmBean bean){
        // ts is an int holding seconds; Date needs milliseconds, so it is multiplied by 1000L
        // below.
        long ts = bean.getTS();
        String time = bean.getTZ();
        String tzN = bean.getTzN();
        // An explicit tZ wins; tzN is used only when tZ is null, through that zone's short
        // standard-time display name.
        if ((time==null) && (tzN != null)) {
            TimeZone timeZone = TimeZone.getTimeZone(tzN);
            time = timeZone.getDisplayName(false, TimeZone.SHORT);
        }
        if (time != null) {
            // Stripping "GMT" leaves the bare offset, so "GMT+08:00" becomes "+08:00", which is
            // then appended after "UTC".
            if (time.contains("GMT")) {
                time = time.replace("GMT","");
            }
        }

        String id = FCI.timeZoneStr(time);
        //夏令时
        int dst = bean.getDst();
        // The validity threshold is 100000 seconds; for example, ts 0 from a missing or
        // non-numeric tS gives null.
        if(ts >= 100000){
            TimeZone timeZone = TimeZone.getTimeZone(id);
            // The formatter is shared, so its zone must be set on every call before format.
            sdf.setTimeZone(timeZone);
            if(dst == 1){
                // A dst of 1 shifts the instant by one hour before formatting and appends " DST"
                // to the result; any other dst value changes nothing.
                ts += 3600;
            }
            Date date = new Date(ts*1000L);

            time = sdf.format(date) + " UTC" + time;// eg: 06:01:29 UTC+08:00
            if(dst == 1){
                time += " DST"; //DST daylight saving time
            }
        }else{ //时间戳无效
            return null;
        }
        return time;
    }

//endregion

    //region <门传感器 消息处理>
    //消息类型： {"ts":"1521501662","m":"{\"res\":
    //    {\"a\":\"door_open_list\",\"door_list\":[\"{\"iN\":\"洗衣机\",\"iI\":\"1\"}\"]}}"}
    public static UncloseDoorBean getUncloseDoorMsgEven(String msg) {
        // Returns a bean in every case; its message type stays unset when the nesting does not
        // match or parsing fails.
        UncloseDoorBean doorBean =  new UncloseDoorBean();

        try {
            JSONObject jsonObject = new JSONObject(msg);

            if (jsonObject.has("m")) {

                // "m" and then "res" hold JSON text that is parsed again at each level, so the
                // payload sits three JSON layers deep.
                msg = jsonObject.getString("m");

                JSONObject jsonObjectM = new JSONObject(msg);
                if (jsonObjectM.has("res")) {

                    msg = jsonObjectM.getString("res");
                    JSONObject jsonObjectRes = new JSONObject(msg);

                    if (jsonObjectRes.has("a")) {

                        String a = jsonObjectRes.getString("a");
                        LOG.e("respons a: " + a);

                        //  门打开设备列表
                        if(a.equals("door_open_list")){
                            if (jsonObjectRes.has("door_list")) {
                                //  拿到显示的设备名称列表
                                ArrayList<UncloseDoorBean.DoorBean> devList = new ArrayList<>();

                                // Each entry of door_list is itself read as text and parsed as a
                                // JSON object; only the iN and iI keys are kept, as device name
                                // and index, and other keys are ignored.
                                JSONArray JsonDeviceList = jsonObjectRes.getJSONArray("door_list");

                                int deviceCount = JsonDeviceList.length();

                                for (int i = 0; i < deviceCount; i++) {
                                    msg = JsonDeviceList.getString(i);
                                    JSONObject doorDetailJsonObj = new JSONObject(msg);

                                    Iterator<?> it0 = doorDetailJsonObj.keys();
                                    UncloseDoorBean.DoorBean doorBeanTmp = new UncloseDoorBean.DoorBean();
                                    while (it0.hasNext()) {

                                        String key = it0.next().toString();
                                        String value = doorDetailJsonObj.getString(key);
                                        if (value == null) {
                                            value = "";
                                        }

                                        if (key.equals("iN")) {

                                            doorBeanTmp.setDeviceName(value);

                                        } else if (key.equals("iI")) {

                                            doorBeanTmp.setDeviceIndex(value);
                                        }
                                    }

                                    devList.add(doorBeanTmp);
                                }
                                // The list and type are set only after every entry parses, so an
                                // exception in any entry leaves both unset.
                                doorBean.setDoorBeanArrayList(devList);
                                doorBean.setMsgType("door_open_list");
                            }
                        }
                        //  门关闭消息
                        else if (a.equals("door_close_msg")) {
                            // A close message without "state" leaves the type unset, the same as
                            // an unknown action.
                            if (jsonObjectRes.has("state")) {
                                doorBean.setStatus(jsonObjectRes.getString("state"));
                                doorBean.setMsgType("door_close_msg");
                            }
                        }
                    }

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return doorBean;
    }
    //endregion
}
