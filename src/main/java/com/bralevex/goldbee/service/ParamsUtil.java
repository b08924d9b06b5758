/*
 * Reads and writes application parameters through ApParamDao, addressed by a type and a key, with
 * every value stored as a string. The typed setters turn int, long and boolean values into text
 * with String.valueOf, and the typed getters parse that text back, so a value should be read as
 * the same kind it was written as. Each call creates its own ApParamDao, so no state is kept
 * between calls.
 */
package com.bralevex.goldbee.service;

import com.bralevex.goldbee.db.ApParamDao;

public class ParamsUtil {

	public static void setValue(String type, String key, String value) throws Exception{
		ApParamDao apParamDao = new ApParamDao();
		apParamDao.updateParam(type, key, value);		
	}

	public static void setValue(String type, String key, int value) throws Exception{
		setValue(type, key, String.valueOf(value));
	}

	public static void setValue(String type, String key, long value) throws Exception{
		setValue(type, key, String.valueOf(value));
	}

	public static void setValue(String type, String key, boolean value) throws Exception{
		setValue(type, key, String.valueOf(value));
	}

	public static String getStringValue(String type, String key) throws Exception{
		ApParamDao apParamDao = new ApParamDao();
		return apParamDao.getParam(type, key);
	}

	public static int getIntValue(String type, String key) throws Exception{
		// Throws NumberFormatException when the stored text is not a decimal int, for example a
		// value written by the boolean setter.
		return Integer.parseInt(getStringValue(type, key));
	}

	public static long getLongValue(String type, String key) throws Exception{
		return Long.parseLong(getStringValue(type, key));
	}

	public static boolean getBooleanValue(String type, String key) throws Exception{
		// Never fails on bad text: only "true" in any letter case gives true, and anything else,
		// including null, gives false.
		return Boolean.parseBoolean(getStringValue(type, key));
	}

	public static void setValue(String type, String[] keys, String[] values) throws Exception {
		// The check runs before any write, so mismatched arrays leave every parameter untouched.
		if(keys.length != values.length){
			throw new Exception("Keys and values must have same length");
		}
		ApParamDao apParamDao = new ApParamDao();
		
		for(int i=0; i < keys.length; i++) {
			// Pairs are written in array order through one shared DAO, with keys[i] taking
			// values[i].
			apParamDao.updateParam(type, keys[i], values[i]);
		}
	}
}
