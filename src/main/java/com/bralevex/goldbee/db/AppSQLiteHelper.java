/*
 * Names the SQLite database file and two tables, and checks whether a table exists on a given
 * connection. The constructor opens and closes a connection once. Through DBUtil.getDBPath, that
 * copies the bundled database into place if it is missing.
 */
package com.bralevex.goldbee.db;

import com.fss.sql.Database;
import com.bralevex.goldbee.util.AppUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class AppSQLiteHelper extends DBUtil {

	public static final String DATABASE_NAME = AppUtils.arrayToString(new int[] { 115, 116, 97, 116, 105, 99, 115, 46,
			100, 98 });
	public static final String TABLE_NOTE = "note";
	public static final String TABLE_EVENT = "event";

	public AppSQLiteHelper() {
		try {
			this.open();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.close();
		}
	}

	/**
	 * Returns true only when sqlite_master lists a table with exactly this name. An SQL error
	 * yields false.
	 */
	public boolean checkTable(Connection con, String table) {
		PreparedStatement stmt = null;
		try {
			String sql = "SELECT name FROM sqlite_master WHERE type='table' AND name= ?";
			stmt = con.prepareStatement(sql);
			stmt.setString(1, table);
			ResultSet rsData = stmt.executeQuery();
			if (rsData.next()) {
				return true;
			}
		} catch (SQLException e) {
			return false;
		} finally {
			Database.closeObject(stmt);
		}
		return false;

	}
}
