/*
 * A string-keyed map of column values for DatabaseDao's write helpers.
 */
package com.bralevex.goldbee.util;

import java.util.HashMap;

public class ContentValues extends HashMap<String, Object> {
 
}
