/*
 * Plain mutable data holder with five private fields, each read and written through its own getter
 * and setter with no checks or conversion.
 */
package com.valnenix.ishare_shop.bean;

public class IntegraCommodity {

	private String imgs;
	/**
	 * value is the only double field; integral is an int, so fractional amounts fit only in value.
	 */
	private double value;
	private String integrationId;
	private String integrationName;
	private int integral;
	public String getImgs() {
		return imgs;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public String getIntegrationId() {
		return integrationId;
	}

	public void setIntegrationId(String integrationId) {
		this.integrationId = integrationId;
	}

	public String getIntegrationName() {
		return integrationName;
	}

	public void setIntegrationName(String integrationName) {
		this.integrationName = integrationName;
	}

	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

}
