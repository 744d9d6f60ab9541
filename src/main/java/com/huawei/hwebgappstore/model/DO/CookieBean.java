/*
 * A cookie record holding host, name, value, path, timestamps and flags as strings plus an
 * encrypted value as raw bytes; creation time, last-access time and the has-expires flag are read
 * and written through getters and setters.
 */
package com.huawei.hwebgappstore.model.DO;

import com.huawei.hwebgappstore.model.entity.BaseDomain;

public class CookieBean implements BaseDomain {
	private String host_key;
	private String name;
	private String value;
	private String path;
	/**
	 * Timestamps are kept as text, with no parsing or unit conversion.
	 */
	private String creation_utc;
	private String last_access_utc;
	private String has_expires;
	private String expires_utc;
	private String secure;
	private String httponly;
	private String priority;
	private String firstpartyonly;
	private String persistent;

	private byte[] encrypted_value;

	public String getCreation_utc() {
		return creation_utc;
	}

	public void setCreation_utc(String creation_utc) {
		this.creation_utc = creation_utc;
	}

	public String getLast_access_utc() {
		return last_access_utc;
	}

	public void setLast_access_utc(String last_access_utc) {
		this.last_access_utc = last_access_utc;
	}

	public String getHas_expires() {
		return has_expires;
	}

	public void setHas_expires(String has_expires) {
		this.has_expires = has_expires;
	}

}
