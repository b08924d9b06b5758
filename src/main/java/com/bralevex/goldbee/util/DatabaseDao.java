/*
 * Runs JDBC queries and data-changing statements on a Connection supplied by the caller. The query
 * helpers read rows either into objects of a named class, filled by reflection through their
 * setters, or into maps from lowercase column name to text. The insert, update, replace and delete
 * helpers build SQL text from string rows: a two-element row {column, value} becomes a bound ?
 * parameter, while a row with a third element has that element pasted into the SQL as it stands.
 * The ContentValues overloads first turn the map into such rows through getStringArray. Every
 * helper that prepares a statement closes it in a finally block, and the caller keeps ownership of
 * the connection.
 */
package com.bralevex.goldbee.util;

import com.fss.sql.Database;
import com.fss.util.StringUtil;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

public class DatabaseDao {

	/*
	 * Builds one object of the given class per row, filling it through its setters
	 * whose names match the column names (ignoring case and underscores).
	 */
	public static Vector convertToVector(ResultSet rsData, String className) throws Exception {
		// Keys are column names with underscores removed and then lowercased, each mapped to the
		// real column name, so USER_NAME is stored under username. When two columns collapse to
		// the same key, only the later one is kept.
		HashMap<String, String> hasField = new HashMap<String, String>();
		ResultSetMetaData meta = rsData.getMetaData();	
		for (int i = 0 ; i < meta.getColumnCount(); i++){
			String strCol = meta.getColumnName(i + 1);
			hasField.put(strCol.replaceAll("_", "").toLowerCase(), strCol);
		}
		Vector vtResult = new Vector();
		// The class must be loadable and have an accessible no-argument constructor; if not, the
		// exception propagates to the caller.
		Class<?> cls = Class.forName(className);
		// getMethods lists public methods, including inherited ones, and each setter is looked up
		// again with getMethod, which finds inherited setters too.
		Method[] methods = cls.getMethods();
		// One new object is created per row, in row order; an empty result set gives an empty
		// Vector.
		while(rsData.next()) {
			Object obj = cls.newInstance();
			
			for(int i = 0; i < methods.length; i++) {
				String methodName = methods[i].getName();
				if(methodName.startsWith("set")) {
					String typeName = methods[i].getParameterTypes()[0].getSimpleName();
					if(typeName.equals("String")) {
						try {
							Method m = cls.getMethod(methodName, String.class);
							// The setter name after "set" is lowercased and matched against the
							// column keys, so setUserName matches both USER_NAME and username. A
							// setter with no matching column is never called, and its field keeps
							// its default value.
							String field = hasField.get(methodName.substring(3).toLowerCase());
							if(field != null){
								try {
									m.invoke(obj, StringUtil.nvl(rsData.getString(field), ""));
								}
								catch(Exception ex){
									System.out.println("Does not has " + field + "in the SQL query");
								}
							}
						}catch(Exception ex) { }
					} else if(typeName.equals("int")) {
						try {
							Method m = cls.getMethod(methodName, int.class);
							String field = hasField.get(methodName.substring(3).toLowerCase());
							if(field != null){
								try {
									// getInt returns 0 for SQL NULL, so a null column and a stored
									// 0 look the same here; the same holds for getLong and
									// getDouble below.
									m.invoke(obj, rsData.getInt(field));
								}
								catch(Exception ex){
									System.out.println("Warning: Does not has " + field + "in the SQL query");
								}
							}
						}catch(Exception ex) { }
					} else if(typeName.equals("long")) {
						try {
							Method m = cls.getMethod(methodName, long.class);
							String field = hasField.get(methodName.substring(3).toLowerCase());
							if(field != null){
								try {
									m.invoke(obj, rsData.getLong(field));
								}
								catch(Exception ex){
									System.out.println("Warning: Does not has " + field + "in the SQL query");
								}
							}
						}catch(Exception ex) { }
					} else if(typeName.equals("double")) {
						try {
							Method m = cls.getMethod(methodName, double.class);
							String field = hasField.get(methodName.substring(3).toLowerCase());
							if(field != null){
								try {
									m.invoke(obj, rsData.getDouble(field));									
								}
								catch(Exception ex){
									System.out.println("Warning: Does not has " + field + "in the SQL query");
								}
							}
						}catch(Exception ex) { }
					} else {
						// A setter whose parameter is not String, int, long or double is reported
						// on standard output once per row and left uncalled.
						System.out.println("Procedure/function " + methodName + " of class " + className + "with has parameter with type " + typeName + " which does not support.");
					}
				}
			}
			vtResult.addElement(obj);
		}
		return vtResult;
	}
	
	public static Vector convertToVector(ResultSet rsData, Class cls) throws Exception {
		return convertToVector(rsData, cls.getName());
	}
	
	/**
	 * The rows are fully copied into objects before the finally block closes the result set and
	 * then the statement.
	 */
	public static Vector convertToVector(Connection con, String strSql, Class cls) throws Exception {

		PreparedStatement stmt = null;
		ResultSet rsData = null;
		try {
			stmt = con.prepareStatement(strSql);
			rsData = stmt.executeQuery();
			return convertToVector(rsData, cls.getName());
		} finally {
			Database.closeObject(rsData);
			Database.closeObject(stmt);
		}
	}
	
	public static Vector<HashMap<String,String>> convertToVectorMap(Connection con, String sql) throws Exception{

		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement(sql);
			rs = stmt.executeQuery();
			// Column names are lowercased and used both as map keys and to fetch values. Fetching
			// by name returns the first column with that label, so duplicate names give a single
			// map entry.
			ArrayList<String> field = new ArrayList<String>();	
			ResultSetMetaData meta = rs.getMetaData();
			for (int i = 0 ; i < meta.getColumnCount(); i++){
				String strCol = meta.getColumnName(i + 1);
				field.add(strCol.toLowerCase());				
			}		
			
			Vector<HashMap<String,String>> vtResult = new Vector<HashMap<String,String>>();
			while(rs.next()){
				HashMap<String,String> item = new HashMap<String,String>();
				for(int i=0;i< field.size(); i++){
					String value = rs.getString(field.get(i));
					// SQL NULL becomes "", so every column of every row has a non-null entry.
					if(value!= null){
						item.put(field.get(i), value);
					}else{
						item.put(field.get(i), "");
					}
				}
				vtResult.add(item);
			}
			return vtResult;
		} finally {
			Database.closeObject(rs);
			Database.closeObject(stmt);
		}
	}

	/**
	 * Performs the same conversion over a result set the caller owns; it is read to the end but
	 * not closed here.
	 */
	public static Vector<HashMap<String,String>> convertToVectorMap(ResultSet rs) throws Exception{

		ArrayList<String> field = new ArrayList<String>();	
		ResultSetMetaData meta = rs.getMetaData();
		for (int i = 0 ; i < meta.getColumnCount(); i++){
			String strCol = meta.getColumnName(i + 1);
			field.add(strCol.toLowerCase());				
		}		
		
		Vector<HashMap<String,String>> vtResult = new Vector<HashMap<String,String>>();
		while(rs.next()){
			HashMap<String,String> item = new HashMap<String,String>();
			for(int i=0;i< field.size(); i++){
				String value = rs.getString(field.get(i));
				if(value!= null){
					item.put(field.get(i), value);
				}else{
					item.put(field.get(i), "");
				}
			}
			vtResult.add(item);
		}
		return vtResult;
	}
	
	/**
	 * For mappingValues {{"name","bob"},{"score","5"}} and conditions "id = 3", the SQL is update
	 * t set name = ?, score = ? where id = 3, with bob bound to parameter 1 and 5 to parameter 2.
	 */
	public static int updateTable(Connection con, String tableName, String[][] mappingValues, String conditions) throws Exception{
		PreparedStatement stmt = null;
		try{
			StringBuffer sbfSql = new StringBuffer();
			sbfSql.append("update ");
			sbfSql.append(tableName);
			sbfSql.append(" set ");
			for(int i = 0; i < mappingValues.length; i++){
				sbfSql.append(mappingValues[i][0]);
				if(mappingValues[i].length == 2){
					sbfSql.append(" = ?");
				} else{
					// A three-element row has its third element pasted into the SQL text as it
					// stands, instead of a placeholder.
					sbfSql.append(" = " + mappingValues[i][2]);
				}
				if(i < mappingValues.length -1){
					sbfSql.append(", ");
				}
			}
			
			// The conditions are appended verbatim with no parameters. A null or empty string
			// leaves out the where clause, so every row of the table is updated.
			if(conditions != null && conditions.length() > 0){
				sbfSql.append(" where " + conditions);
			}
			
			String strSql = sbfSql.toString();
			stmt = con.prepareStatement(strSql);
			
			int iCountParam = 1;
			for(int i = 0; i < mappingValues.length; i++){
				// Parameters are numbered from 1 and bound in row order with setString, so the
				// database receives every value as text.
				if(mappingValues[i].length == 2){
					stmt.setString(iCountParam, mappingValues[i][1]);
					iCountParam++;
				}
			}
			
			return stmt.executeUpdate();
		} finally{
			Database.closeObject(stmt);
		}
	}   
	
	
	/**
	 * Here the where clause is also built from rows and joined with and: {{"id","3"},{"type","a"}}
	 * gives where id = ? and type = ?. The set values are bound first and the condition values
	 * after them, matching their order in the SQL.
	 */
	public static int updateTable(Connection con, String tableName, String mappingValues[][], String[][] mappingConditions) throws Exception{
		PreparedStatement stmt = null;
		try{
			StringBuffer sbfSql = new StringBuffer();
			sbfSql.append("update ");
			sbfSql.append(tableName);
			sbfSql.append(" set ");
			for(int i = 0; i < mappingValues.length; i++){
				sbfSql.append(mappingValues[i][0]);
				if(mappingValues[i].length == 2){
					sbfSql.append(" = ?");
				} else{
					sbfSql.append(" = " + mappingValues[i][2]);
				}
				if(i < mappingValues.length -1){
					sbfSql.append(", ");
				}
			}
			
			// An empty mappingConditions array gives no where clause, so the update reaches every
			// row.
			if(mappingConditions.length > 0){
				sbfSql.append(" where ");
			}
			for(int i = 0; i < mappingConditions.length; i++){
				sbfSql.append(mappingConditions[i][0]);
				if(mappingConditions[i].length == 2){
					sbfSql.append(" = ?");
				} else{
					sbfSql.append(" = " + mappingConditions[i][2]);
				}
				if(i < mappingConditions.length -1){
					sbfSql.append(" and ");
				}
			}
			
			String strSql = sbfSql.toString();
			stmt = con.prepareStatement(strSql);
			
			int iCountParam = 1;
			for(int i = 0; i < mappingValues.length; i++){
				if(mappingValues[i].length == 2){
					stmt.setString(iCountParam, mappingValues[i][1]);
					iCountParam++;
				}
			}
			
			for(int i = 0; i < mappingConditions.length; i++){
				if(mappingConditions[i].length == 2){
					stmt.setString(iCountParam, mappingConditions[i][1]);
					iCountParam++;
				}
			}
			
			return stmt.executeUpdate();
		} finally{
			Database.closeObject(stmt);
		}
	}
	
	/**
	 * Builds an insert or replace statement, so the database must accept that syntax. For
	 * {{"k","x"},{"v","1"}} on table t, the SQL is insert or replace into t (k, v) values( ?,  ?),
	 * with x and 1 bound in order.
	 */
	public static int replaceTable(Connection con, String tableName, String[][] mappingValues) throws Exception{
		PreparedStatement stmt = null;
		try{
			StringBuffer sbfSql = new StringBuffer();
			sbfSql.append("insert or replace into ");
			sbfSql.append(tableName);
			sbfSql.append(" (");
			for(int i = 0; i < mappingValues.length; i++){
				sbfSql.append(mappingValues[i][0]);
				if(i < mappingValues.length -1){
					sbfSql.append(", ");
				}
			}
			sbfSql.append(") values(");
			// The column list and the value list are written in two passes over the same rows, so
			// the i-th column pairs with the i-th value.
			for(int i = 0; i < mappingValues.length; i++){
				if(mappingValues[i].length == 2){
					sbfSql.append(" ?");
				} else{
					sbfSql.append(" " + mappingValues[i][2]);
				}
				if(i < mappingValues.length -1){
					sbfSql.append(", ");
				}
			}
			sbfSql.append(")");
			String strSql = sbfSql.toString();
			stmt = con.prepareStatement(strSql);
			
			int iCountParam = 1;
			for(int i = 0; i < mappingValues.length; i++){
				if(mappingValues[i].length == 2){
					stmt.setString(iCountParam, mappingValues[i][1]);
					iCountParam++;
				}
			}
			
			return stmt.executeUpdate();
		} finally{
			Database.closeObject(stmt);
		}
	}
	
	public static int replaceTable(Connection con, String tableName, ContentValues values) throws Exception{
		
		// Column order follows the map's iteration order, which HashMap does not fix, but each
		// column stays paired with its own value.
		String mappingValues[][] = getStringArray(values);
		
		return replaceTable(con, tableName, mappingValues);
	}
	
	public static int updateTable(Connection con, String tableName, ContentValues values, String[][] mappingConditions) throws Exception{
		
		String mappingValues[][] = getStringArray(values);
		
		return updateTable(con, tableName, mappingValues, mappingConditions);
	}

	public static int updateTable(Connection con, String tableName, ContentValues values, String conditions) throws Exception{
		
		String mappingValues[][] = getStringArray(values);
		
		return updateTable(con, tableName, mappingValues, conditions);
	}
	
	/**
	 * The conditions are pasted in verbatim; null or empty deletes every row of the table. The
	 * return value is the count of deleted rows.
	 */
	public static int deleteTable(Connection con, String tableName, String conditions) throws Exception{
		PreparedStatement stmt = null;
		try{
			StringBuffer sbfSql = new StringBuffer();
			sbfSql.append("delete from ");
			sbfSql.append(tableName);
			if(conditions != null && !conditions.isEmpty()) {
				sbfSql.append(" where ");
				sbfSql.append(conditions);
			}
			
			stmt = con.prepareStatement(sbfSql.toString());
			return stmt.executeUpdate();
		} finally{
			Database.closeObject(stmt);
		}
	}
	
	/**
	 * Builds the same statement shape as replaceTable with a plain insert. For example,
	 * {{"id","7"}} on table t gives insert into  t (id) values( ?), with 7 bound to parameter 1.
	 */
	public static int insertTable(Connection con, String tableName, String[][] mappingValues) throws Exception{
		PreparedStatement stmt = null;
		try{
			StringBuffer sbfSql = new StringBuffer();
			sbfSql.append("insert into  ");
			sbfSql.append(tableName);
			sbfSql.append(" (");
			for(int i = 0; i < mappingValues.length; i++){
				sbfSql.append(mappingValues[i][0]);
				if(i < mappingValues.length -1){
					sbfSql.append(", ");
				}
			}
			sbfSql.append(") values(");
			for(int i = 0; i < mappingValues.length; i++){
				
				if(mappingValues[i].length == 2){
					sbfSql.append(" ?");
				} else{
					sbfSql.append(" " + mappingValues[i][2]);
				}
				if(i < mappingValues.length -1){
					sbfSql.append(", ");
				}
			}
			sbfSql.append(")");
			
			String strSql = sbfSql.toString();
			stmt = con.prepareStatement(strSql);
			
			int iCountParam = 1;
			for(int i = 0; i < mappingValues.length; i++){
				if(mappingValues[i].length == 2){
					stmt.setString(iCountParam, mappingValues[i][1]);
					iCountParam++;
				}
			}
			
			return stmt.executeUpdate();
		} finally{
			Database.closeObject(stmt);
		}
	}
	
	public static int insertTable(Connection con, String tableName, ContentValues values) throws Exception{
		
		String[][] mappingValues = getStringArray(values);
		
		return insertTable(con, tableName, mappingValues);
	}

	private static String[][] getStringArray(ContentValues values) {
		// Rows are allocated with length 1, but each is replaced below by a two-element {key,
		// value} row, so every value becomes a bound parameter and none is pasted in as SQL.
		String[][] mappingValues = new String[values.size()][1];
		Set<String> keys = values.keySet();
		int i = 0;
		for(String key : keys){
			if(values.get(key) != null){				
				// A non-null value becomes text through toString, so an Integer 5 becomes "5".
				mappingValues[i] = new String[] {key, values.get(key).toString()};
			}else{
				// null value is bound as SQL NULL
				mappingValues[i] = new String[] {key, null};
			}
			i++;
		}
		return mappingValues;
	}
	
	/**
	 * The conditions are joined with and, and each two-element row is bound with setString in
	 * order. An empty array gives no where clause and deletes every row.
	 */
	public static int deleteTable(Connection con, String tableName, String[][] mappingConditions) throws Exception{
		PreparedStatement stmt = null;
		try{
			StringBuffer sbfSql = new StringBuffer();
			sbfSql.append("delete from ");
			sbfSql.append(tableName);
			if(mappingConditions.length > 0){
				sbfSql.append(" where ");
			}
			for(int i = 0; i < mappingConditions.length; i++){
				sbfSql.append(mappingConditions[i][0]);
				if(mappingConditions[i].length == 2){
					sbfSql.append(" = ?");
				} else{
					sbfSql.append(" = " + mappingConditions[i][2]);
				}
				if(i < mappingConditions.length -1){
					sbfSql.append(" and ");
				}
			}
			
			String strSql = sbfSql.toString();
			stmt = con.prepareStatement(strSql);
			
			int iCountParam = 1;
			for(int i = 0; i < mappingConditions.length; i++){
				if(mappingConditions[i].length == 2){
					stmt.setString(iCountParam, mappingConditions[i][1]);
					iCountParam++;
				}
			}
			
			return stmt.executeUpdate();
		} finally{
			Database.closeObject(stmt);
		}
	}
	

}
