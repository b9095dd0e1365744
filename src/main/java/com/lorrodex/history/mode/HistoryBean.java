/*
 * Models a nested record tree in which a HistoryBean holds an MBean, the MBean a ReqBean, and the
 * ReqBean scalar fields plus a list of HisBean entries. All of it is reached through plain getters
 * and setters. Only HisBean carries logic: updateTime turns a seconds timestamp and a GMT offset
 * into the alarmTime and alarmDay strings.
 */
package com.lorrodex.history.mode;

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
			 * Creates an empty list on first read when none was set, so callers can add to it or
			 * iterate without a null check; later reads return that same list.
			 */
			public List<HisBean> getHis() {
				if (his == null)
					his = new ArrayList<HistoryBean.MBean.ReqBean.HisBean>();
				return his;
			}

			public void setHis(List<HisBean> his) {
				this.his = his;
			}

			public static class HisBean {
				private int tp;
				private String txt;
				private int t_md;
				private int tr;
				private String u;
				private int u_md;
				private int tm;
				private int dst;
				private String tz;
				private String alarmDay;
				private String alarmTime;
				/**
				 * Each HisBean owns its own formatters, and updateTime resets their time zone on
				 * every call.
				 */
				private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss",
						Locale.US);
				private SimpleDateFormat sdf_day = new SimpleDateFormat(
						"yyyy/MM/dd", Locale.US);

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
				 * Stores and returns an empty string in place of null, so this getter never
				 * returns null even before updateTime or setAlarmDay runs.
				 */
				public String getAlarmDay() {
					if (alarmDay == null)
						alarmDay = "";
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
				 * Formats the adjusted instant as HH:mm:ss into alarmTime and yyyy/MM/dd into
				 * alarmDay in the given zone. Example: timeStamp 3600, timeZone "+01:00",
				 * needUpdate 1 gives 7200 seconds, which is 02:00:00 at GMT, so alarmTime becomes
				 * "03:00:00".
				 */
				public void updateTime(int timeStamp, String timeZone,
						int needUpdate) {
					// A zero or negative timestamp, or a null or empty zone, returns early and
					// keeps any earlier alarmTime and alarmDay.
					if (timeStamp <= 0 || timeZone == null
							|| timeZone.length() <= 0)
						return;
					// Widened to long so the later multiplication by 1000 cannot overflow int.
					long timePoint = timeStamp;
					// The zone text is appended to "GMT", so it is expected as an offset such as
					// "+08:00"; TimeZone.getTimeZone falls back to GMT for an ID it cannot parse.
					TimeZone tZone = TimeZone.getTimeZone("GMT" + timeZone);
					long curTimeStamp = System.currentTimeMillis();
					long yesterdayTimeStamp = System.currentTimeMillis()
							- 24 * 60 * 60 * 1000;
					// Only a needUpdate of exactly 1 shifts the instant forward by 3600 seconds;
					// any other value keeps it as given.
					if (needUpdate == 1) {
						timePoint = timePoint + 60 * 60;
					}
					Date date = new Date(timePoint * 1000);
					sdf.setTimeZone(tZone);
					alarmTime = sdf.format(date);
					sdf_day = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
					sdf_day.setTimeZone(tZone);
					alarmDay = sdf_day.format(date);
					Date curDate = new Date(curTimeStamp);
					String curDay = sdf_day.format(curDate);
					Date pDate = new Date(yesterdayTimeStamp);
					String yesDay = sdf_day.format(pDate);
				}
			}
		}
	}

}
