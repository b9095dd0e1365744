/*
 * Holds one parsed history reply as nested beans: HistoryBean wraps an MBean, which wraps a
 * ReqBean holding paging counters and a list of HisBean entries. Apart from updateTime, the beans
 * only store what their setters receive. getHis creates an empty list on first read, so callers
 * can iterate or add without a null check. A HisBean gets its display strings only when updateTime
 * runs with a positive timestamp and a non-empty zone offset; until then alarmTime stays null
 * unless set directly, and getAlarmDay yields an empty string.
 */
package com.main.my.notification.history.mode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class HistoryBean {

    private MBean m;

    public MBean getM() {
        return m;
    }

    public void setM(MBean m) {
        this.m = m;
    }

    public static class MBean {
        private ReqBean req;

        public ReqBean getReq() {
            return req;
        }

        public void setReq(ReqBean req) {
            this.req = req;
        }

        public static class ReqBean {

            private String a;
            private String type;
            private int page;
            private int total;
            private int num;
            private int time;
            private List<HisBean> his;

            public String getA() {
                return a;
            }

            public void setA(String a) {
                this.a = a;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public int getPage() {
                return page;
            }

            public void setPage(int page) {
                this.page = page;
            }

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public int getTime() {
                return time;
            }

            public void setTime(int time) {
                this.time = time;
            }

            /**
             * Returns the stored list itself, not a copy, so items a caller adds stay in this
             * bean; a list never set, or set to null, is replaced here by a new empty one.
             */
            public List<HisBean> getHis() {
                if(his == null) {
                    his = new ArrayList<>();
                }
                return his;
            }

            public void setHis(List<HisBean> his) {
                this.his = his;
            }

            public static class HisBean {

                private int tm;
                private int tp;
                private int u_md;
                private int t_md;
                private int tr;
                private String txt;
                private String u;
                private String tz;
                private int dst;

                private String alarmTime; //警报时间
                private String alarmDay; //警报显示日期
                /**
                 * Formatters are kept per entry, and updateTime sets sdf's zone on each call, so
                 * the zone from the latest call stays on it.
                 */
                private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
                private SimpleDateFormat sdf_day = new SimpleDateFormat("yyyy/MM/dd", Locale.US);

                public int getTp() {
                    return tp;
                }

                public void setTp(int tp) {
                    this.tp = tp;
                }

                public String getTxt() {
                    return txt;
                }

                public void setTxt(String txt) {
                    this.txt = txt;
                }

                public int getT_md() {
                    return t_md;
                }

                public void setT_md(int t_md) {
                    this.t_md = t_md;
                }

                public int getTr() {
                    return tr;
                }

                public void setTr(int tr) {
                    this.tr = tr;
                }

                public String getU() {
                    return u;
                }

                public void setU(String u) {
                    this.u = u;
                }

                public int getU_md() {
                    return u_md;
                }

                public void setU_md(int u_md) {
                    this.u_md = u_md;
                }

                public int getTm() {
                    return tm;
                }

                public void setTm(int tm) {
                    this.tm = tm;
                }

                public int getDst() {
                    return dst;
                }

                public void setDst(int dst) {
                    this.dst = dst;
                }

                public String getTz() {
                    return tz;
                }

                public void setTz(String tz) {
                    this.tz = tz;
                }

                /**
                 * An unset day is stored and returned as an empty string, so callers never see
                 * null here; getAlarmTime has no such default.
                 */
                public String getAlarmDay() {
                    if (alarmDay == null) {
                        alarmDay = "";
                    }
                    return alarmDay;
                }

                public void setAlarmDay(String alarmDay) {
                    this.alarmDay = alarmDay;
                }

                public String getAlarmTime() {
                    return alarmTime;
                }

                public void setAlarmTime(String alarmTime) {
                    this.alarmTime = alarmTime;
                }

                /**
                 * Formats an epoch-second timestamp in the offset zone built from tz and writes
                 * alarmTime and alarmDay; it reads only its arguments, not this entry's fields. A
                 * zero or negative timestamp, or a null or empty tz, leaves both fields as they
                 * were.
                 */
                public void updateTime(int timestamp, String tz, int dst) {
                    if (timestamp > 0 && tz != null && tz.length() > 0) {
                        // Widening to long before the later multiply by 1000 keeps the millisecond
                        // value from overflowing int, which 1,700,000,000 seconds times 1000
                        // would.
                        long long_time = (long) timestamp;
                        // The zone ID is "GMT" followed by tz, so "+08:00" gives GMT+08:00;
                        // TimeZone.getTimeZone falls back to GMT when the ID cannot be parsed, so
                        // a malformed tz formats in UTC instead of failing.
                        TimeZone tzi = TimeZone.getTimeZone("GMT" + tz);
                        long current_time = System.currentTimeMillis();
                        long yesterday_time = System.currentTimeMillis() - 24 * 60 * 60 * 1000;
                        // Only a dst of exactly 1 shifts the time, by 3600 seconds. Example:
                        // timestamp 3600 with tz "+08:00" formats as 09:00:00 on 1970/01/01, and
                        // with dst 1 as 10:00:00.
                        if (dst == 1) {
                            long_time = long_time + 60 * 60;
                        }
                        Date date = new Date(long_time * 1000);
                        sdf.setTimeZone(tzi);
                        alarmTime = sdf.format(date);

                        // A fresh day formatter gets the same zone, so alarmDay is the calendar
                        // date in tz, which can differ from the UTC date near midnight.
                        sdf_day = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
                        sdf_day.setTimeZone(tzi);
                        alarmDay = sdf_day.format(date);
                        Date currentDate = new Date(current_time);
                        String currentDateStr = sdf_day.format(currentDate);
                        Date yesterDayDate = new Date(yesterday_time);
                        String yesterDateStr = sdf_day.format(yesterDayDate);
                    }
                }
            }
        }

    }
}
