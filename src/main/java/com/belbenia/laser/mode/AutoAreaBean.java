package com.belbenia.laser.mode;

import java.util.ArrayList;
import java.util.List;

/** The rooms of a map as the laser sweeper reports them (infoType 21004 "data"). */
public class AutoAreaBean {
    private int mapId;
    private List<AutoAreaValueBean> autoAreaValue;
    private List<ValueBean> value;

    public int getMapId() {
        return mapId;
    }

    public void setMapId(int mapId) {
        this.mapId = mapId;
    }

    /** Never null: a missing list is replaced by an empty one that is kept. */
    public List<AutoAreaValueBean> getAutoAreaValue() {
        if (autoAreaValue == null) {
            autoAreaValue = new ArrayList<>();
        }
        return autoAreaValue;
    }

    public void setAutoAreaValue(List<AutoAreaValueBean> autoAreaValue) {
        this.autoAreaValue = autoAreaValue;
    }

    public List<ValueBean> getValue() {
        return value;
    }

    public void setValue(List<ValueBean> value) {
        this.value = value;
    }

    /** The name of the room with this id, or null. */
    public String getHouseName(int houseId) {
        for (AutoAreaValueBean bean : getAutoAreaValue()) {
            if (bean.getId() == houseId) {
                return bean.getName();
            }
        }
        return null;
    }

    /** One room: its outline (vertexs), label position (pos) and custom cleaning settings. */
    public static class AutoAreaValueBean implements java.io.Serializable {
        private int id;
        private String name;
        private String active;
        private String mode;
        private String tag;
        private String cleanType;
        private int cleanOrder;
        private String fanLevel;
        private int waterPump;
        private int workNoisy;
        private List<Integer> pos;
        private List<List<Integer>> vertexs;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getActive() {
            return active;
        }

        public void setActive(String active) {
            this.active = active;
        }

        public String getMode() {
            return mode;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getCleanType() {
            return cleanType;
        }

        public void setCleanType(String cleanType) {
            this.cleanType = cleanType;
        }

        public int getCleanOrder() {
            return cleanOrder;
        }

        public void setCleanOrder(int cleanOrder) {
            this.cleanOrder = cleanOrder;
        }

        public String getFanLevel() {
            return fanLevel;
        }

        public void setFanLevel(String fanLevel) {
            this.fanLevel = fanLevel;
        }

        public int getWaterPump() {
            return waterPump;
        }

        public void setWaterPump(int waterPump) {
            this.waterPump = waterPump;
        }

        public int getWorkNoisy() {
            return workNoisy;
        }

        public void setWorkNoisy(int workNoisy) {
            this.workNoisy = workNoisy;
        }

        /** Never null: two numbers (x, y) when the room has a label position. */
        public List<Integer> getPos() {
            if (pos == null) {
                pos = new ArrayList<>();
            }
            return pos;
        }

        public void setPos(List<Integer> pos) {
            this.pos = pos;
        }

        public List<List<Integer>> getVertexs() {
            if (vertexs == null) {
                vertexs = new ArrayList<>();
            }
            return vertexs;
        }

        public void setVertexs(List<List<Integer>> vertexs) {
            this.vertexs = vertexs;
        }
    }

    /** One no-go zone or virtual wall. */
    public static class ValueBean {
        private int id;
        private String name;
        private String active;
        private String mode;
        private String tag;
        private String forbidType;
        private List<List<Integer>> vertexs;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getActive() {
            return active;
        }

        public void setActive(String active) {
            this.active = active;
        }

        public String getMode() {
            return mode;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getForbidType() {
            return forbidType;
        }

        public void setForbidType(String forbidType) {
            this.forbidType = forbidType;
        }

        public List<List<Integer>> getVertexs() {
            if (vertexs == null) {
                vertexs = new ArrayList<>();
            }
            return vertexs;
        }

        public void setVertexs(List<List<Integer>> vertexs) {
            this.vertexs = vertexs;
        }
    }
}
