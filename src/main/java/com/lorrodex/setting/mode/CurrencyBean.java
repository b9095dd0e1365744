/*
 * Serializable holder of four int values and two strings, each read and written through a plain
 * getter and setter pair with no checks or conversion.
 */
package com.lorrodex.setting.mode;

import java.io.Serializable;

/**
 * Until a setter runs, the int fields read as zero and the String fields as null.
 */
public class CurrencyBean implements Serializable {
	private int en;
	private int v;
	private int t;
	private int tm;
	private String ifEn;
	private String dsEn;

	public int getEn() {
		return en;
	}

	public void setEn(int en) {
		this.en = en;
	}

	public int getV() {
		return v;
	}

	public void setV(int v) {
		this.v = v;
	}

	public int getT() {
		return t;
	}

	public void setT(int t) {
		this.t = t;
	}

	public int getTm() {
		return tm;
	}

	public void setTm(int tm) {
		this.tm = tm;
	}

	public String getIfEn() {
		return ifEn;
	}

	public void setIfEn(String ifEn) {
		this.ifEn = ifEn;
	}

	public String getDsEn() {
		return dsEn;
	}

	public void setDsEn(String dsEn) {
		this.dsEn = dsEn;
	}
}
