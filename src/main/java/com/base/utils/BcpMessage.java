/*
 * Carries two strings, remote and signal, across Android components as a Parcelable. It also
 * offers static helpers that build message text: XML for the UPnP action variants and a JSON
 * envelope {"m":{"req":...}} for the action variants. The helpers don't touch instance state.
 */
package com.base.utils;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;

import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

public class BcpMessage implements Parcelable {
    String remote;
    String signal;

    public BcpMessage(String rmt, String codedmsg) {
        this.remote = rmt;
        this.signal = codedmsg;
    }

    /**
     * Reads the strings in the same order writeToParcel writes them, remote then signal. Changing
     * one order without the other swaps the fields.
     */
    public BcpMessage(Parcel parcel) {
        this.remote = parcel.readString();
        this.signal = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.remote);
        dest.writeString(signal);

    }

    /**
     * Android uses this to rebuild instances from a Parcel, so the field must stay public static
     * and named CREATOR.
     */
    public static final Creator CREATOR = new Creator() {

        @Override
        public BcpMessage createFromParcel(Parcel source) {
            return new BcpMessage(source);
        }

        @Override
        public BcpMessage[] newArray(int size) {
            return new BcpMessage[size];
        }
    };

    public static final String buildUpnpActionMessage(String action){
        StringWriter stringWriter = new StringWriter();
        XmlSerializer serializer = Xml.newSerializer();
        try {
            serializer.setOutput(stringWriter);

            serializer.startTag(null, "action");
            serializer.text(action);
            serializer.endTag(null, "action");

            // There is no startDocument call, so no XML declaration is written. endDocument
            // flushes the serializer so the StringWriter holds the text; for example, "play" gives
            // <action>play</action>.
            serializer.endDocument();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringWriter.toString();
    }

    public static final String buildUpnpActionMessage(String action,Bundle arg) {
        StringWriter stringWriter = new StringWriter();
        XmlSerializer serializer = Xml.newSerializer();
        try {
            serializer.setOutput(stringWriter);

            serializer.startTag(null, "action");
            serializer.text(action);
            serializer.endTag(null, "action");
            // Each bundle entry becomes a sibling element named by its key, so {vol=5} appends
            // <vol>5</vol> after the action element. A null value makes toString throw.
            for (String key : arg.keySet()) {
                Object value = arg.get(key);
                serializer.startTag(null, key);
                serializer.text(value.toString());
                serializer.endTag(null, key);
            }
            serializer.endDocument();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringWriter.toString();
    }

    public static final String buildActionMessage(Bundle req) {
        JSONObject root = new JSONObject();
        JSONObject msg = new JSONObject();
        try {
            JSONObject xreq = new JSONObject();
            // Copies each bundle entry into req, so {"cmd":"x"} gives {"m":{"req":{"cmd":"x"}}}.
            // On a JSON error, the partly built root is still returned.
            for (String key : req.keySet()) {
                Object val = req.get(key);
                xreq.put(key, val);
            }
            msg.put("req", xreq);
            root.put("m", msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return root.toString();
    }

    public static final String buildActionMessage(JSONObject req) {
        JSONObject root = new JSONObject();
        JSONObject msg = new JSONObject();
        try {
            msg.put("req", req);
            root.put("m", msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return root.toString();
    }
}
