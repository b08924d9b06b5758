/*
 * Checks checkTable against a SQLite memory database holding one table, and checks that
 * ParamsUtil.setValue rejects key and value arrays of different lengths with its message.
 */
package com.bralevex.goldbee.db;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.jupiter.api.Test;

import com.bralevex.goldbee.service.ParamsUtil;

class AppSQLiteHelperTest {

	@Test
	void checkTableTellsWhetherATableExists() throws Exception {
		AppSQLiteHelper helper = new AppSQLiteHelper();
		Connection con = DriverManager.getConnection("jdbc:sqlite::memory:");
		con.createStatement().execute("create table param (k text)");
		assertTrue(helper.checkTable(con, "param"));
		assertFalse(helper.checkTable(con, "missing"));
		// Closing the connection makes checkTable's query fail; the test expects false rather than
		// a thrown error.
		con.close();
		assertFalse(helper.checkTable(con, "param"), "a failed query answers false");
	}

	@Test
	void mismatchedKeysAndValuesAreRefusedBeforeAnyWrite() {
		Exception e = assertThrows(Exception.class,
				() -> ParamsUtil.setValue("static", new String[] {"a", "b"}, new String[] {"1"}));
		assertEquals("Keys and values must have same length", e.getMessage());
	}
}
