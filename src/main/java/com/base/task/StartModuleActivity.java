/*
 * Routes a screen path to the dispatcher of the module it belongs to. init fills a map from module
 * key to a fully qualified class name. turn2Acitivity then has getTaskDistribution match the
 * path's prefix, load that class by reflection and store a fresh instance in a shared static
 * field, which then receives the call. init must run before any dispatch, since the map starts
 * empty.
 */
package com.base.task;

import android.content.Context;

import java.util.HashMap;

public class StartModuleActivity {
    /**
     * Holds the dispatcher made by the last getTaskDistribution call. Each call replaces it, and a
     * failed load leaves the previous one in place.
     */
    private static TaskDistribution taskDistribution;
    /**
     * Maps each module key to its implementation class name. The keys must match the path prefixes
     * tested in getTaskDistribution.
     */
    private static final HashMap<String, String> hashMap = new HashMap<>();

    public static void init() {
        hashMap.put("app", "com.app.TaskimpApp");
        hashMap.put("main", "com.main.TaskimpMain");
        hashMap.put("ipc", "com.jallevan.TaskimpIPC");
        hashMap.put("share", "com.qshare.TaskimpShare");
        hashMap.put("cloud", "com.cloud.TaskimpCloud");
        hashMap.put("light", "com.draletro.TaskimpDevice");
        hashMap.put("hub", "com.lorrodex.TaskimpHub");
        hashMap.put("sweep", "com.belbenia.TaskimpSweep");
        hashMap.put("cat", "com.cat.TaskimpCat");
        hashMap.put("amap", "com.amap.TaskimpAmap");
        hashMap.put("water", "com.velmerex.TaskimpWater");
        hashMap.put("feed", "com.zalvovel.TaskimpFeed");
        hashMap.put("petInfo", "com.privoro.TaskimpPetInfo");
        hashMap.put("pir", "com.pir.TaskimpPir");
    }

    /**
     * 获取实现类
     */
    private static void getTaskDistribution(String topActCompont) {
        try {
            Class<?> threadRemind = null;
            // Prefixes are tested in this order with startsWith, so "ipc/LiveActivity" selects the
            // "ipc" class and "sweeper/MainActivity" selects "sweep".
            if (topActCompont != null && topActCompont.startsWith("app")) {
                threadRemind = Class.forName(hashMap.get("app"));
            } else if (topActCompont != null && topActCompont.startsWith("main")) {
                threadRemind = Class.forName(hashMap.get("main"));
            } else if (topActCompont != null && topActCompont.startsWith("ipc")) {
                threadRemind = Class.forName(hashMap.get("ipc"));
            } else if (topActCompont != null && topActCompont.startsWith("cloud")) {
                threadRemind = Class.forName(hashMap.get("cloud"));
            } else if (topActCompont != null && topActCompont.startsWith("light")) {
                threadRemind = Class.forName(hashMap.get("light"));
            } else if (topActCompont != null && topActCompont.startsWith("hub")) {
                threadRemind = Class.forName(hashMap.get("hub"));
            } else if (topActCompont != null && topActCompont.startsWith("sweep")) {
                threadRemind = Class.forName(hashMap.get("sweep"));
            } else if (topActCompont != null && topActCompont.startsWith("cat")) {
                threadRemind = Class.forName(hashMap.get("cat"));
            } else if (topActCompont != null && topActCompont.startsWith("amap")) {
                threadRemind = Class.forName(hashMap.get("amap"));
            } else if (topActCompont != null && topActCompont.startsWith("water")) {
                threadRemind = Class.forName(hashMap.get("water"));
            } else if (topActCompont != null && topActCompont.startsWith("feed")) {
                threadRemind = Class.forName(hashMap.get("feed"));
            } else if (topActCompont != null && topActCompont.startsWith("petInfo")) {
                threadRemind = Class.forName(hashMap.get("petInfo"));
            } else if (topActCompont != null && topActCompont.startsWith("pir")) {
                threadRemind = Class.forName(hashMap.get("pir"));
            }
            // A new instance is made on every dispatch. newInstance needs an accessible
            // no-argument constructor, and the loaded class must implement TaskDistribution for
            // the cast to succeed.
            taskDistribution = (TaskDistribution) threadRemind.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    public static void turn2Acitivity(Context context, String activity, Object... object) {
        // Resolves and stores the dispatcher first, then passes the unchanged path and arguments
        // on to it.
        getTaskDistribution(activity);
        taskDistribution.distribution(context, activity, object);
    }
}
