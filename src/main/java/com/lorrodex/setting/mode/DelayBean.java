package com.lorrodex.setting.mode;

import java.io.Serializable;

/**
 * Implementation class of time lapse
 */
public class DelayBean implements Serializable {

	// Time lapse shift
	private int o;
	// Time lapse shift time
	private int ot;
	// Interval
	private int i;
	// Interval time
	private int it;

	/**
	 * Plain serializable holder; it declares no serialVersionUID, so adding or renaming fields
	 * changes the serialized form.
	 */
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
