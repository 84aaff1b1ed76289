/*
 * One location fix: latitude and longitude as primitive doubles, which read 0 until set, plus the
 * province, city and district names and the provider that produced the fix.
 */
package dev.and.txx.show.locate;

/**
 * 定位结果
 */
public class LocateResponse {
	private double latitude;
	private double longitude;
	private String locProvince;
	private String locCity;
	private String locDistrict;
	private String provider;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setLocProvince(String locProvince) {
		this.locProvince = locProvince;
	}

	public String getLocCity() {
		return locCity;
	}

	public void setLocCity(String locCity) {
		this.locCity = locCity;
	}

	public void setLocDistrict(String locDistrict) {
		this.locDistrict = locDistrict;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}
}
