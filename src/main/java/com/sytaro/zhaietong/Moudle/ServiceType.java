package com.sytaro.zhaietong.Moudle;

/** 服务类型 */
public class ServiceType {
	private String label;
	private String path;

	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
}
