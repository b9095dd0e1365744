/*
 * Serializable model of scenes. An outer holder keeps a list of scene entries. Each entry carries
 * integer timing and flag fields, time strings, a position, a weekday list and two lists of task
 * entries. Each task entry holds a device type, device IDs, parameter pairs and a list of
 * DevicesBean device records. Most list getters create an empty list on first read, so callers can
 * add to them without null checks. Setters store whatever reference they are given, except
 * setDeviceBeanDataList, which ignores null.
 */
package com.main.smart.mode;

import com.base.analysis.DevicesBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TriggerTaskAllBean implements Serializable {

    /**
     * Read through getSceneList but written through setTriggerTaskList; the names differ, but both
     * use this field.
     */
    private List<TriggerTaskBean> sceneList;

    /**
     * Creates the list lazily, so a freshly built holder returns an empty, mutable list instead of
     * null.
     */
    public List<TriggerTaskBean> getSceneList() {
        if (sceneList == null) {
            sceneList = new ArrayList<>();
        }
        return sceneList;
    }

    /**
     * Stores the reference as given; if it is null, the next getSceneList call replaces it with an
     * empty list.
     */
    public void setTriggerTaskList(List<TriggerTaskBean> triggerTaskList) {
        this.sceneList = triggerTaskList;
    }

    /**
     * One scene; integer fields default to 0 and strings to null, except name and timer, whose
     * getters return empty strings.
     */
    public static class TriggerTaskBean implements Serializable {

        private int autoTimer;
        private int homeId;
        private int logicalOp;
        private int assocEn;
        private int repeatDay;
        private int sceneEn;
        private String sceneId;
        private int scenePic;
        private String timer;
        private int timestamp;
        private String name;
        private String assocId;
        private String bTimer;
        private String eTimer;
        /**
         * 场景的默认位置
         */
        private int postion = 1000;
        /**
         * Tasks the scene runs; null until set or first read through getTaskList.
         */
        private ArrayList<TriggerTaskListBean> taskList;
        //触发数据
        private ArrayList<TriggerTaskListBean> triggerList;

        /**
         * Created eagerly, yet getCheckWeekList still guards against null because setCheckWeekList
         * may store null.
         */
        private ArrayList<Integer> dataWeekList = new ArrayList<>();

        /**
         * Writes dataWeekList; this accessor pair is named for a check week list rather than for
         * the field.
         */
        public void setCheckWeekList(ArrayList<Integer> checkWeekList) {
            this.dataWeekList = checkWeekList;
        }

        public ArrayList<Integer> getCheckWeekList() {
            if (dataWeekList == null) {
                dataWeekList = new ArrayList<>();
            }
            return dataWeekList;
        }

        public int getAutoTimer() {
            return autoTimer;
        }

        public void setAutoTimer(int autoTimer) {
            this.autoTimer = autoTimer;
        }

        public int getHomeId() {
            return homeId;
        }

        public void setHomeId(int homeId) {
            this.homeId = homeId;
        }

        public int getLogicalOp() {
            return logicalOp;
        }

        public void setLogicalOp(int logicalOp) {
            this.logicalOp = logicalOp;
        }

        /**
         * Replaces a null name with an empty string and keeps it, so later reads and serialization
         * see "" instead of null.
         */
        public String getName() {
            if (name == null) {
                name = "";
            }
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getRepeatDay() {
            return repeatDay;
        }

        public void setRepeatDay(int repeatDay) {
            this.repeatDay = repeatDay;
        }

        public int getSceneEn() {
            return sceneEn;
        }

        public void setSceneEn(int sceneEn) {
            this.sceneEn = sceneEn;
        }

        public String getSceneId() {
            return sceneId;
        }

        /**
         * Returns 1000 for an entry whose position was never set.
         */
        public int getPostion() {
            return postion;
        }

        public void setPostion(int postion) {
            this.postion = postion;
        }

        public void setSceneId(String sceneId) {
            this.sceneId = sceneId;
        }

        public int getScenePic() {
            return scenePic;
        }

        public void setScenePic(int scenePic) {
            this.scenePic = scenePic;
        }

        /**
         * Same null-to-empty replacement as getName; bTimer and eTimer get no such default and may
         * return null.
         */
        public String getTimer() {
            if (timer == null) {
                timer = "";
            }
            return timer;
        }

        public void setTimer(String timer) {
            this.timer = timer;
        }

        public int getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(int timestamp) {
            this.timestamp = timestamp;
        }

        public int getAssocEn() {
            return assocEn;
        }

        public void setAssocEn(int assocEn) {
            this.assocEn = assocEn;
        }

        public String getAssocId() {
            return assocId;
        }

        public void setAssocId(String assocId) {
            this.assocId = assocId;
        }

        /**
         * These accessors use BTimer and ETimer capitalization for the bTimer and eTimer fields.
         */
        public String getBTimer() {
            return bTimer;
        }

        public void setBTimer(String bTimer) {
            this.bTimer = bTimer;
        }

        public String getETimer() {
            return eTimer;
        }

        public void setETimer(String eTimer) {
            this.eTimer = eTimer;
        }

        /**
         * Creates and stores an empty list on first read, so adding to the returned list adds to
         * this scene.
         */
        public ArrayList<TriggerTaskListBean> getTaskList() {
            if (taskList == null) {
                taskList = new ArrayList<>();
            }
            return taskList;
        }

        public void setTaskList(ArrayList<TriggerTaskListBean> taskList) {
            this.taskList = taskList;
        }

        /**
         * Same lazy creation as getTaskList; trigger entries use the same TriggerTaskListBean type
         * as tasks.
         */
        public ArrayList<TriggerTaskListBean> getTriggerList() {
            if (triggerList == null) {
                triggerList = new ArrayList<>();
            }
            return triggerList;
        }

        public void setTriggerList(ArrayList<TriggerTaskListBean> triggerList) {
            this.triggerList = triggerList;
        }

        /**
         * One trigger or task entry: a device type string, an sid, device IDs held as one string,
         * parameter pairs, a list of device records, an expand flag and a count.
         */
        public static class TriggerTaskListBean implements Serializable {

            private String dtype;
            private int sid;
            private String deviceIds;
            private ArrayList<ParmsBean> parms;
            private ArrayList<DevicesBean.ListBean> deviceBeanList;
            private boolean isExpand;
            /**
             * Despite the is prefix, this is an int count, read and written through get and
             * setCheckSmartRecommendCount.
             */
            private int isCheckSmartRecommendCount;

            public int getCheckSmartRecommendCount() {
                return this.isCheckSmartRecommendCount;
            }

            public void setCheckSmartRecommendCount(int checkCount) {
                this.isCheckSmartRecommendCount = checkCount;
            }

            /**
             * Creates the list lazily; because the setter ignores null, this field stays non-null
             * once it has been read.
             */
            public ArrayList<DevicesBean.ListBean> getDeviceBeanDataList() {
                if (deviceBeanList == null) {
                    deviceBeanList = new ArrayList<>();
                }
                return deviceBeanList;
            }

            public void setDeviceBeanDataList(ArrayList<DevicesBean.ListBean> deviceBeanList) {
                // A null argument leaves the current list in place, unlike the other setters,
                // which store null.
                if (deviceBeanList != null) {
                    this.deviceBeanList = deviceBeanList;
                }
            }

            public String getDeviceIds() {
                return deviceIds;
            }

            public void setDeviceIds(String deviceIds) {
                this.deviceIds = deviceIds;
            }

            public String getDtype() {
                return dtype;
            }

            public void setDtype(String dtype) {
                this.dtype = dtype;
            }

            public int getSid() {
                return sid;
            }

            public void setSid(int sid) {
                this.sid = sid;
            }

            /**
             * Creates the parameter list lazily, so callers can append ParmsBean entries directly.
             */
            public ArrayList<ParmsBean> getParms() {
                if (parms == null) {
                    parms = new ArrayList<>();
                }
                return parms;
            }

            public void setParms(ArrayList<ParmsBean> parms) {
                this.parms = parms;
            }

            public boolean isExpand() {
                return isExpand;
            }

            public void setExpand(boolean expand) {
                isExpand = expand;
            }

            /**
             * One parameter: an integer parmId, unlike the string parmId in SceneSetBean, paired
             * with a string value.
             */
            public static class ParmsBean implements Serializable {

                private int parmId;
                private String value;

                public int getParmId() {
                    return parmId;
                }

                public void setParmId(int parmId) {
                    this.parmId = parmId;
                }

                public String getValue() {
                    return value;
                }

                public void setValue(String value) {
                    this.value = value;
                }
            }
        }
    }

}
