/*
 * Runs DatabaseDao's insert, update, replace, delete and read calls, and SQLParamMapper, against a
 * table t in a new SQLite memory database for each test. rows() sorts by key_name, the primary
 * key, so index 0 is row a and index 1 is row b. Rows and conditions are given as {column, value}
 * pairs. The tests expect a pair with a null value and a third entry to put that entry into the
 * SQL as an expression, as the numbers in rowsWithAnSqlValueTakeNoParameter show.
 */
package com.bralevex.goldbee.util;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DatabaseDaoTest {
	private Connection con;

	/** Filled by convertToVector through its setters. */
	public static class Row {
		private String keyName;
		private int num;
		/**
		 * Starts as "unset" so the test can tell whether setNote was ever called.
		 */
		private String note = "unset";
		public void setKeyName(String keyName) { this.keyName = keyName; }
		public void setNum(int num) { this.num = num; }
		public void setNote(String note) { this.note = note; }
	}

	/** Takes every setter from Row. */
	public static class SubRow extends Row {
	}

	@BeforeEach
	void open() throws Exception {
		con = DriverManager.getConnection("jdbc:sqlite::memory:");
		try (Statement st = con.createStatement()) {
			st.execute("create table t (key_name text primary key, num integer, extra text)");
		}
	}

	@AfterEach
	void close() throws Exception {
		con.close();
	}

	private Vector<HashMap<String, String>> rows() throws Exception {
		return DatabaseDao.convertToVectorMap(con, "select * from t order by key_name");
	}

	@Test
	void insertUpdateReplaceAndDeleteRows() throws Exception {
		// The returned int is the count of rows changed.
		assertEquals(1, DatabaseDao.insertTable(con, "t", new String[][] {{"key_name", "a"}, {"num", "1"}}));
		ContentValues values = new ContentValues();
		values.put("key_name", "b");
		values.put("num", 2);
		values.put("extra", null);
		DatabaseDao.insertTable(con, "t", values);
		assertEquals("", rows().get(1).get("extra"), "SQL NULL reads as an empty string");

		assertEquals(1, DatabaseDao.updateTable(con, "t", new String[][] {{"num", "5"}}, "key_name = 'a'"));
		ContentValues extra = new ContentValues();
		extra.put("extra", "x");
		// The pair conditions select row b, whose num is 2; row a, whose num is now 5, is left
		// alone.
		assertEquals(1, DatabaseDao.updateTable(con, "t", extra, new String[][] {{"key_name", "b"}, {"num", "2"}}));
		Vector<HashMap<String, String>> updated = rows();
		assertEquals(List.of("5", "x"), List.of(updated.get(0).get("num"), updated.get(1).get("extra")));

		// Key a already exists, so the row count stays at 2, a's num becomes 9 and its extra stays
		// empty.
		DatabaseDao.replaceTable(con, "t", new String[][] {{"key_name", "a"}, {"num", "9"}});
		Vector<HashMap<String, String>> replaced = rows();
		assertEquals(2, replaced.size());
		assertEquals("9", replaced.get(0).get("num"));
		assertEquals("", replaced.get(0).get("extra"));

		assertEquals(1, DatabaseDao.deleteTable(con, "t", "key_name = 'a'"));
		assertEquals(1, DatabaseDao.deleteTable(con, "t", new String[][] {{"key_name", "b"}}));
		assertTrue(rows().isEmpty());
	}

	@Test
	void emptyConditionsReachEveryRow() throws Exception {
		DatabaseDao.insertTable(con, "t", new String[][] {{"key_name", "a"}, {"num", "1"}});
		DatabaseDao.insertTable(con, "t", new String[][] {{"key_name", "b"}, {"num", "3"}});
		// An empty where string, an empty pair array and a null condition each reach both rows.
		assertEquals(2, DatabaseDao.updateTable(con, "t", new String[][] {{"num", "4"}}, ""));
		assertEquals(2, DatabaseDao.updateTable(con, "t", new String[][] {{"extra", "y"}}, new String[0][]));
		Vector<HashMap<String, String>> all = rows();
		assertEquals(List.of("4", "y"), List.of(all.get(0).get("num"), all.get(1).get("extra")));
		assertEquals(2, DatabaseDao.deleteTable(con, "t", (String) null));
	}

	@Test
	void convertToVectorFillsSettersByColumnName() throws Exception {
		DatabaseDao.insertTable(con, "t", new String[][] {{"key_name", "a"}, {"num", "7"}});
		// The test expects column key_name to reach setKeyName, and num to reach setNum as the int
		// 7.
		Vector<?> result = DatabaseDao.convertToVector(con, "select key_name, num from t", Row.class);
		Row row = (Row) result.get(0);
		assertEquals("a", row.keyName);
		assertEquals(7, row.num);
		assertEquals("unset", row.note, "a setter with no column is not called");
		// SubRow declares no members, so this passes only if the setters inherited from Row are
		// found.
		Row inherited = (Row) DatabaseDao.convertToVector(con, "select key_name, num from t", SubRow.class).get(0);
		assertEquals("a 7", inherited.keyName + " " + inherited.num, "inherited setters are called");
	}

	@Test
	void rowsWithAnSqlValueTakeNoParameter() throws Exception {
		// Row a gets num 1 + 1 = 2 and row b gets num 3. The first update matches a by num 2 and
		// key a and multiplies 2 by 10 into 20; the second adds 1 to b's 3, giving 4.
		DatabaseDao.insertTable(con, "t", new String[][] {{"key_name", "a"}, {"num", null, "1 + 1"}, {"extra", "x"}});
		DatabaseDao.replaceTable(con, "t", new String[][] {{"key_name", "b"}, {"num", null, "3"}, {"extra", "y"}});
		DatabaseDao.updateTable(con, "t", new String[][] {{"num", null, "num * 10"}, {"extra", "z"}},
				new String[][] {{"num", null, "2"}, {"key_name", "a"}});
		DatabaseDao.updateTable(con, "t", new String[][] {{"num", null, "num + 1"}, {"extra", "w"}}, "key_name = 'b'");
		Vector<HashMap<String, String>> all = rows();
		assertEquals(List.of("20", "z", "4", "w"),
				List.of(all.get(0).get("num"), all.get(0).get("extra"), all.get(1).get("num"), all.get(1).get("extra")));
		assertEquals(1, DatabaseDao.deleteTable(con, "t", new String[][] {{"num", null, "20"}, {"key_name", "a"}}));
	}

	@Test
	void sqlParamMapperBindsPlaceholdersInOrder() throws Exception {
		DatabaseDao.insertTable(con, "t", new String[][] {{"key_name", "a"}, {"num", "1"}, {"extra", "p"}});
		DatabaseDao.insertTable(con, "t", new String[][] {{"key_name", "b"}, {"num", "1"}, {"extra", "q"}});
		// The statement argument is null here; getStatement prepares its own statement from the
		// SQL once :type and :num are turned into ?.
		SQLParamMapper mapper = new SQLParamMapper(con, null, "select key_name from t where extra = :type and num = :num");
		String[] values = {"q", "1"};
		int i = 0;
		// getParam's keys come in SQL order, type then num, so the values line up as q and 1.
		for (String key : mapper.getParam().keySet()) {
			mapper.addValue(key, values[i++]);
		}
		try (var rs = mapper.getStatement().executeQuery()) {
			// Only row b has extra q and num 1.
			assertTrue(rs.next());
			assertEquals("b", rs.getString(1));
			assertFalse(rs.next());
		}
	}
}
