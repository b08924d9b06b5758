/*
 * The server's reply to a score update, filled by Gson: "0" when accepted, "1" when the name is
 * refused.
 */
package com.bralevex.goldbee.bean;

public class ScoreResponse {
	private String error;

	public String getError() {
		return error;
	}
}
