/*
 * Plain holder for one registration: checked state, device identifier, deadline and type.
 */
package com.meldara.code.dev;

import java.util.Date;

public class ZHDCode {

	public boolean checked;

	public String device;

	public Date deadline;
	
	public DeviceType type;
}
