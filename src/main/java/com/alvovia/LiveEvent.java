/*
 * Defines four public string constants, each a distinct value, meant to be used as named keys.
 */
package com.alvovia;

public class LiveEvent {
    public static final String KEY_APP_TOKEN_EVENT = "key_app_event";
    public static final String KEY_ALARM_EVENT = "key_alarm_event";
    public static final String KEY_UNCLOSEDOOR_EVENT = "key_UncloseDoor_event";
    public static final String KEY_NETWORK_BROADCASET_STATUS = "key_network_broadcaset_status";
}
