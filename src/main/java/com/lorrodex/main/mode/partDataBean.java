package com.lorrodex.main.mode;

import java.io.Serializable;
import java.util.ArrayList;

/** A hub reply {"m":{"res":{...}}}. */
public class partDataBean {
    private MBean m;

    public MBean getM() {
        return m;
    }

    public void setM(MBean m) {
        this.m = m;
    }

    public static class MBean {
        private ResBean res;

        public ResBean getRes() {
            return res;
        }

        public void setRes(ResBean res) {
            this.res = res;
        }

        public static class ResBean {
            private String a;
            private int page;
            private int num;
            private int finish;
            private ArrayList<PartsBean> parts = new ArrayList<>();

            public String getA() {
                return a;
            }

            public void setA(String a) {
                this.a = a;
            }

            public int getPage() {
                return page;
            }

            public void setPage(int page) {
                this.page = page;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public int getFinish() {
                return finish;
            }

            public void setFinish(int finish) {
                this.finish = finish;
            }

            public ArrayList<PartsBean> getParts() {
                return parts;
            }

            public void setParts(ArrayList<PartsBean> parts) {
                this.parts = parts;
            }

            /**
             * One accessory: id, name n (n_md), zone z (Config.OV300Zone), serial si, md, SOS ss,
             * class c (Config.OV300ModePartType: 1 sensor, 2 remote; also read as type), type code
             * t, and status (1 enabled, 0 disabled).
             */
            public static class PartsBean implements Serializable {
                private int id;
                private String n;
                private int n_md;
                private int z;
                private int si;
                private int md;
                private int ss;
                private int c;
                private int t;
                private int status;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getN() {
                    return n;
                }

                public void setN(String n) {
                    this.n = n;
                }

                public int getN_md() {
                    return n_md;
                }

                public void setN_md(int n_md) {
                    this.n_md = n_md;
                }

                public int getZ() {
                    return z;
                }

                public void setZ(int z) {
                    this.z = z;
                }

                public int getSi() {
                    return si;
                }

                public void setSi(int si) {
                    this.si = si;
                }

                public int getMd() {
                    return md;
                }

                public void setMd(int md) {
                    this.md = md;
                }

                public int getSs() {
                    return ss;
                }

                public void setSs(int ss) {
                    this.ss = ss;
                }

                public int getC() {
                    return c;
                }

                public void setC(int c) {
                    this.c = c;
                }

                public int getType() {
                    return c;
                }

                public void setType(int type) {
                    this.c = type;
                }

                public int getT() {
                    return t;
                }

                public void setT(int t) {
                    this.t = t;
                }

                public int getStatus() {
                    return status;
                }

                public void setStatus(int status) {
                    this.status = status;
                }
            }
        }
    }
}
