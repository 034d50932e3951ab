package com.bratelor.common;

/**
 * A point in time by its parts; the month counts from 1.
 */
public class SDateTime {
	/**
	 * Every part starts at 0, so an unset time reads as month 0.
	 */
	public short wYear;
	public short wMonth;
	public short wDay;
	public short wHour;
	public short wMinute;
	public short wSecond;
}
