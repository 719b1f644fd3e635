/*
 * A plain mutable holder of tick values in public fields, with no methods.
 */
package com.dz.adviser.main.quatation.hshome.vo;


public class  Tick {

	public long millisecond;
	public int flag;
	public long volume;						
	public double price;							
	public long amount;							
	public String time;
	public String serverTime;

}
