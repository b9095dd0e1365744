/*
 * Serializable holder for four ints, o, ot, i and it, with plain getters and setters; the header
 * shows 1 for each flag and 300 for each time.
 */
package com.ov3.setting.mode;

import java.io.Serializable;

public class DelayBean implements Serializable {
    /**
     * o : 1
     * ot : 300
     * i : 1
     * it : 300
     */

    private int o;//应该是开
    private int ot;//应该是开时间大小
    private int i;//关
    private int it;//关时间大小

    public int getO() {
        return o;
    }

    public void setO(int o) {
        this.o = o;
    }

    public int getOt() {
        return ot;
    }

    public void setOt(int ot) {
        this.ot = ot;
    }

    public int getI() {
        return i;
    }

    public void setI(int i) {
        this.i = i;
    }

    public int getIt() {
        return it;
    }

    public void setIt(int it) {
        this.it = it;
    }
}
