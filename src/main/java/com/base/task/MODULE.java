/*
 * Holds the path strings that name each screen, written as a module prefix, a slash and a screen
 * name. StartModuleActivity.turn2Acitivity takes one of these paths, picks the module dispatcher
 * whose key the path starts with, and hands the full path to that dispatcher.
 */
package com.base.task;

/**
 * 记录所有的modulename
 */
public interface MODULE {
    //cat
    String cat_MainActivity = "cat/MainActivity";
    String cat_DisturbActivity = "cat/DisturbActivity";
    //ipc
    String ipc_LiveActivity = "ipc/LiveActivity";
    String ipc_RecordActivity = "ipc/RecordActivity";
    String ipc_AiLiveIpcActivity = "ipc/AiLiveIpcActivity";
    String ipc_AiRecordIpcActivity = "ipc/AiRecordIpcActivity";
    String ipc_AiCloudActivity = "ipc/AiCloudActivity";
    String ipc_MultichannelLiveActivity = "ipc/MultichannelLiveActivity";
    //amap_LocationActivity
    String amap_LocationActivity = "amap/LocationActivity";
    //feed_MainActivity
    String feed_MainActivity = "feed/MainActivity";
    String feed_DisturbActivity = "feed/DisturbActivity";
    String feed_HistoryActivity = "feed/HistoryActivity";
    String feed_CloudRecordActivity = "feed/CloudRecordActivity";


    //light
    String light_LightActivity = "light/LightActivity";//light device
    String light_TimerSetActivity = "light/TimerSetActivity";

    /**
     * These paths start with "hub", so they go to the dispatcher registered under "hub", whatever
     * the constant names say.
     */
    String ov3_Ov3MainActivity = "hub/MainActivity";
    String ov3_Ov3SettingtAPNActivity = "hub/SettingAPNActivity";

    String main_CreateAccActivity = "main/CreateAccActivity";
    String main_FeedbackActivity = "main/DeviceFeedbackActivity";

    String main_PayActivity = "main/PayActivity";

    String main_MainActivity = "main/MainActivity";
    String petsInfo_PetsActivity = "petInfo/PetsActivity";

    /**
     * The "sweeper" prefix still matches the "sweep" key, because dispatch compares prefixes with
     * startsWith.
     */
    String sweeper_MainActivity = "sweeper/MainActivity";
    String sweeper_MainProActivity = "sweeper/MainProActivity";
    String sweeper_LaserMainActivity = "sweeper/LaserMainActivity";

    //water
    String water_MainActivity = "water/MainActivity";
    String water_PartsRestActivity = "water/PartsRestActivity";
    //pir
    String pir_MainActivity = "pir/MainActivity";


}
