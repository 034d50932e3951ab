package com.bratelor.common;

/**
 * The serving cell: country and network codes, area code and cell id.
 */
public class SLocationCellInfo {
	public String strMCC;
	public String strMNC;
	/**
	 * The codes stay 0 and the strings null until filled in.
	 */
	public int nLAC;
	public int nCellID;
}
