/*
 * Holds one serializable alert setting: upper and lower limits and rising and falling change
 * limits, each with its own enable flag, plus a unit, a master switch and a note.
 */
package com.dz.adviser.main.warning.alert;

import java.io.Serializable;

public class WarningConfig implements Serializable {
	public int		alertType;
	public String	stockName;
	public double	upperLimit			= 0;
	public boolean	upperEnabled		= false;
	public double	lowerLimit			= 0;
	public boolean	lowerEnabled		= false;
	public double	changeUpLimit		= 0;
	public boolean	changeUpEnabled		= false;
	public double	changeDownLimit		= 0;
	public boolean	changeDownEnabled	= false;
	public String	unit				= "-";
	public boolean	enabled				= false;
	public String	note				= "";
}
