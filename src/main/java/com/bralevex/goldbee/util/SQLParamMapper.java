/*
 * Turns SQL with named :name placeholders into a PreparedStatement. The placeholders are listed in
 * the order they stand in the SQL; each is given a value with addValue, and getStatement prepares
 * the SQL with every placeholder turned into ? and the values bound.
 */
package com.bralevex.goldbee.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SQLParamMapper {
	private static final Pattern PLACEHOLDER = Pattern.compile(":(\\w+)");

	private Connection conn;
	private PreparedStatement stmt;
	private String sql;
	/**
	 * Placeholder names in the order of their first appearance, with their values.
	 */
	private LinkedHashMap<String, String> param = new LinkedHashMap<>();
	/**
	 * Every placeholder occurrence in order, so a name used twice is bound twice.
	 */
	private ArrayList<String> occurrences = new ArrayList<>();

	public SQLParamMapper(Connection conn, PreparedStatement stmt, String sql) {
		this.conn = conn;
		this.stmt = stmt;
		Matcher matcher = PLACEHOLDER.matcher(sql);
		while (matcher.find()) {
			occurrences.add(matcher.group(1));
			param.put(matcher.group(1), null);
		}
		this.sql = matcher.replaceAll("?");
	}

	public LinkedHashMap<String, String> getParam() {
		return param;
	}

	public void addValue(String key, String value) {
		param.put(key, value);
	}

	public PreparedStatement getStatement() throws Exception {
		stmt = conn.prepareStatement(sql);
		for (int i = 0; i < occurrences.size(); i++) {
			stmt.setString(i + 1, param.get(occurrences.get(i)));
		}
		return stmt;
	}
}
