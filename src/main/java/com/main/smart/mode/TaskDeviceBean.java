package com.main.smart.mode;

/** One command offered for a device when picking a condition or task. */
public class TaskDeviceBean {
    private String cmd;
    private int sid;
    private int cmdType;
    private String name;
    private String parms;
    private boolean check;
    private boolean lock;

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
    public boolean getCheck() { return check; }
    public void setCheck(boolean check) { this.check = check; }
    public boolean getLock() { return lock; }
    public void setLock(boolean lock) { this.lock = lock; }
}
