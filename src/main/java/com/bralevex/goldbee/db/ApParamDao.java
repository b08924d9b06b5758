/*
 * Reads and writes parameter values kept in one SQLite table, keyed by a type and a key. Each
 * public method opens its own connection through DBUtil and closes it in a finally block, so calls
 * need no prior setup and hold no connection between them. Table, column and condition strings are
 * built from int arrays by AppUtils.arrayToString. Writes go through replace rather than insert.
 */
package com.bralevex.goldbee.db;

import com.fss.sql.Database;
import com.fss.util.StringUtil;
import com.bralevex.goldbee.bean.ParamBean;
import com.bralevex.goldbee.util.AppUtils;
import com.bralevex.goldbee.util.ContentValues;

import java.sql.ResultSet;
import java.util.ArrayList;

public class ApParamDao extends DBUtil{
	private static final String table_name = AppUtils.arrayToString(new int[] { 97, 112, 95, 112, 97, 114, 97,
			109 });
	private static final String param_type = AppUtils.arrayToString(new int[] { 112, 97, 114, 97, 109, 95, 116, 121,
			112, 101 });
	private static final String param = AppUtils.arrayToString(new int[] { 112, 97, 114, 97, 109 });
	private static final String value = AppUtils.arrayToString(new int[] { 118, 97, 108, 117, 101 });
	private static final String condition = AppUtils.arrayToString(new int[] { 112, 97, 114, 97, 109, 95, 116, 121,
			112, 101, 61, 58, 112, 97, 114, 97, 109, 32, 97, 110, 100, 32, 112, 97, 114, 97, 109, 32, 61, 32, 58, 107,
			101, 121 });

	/**
	 * Returns the stored value, or an empty string when no row matches, the column is null, or the
	 * query fails. Failures are printed, not rethrown. The type and key are bound to the
	 * condition's placeholders in the order DBUtil.query assigns them.
	 */
	public String getParam(String type, String key) throws Exception {
		ResultSet rsData = null;
		try {
			this.open();
			rsData = this.query(table_name, new String[] { value }, condition, new String[] { type, key }, null,
					null, null);
			if (rsData.next()) {
				return StringUtil.nvl(rsData.getString(1), "");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			Database.closeObject(rsData);
			this.close();
		}
		return "";
	}
	
	public void updateParam(String type,String key,String value) throws Exception {
		try {
			this.open();
			ContentValues values = new ContentValues();
			values.put(param_type, type);
			values.put(param, key);
			values.put(ApParamDao.value, value);
			this.replace(table_name, values);
		} finally {

			this.close();
		}
	}
	
	/**
	 * Writes every bean inside one transaction. Autocommit is turned off first, and commit runs
	 * only after all replaces succeed. If one throws, commit is skipped and the connection is
	 * still closed.
	 */
	public void updateParam(ArrayList<ParamBean> paramList) throws Exception {
		try {
			this.open();
			this.startBatchExecution();
			for(int i=0;i<paramList.size();i++) {
				ParamBean par = paramList.get(i);
				ContentValues values = new ContentValues();
				values.put(param_type, par.paramType);
				values.put(param, par.param);
				values.put(value, par.value);
				this.replace(table_name, values);
			}
			this.commit();

		} finally {
			this.close();
		}
	}
}
