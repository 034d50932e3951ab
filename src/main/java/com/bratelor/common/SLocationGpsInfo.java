package com.bratelor.common;

/**
 * A position fix; latitude and longitude stay NaN until a fix is known.
 */
public class SLocationGpsInfo {
	public SDateTime sUTCTime = new SDateTime();
	/**
	 * Test with Double.isNaN: NaN never equals itself, so a comparison with == NaN is always
	 * false.
	 */
	public double dblLatitude = Double.NaN;
	public double dblLongitude = Double.NaN;
	public float flSpeed;
	public float flHeading;
	public float flHorizontalAccuracy;
	public float flAltitudeWRTSeaLevel;
	public float flAltitudeWRTEllipsoid;
	public float flHorizontalDilutionOfPrecision;
	public float flVerticalDilutionOfPrecision;
}
