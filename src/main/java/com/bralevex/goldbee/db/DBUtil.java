/*
 * Wraps one SQLite JDBC connection for the DAO subclasses. open resolves the database file,
 * copying a bundled copy out of the classpath on first use, then connects. query, update, insert,
 * delete and replace run against that connection, and close releases it. Callers must call open
 * before any other method and close afterwards, because conn is null until open succeeds and
 * statements from query are held until close. Batch writes call startBatchExecution, then the
 * writes, then commit.
 */
package com.bralevex.goldbee.db;

import com.fss.sql.Database;
import com.fss.util.FileUtil;
import com.bralevex.goldbee.util.AppUtils;
import com.bralevex.goldbee.util.ContentValues;
import com.bralevex.goldbee.util.DatabaseDao;
import com.bralevex.goldbee.util.SQLParamMapper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Set;

public class DBUtil {
	/**
	 * Set by open. It stays null if the connection attempt fails; open prints the SQLException
	 * and throws it on.
	 */
	private Connection conn = null;
	/**
	 * Statements created by query. They must stay open while the caller reads the returned
	 * ResultSet, so close releases them all.
	 */
	private ArrayList<PreparedStatement> arStmt = new ArrayList<>();
	private static final String JDBC_SQLITE = AppUtils.arrayToString(new int[] { 106, 100, 98, 99, 58, 115, 113, 108,
			105, 116, 101, 58 });
	private static final String PARENT_PATH = AppUtils.arrayToString(new int[] { 47, 103, 111, 108, 100, 98, 101, 101,
			47, 100, 97, 116, 97, 47 });

	public Connection getConnection() {
		return conn;
	}

	public void open() throws Exception {
		String path = getDBPath();
		String url = JDBC_SQLITE + path;
		try {
			conn = DriverManager.getConnection(url);
		} catch (SQLException e) {
			System.out.println(e.getMessage());
			throw e;
		}

	}

	/**
	 * Builds the path from the user's home Library folder, a fixed subfolder and the file name. If
	 * the file is absent, it creates the folder and copies the resource of the same name from
	 * /data/ on the classpath; a failed copy is thrown on.
	 */
	public String getDBPath() throws Exception {
		String userHomePath = System.getProperty("user.home")+"/Library";
		String dbFile = userHomePath + PARENT_PATH + AppSQLiteHelper.DATABASE_NAME;

		File f = new File(dbFile);

		// copy the bundled database on first use
		if (!f.exists()) {
			FileUtil.forceFolderExist(userHomePath + PARENT_PATH);
			try (InputStream is = getClass().getResourceAsStream("/data/" + AppSQLiteHelper.DATABASE_NAME)) {
				Files.copy(is, Paths.get(dbFile));
			}
		}
		return dbFile;
	}

	/**
	 * Closes every statement collected by query, then the connection. The list itself is not
	 * cleared.
	 */
	public void close() {
		for (int i = 0; i < arStmt.size(); i++) {
			Database.closeObject(arStmt.get(i));
		}
		Database.closeObject(conn);
	}

	/**
	 * Must follow open. Afterwards, changes are committed only through commit.
	 */
	public void startBatchExecution() throws Exception {
		conn.setAutoCommit(false);
	}

	public void commit() throws Exception {
		if (conn != null) {
			conn.commit();
		}
	}

	/**
	 * Assembles the SELECT text from the non-empty clauses. For example, columns {a, b}, table t
	 * and orderBy a give Select a, b from t order by a. SQLParamMapper finds the placeholders, and
	 * each one receives the params entry at the same position in its key set's iteration. params
	 * therefore needs at least as many entries as there are placeholders.
	 */
	public ResultSet query(String tableName, String[] columns, String whereClause, String[] params, String groupBy,
			String having, String orderBy) throws Exception {
		StringBuffer sql = new StringBuffer("Select ");
		for (int i = 0; i < columns.length; i++) {
			sql.append(columns[i]);
			if (i != columns.length - 1) {
				sql.append(", ");
			}
		}
		sql.append(" from ");
		sql.append(tableName);
		if (whereClause != null && !whereClause.isEmpty()) {
			sql.append(" where ");
			sql.append(whereClause);
		}
		if (groupBy != null && !groupBy.isEmpty()) {
			sql.append(" group by ");
			sql.append(groupBy);
		}
		if (having != null && !having.isEmpty()) {
			sql.append(" having ");
			sql.append(having);
		}
		if (orderBy != null && !orderBy.isEmpty()) {
			sql.append(" order by ");
			sql.append(orderBy);
		}

		PreparedStatement stmt = null;
		SQLParamMapper stmtMaker = new SQLParamMapper(conn, stmt, sql.toString());
		Set<String> keys = stmtMaker.getParam().keySet();
		int i = 0;
		for (String key : keys) {
			stmtMaker.addValue(key, params[i]);
			i++;
		}
		stmt = stmtMaker.getStatement();

		// Kept so that close can release it, which keeps the returned ResultSet usable until then.
		arStmt.add(stmt);
		return stmt.executeQuery();
	}

	public int update(String tableName, String[][] mappingValues, String conditions) throws Exception {
		return DatabaseDao.updateTable(this.conn, tableName, mappingValues, conditions);
	}

	public int update(String tableName, String[][] mappingValues, String[][] mappingConditions) throws Exception {
		return DatabaseDao.updateTable(conn, tableName, mappingValues, mappingConditions);
	}

	public int update(String tableName, ContentValues values, String[][] mappingConditions) throws Exception {
		return DatabaseDao.updateTable(conn, tableName, values, mappingConditions);
	}

	public int update(String tableName, ContentValues values, String conditions) throws Exception {
		return DatabaseDao.updateTable(conn, tableName, values, conditions);
	}

	public int delete(String tableName, String conditions) throws Exception {
		return DatabaseDao.deleteTable(conn, tableName, conditions);
	}

	public int insert(String tableName, String[][] mappingValues) throws Exception {
		return DatabaseDao.insertTable(conn, tableName, mappingValues);
	}

	public int insert(String tableName, ContentValues values) throws Exception {
		return DatabaseDao.insertTable(conn, tableName, values);
	}

	public int replace(String tableName, ContentValues values) throws Exception {
		return DatabaseDao.replaceTable(conn, tableName, values);
	}

	/**
	 * Returns the rowid of the latest insert on this connection. It returns -1 when no row comes
	 * back or the query throws.
	 */
	public int GetLastRowId() {
		PreparedStatement stmt = null;
		ResultSet rsData = null;
		try {
			stmt = conn.prepareStatement("SELECT last_insert_rowid()");
			rsData = stmt.executeQuery();
			if (rsData.next()) {
				return rsData.getInt(1);
			}
		} catch (Exception ex) {

		} finally {
			Database.closeObject(rsData);
			Database.closeObject(stmt);
		}
		return -1;
	}
}
