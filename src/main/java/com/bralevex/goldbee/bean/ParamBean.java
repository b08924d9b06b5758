/*
 * Holds one parameter row's key, type and value for ApParamDao batch writes.
 */
package com.bralevex.goldbee.bean;

public class ParamBean {
	public String param;
	public String paramType;
	public String value;
	
	public ParamBean(String param,String paramType,String value) {
		this.param = param;
		this.paramType = paramType;
		this.value = value;
	}
}
