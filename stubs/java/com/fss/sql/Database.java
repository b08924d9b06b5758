/*
 * Stand-in for the outside library com.fss (no registry serves it): closes JDBC objects in
 * finally blocks.
 */
package com.fss.sql;

public class Database {

	/**
	 * Closes a ResultSet, a Statement or a Connection. Null is ignored and a failure to close is
	 * swallowed.
	 */
	public static void closeObject(AutoCloseable obj) {
		if (obj == null) {
			return;
		}
		try {
			obj.close();
		} catch (Exception e) {
		}
	}
}
