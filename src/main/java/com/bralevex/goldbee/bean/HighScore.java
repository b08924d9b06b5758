/*
 * One row of the server's top-ten list, filled by Gson from its JSON reply.
 */
package com.bralevex.goldbee.bean;

public class HighScore {
	private String name;
	private int score;

	public String getName() {
		return name;
	}

	public int getScore() {
		return score;
	}
}
