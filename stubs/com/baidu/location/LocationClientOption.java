/* Stand-in for the Baidu location SDK's LocationClientOption (outside code). */
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	int scanSpan;
	boolean isNeedAddress;

	/**
	 * Ignored here; Baidu's SDK picks providers by it.
	 */
	public void setLocationMode(LocationMode mode) {
	}

	/** Coordinates are the device's own; no conversion is made. */
	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
