/*
 * Stand-in for the outside library com.fss (no registry serves it): file helpers.
 */
package com.fss.util;

import java.io.File;

public class FileUtil {

	/**
	 * Creates the folder, with its parents, when it is missing.
	 */
	public static void forceFolderExist(String path) {
		new File(path).mkdirs();
	}
}
