package com.main.smart.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Scene catalogue reply {trigger:{productType:{list, pids}}, action:{...}}. */
public class SceneBean implements Serializable {
    private Map<String, Bean> triggerBeanMap = new LinkedHashMap<>();
    private Map<String, Bean> actionBeanMap = new LinkedHashMap<>();

    public Map<String, Bean> getTriggerBeanMap() { return triggerBeanMap; }
    public void setTriggerBeanMap(Map<String, Bean> triggerBeanMap) { this.triggerBeanMap = triggerBeanMap; }
    public Map<String, Bean> getActionBeanMap() { return actionBeanMap; }
    public void setActionBeanMap(Map<String, Bean> actionBeanMap) { this.actionBeanMap = actionBeanMap; }

    /** One product type: its commands and product ids. */
    public static class Bean implements Serializable {
        private List<ListBean> list = new ArrayList<>();
        private List<Integer> pids = new ArrayList<>();

        public List<ListBean> getList() { return list; }
        public void setList(List<ListBean> list) { this.list = list; }
        public List<Integer> getPids() { return pids; }
        public void setPids(List<Integer> pids) { this.pids = pids; }

        /** One command: {cmd, sid, cmdType, name, parms}; parms is comma-separated. */
        public static class ListBean implements Serializable {
            private String cmd;
            private int sid;
            private int cmdType;
            private String name;
            private String parms;

            public String getCmd() { return cmd; }
            public void setCmd(String cmd) { this.cmd = cmd; }
            public int getSid() { return sid; }
            public void setSid(int sid) { this.sid = sid; }
            public int getCmdType() { return cmdType; }
            public void setCmdType(int cmdType) { this.cmdType = cmdType; }
            public String getName() { return name; }
            public void setName(String name) { this.name = name; }
            public String getParms() { return parms; }
            public void setParms(String parms) { this.parms = parms; }
        }
    }
}
