/*
 * The server's top-ten reply, filled by Gson: the player's 1-based rank and the listed rows.
 */
package com.bralevex.goldbee.bean;

import java.util.ArrayList;

public class ScoreList {
	private int rank;
	private ArrayList<HighScore> list;

	public int getRank() {
		return rank;
	}

	public ArrayList<HighScore> getList() {
		return list;
	}
}
