/*
 * Holds one schedule entry for the device: id, the en switch, the command op, the time range tm
 * and the per-day string c, with plain getters and setters.
 */
package com.lorrodex.setting.mode;

/**
 * 定时器
 */
public class TimerBean {
    private int id;
    private int en;//1:开 2:关
    private String op;//命令62 活动侦测
    private String tm; //11100(起始时间24小时分) :11102 (结束时间24小时分)
    private String c;//0123456 (周一到周日 c[x]=1就是打开,c[x]=0就是关闭)

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getEn() {
        return en;
    }

    public void setEn(int en) {
        this.en = en;
    }

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public String getTm() {
        return tm;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    @Override
    public String toString() {
        // Strings are printed inside single quotes and ints without them, e.g. TimerBean{id=1,
        // en=1, op='62', tm='...', c='...'}, and a null string prints as 'null'.
        return "TimerBean{" +
                "id=" + id +
                ", en=" + en +
                ", op='" + op + '\'' +
                ", tm='" + tm + '\'' +
                ", c='" + c + '\'' +
                '}';
    }
}
