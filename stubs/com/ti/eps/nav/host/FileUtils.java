package com.ti.eps.nav.host;

import java.io.File;

import com.ti.education.utils.files.FileUtilsGen;

/**
 * Replacement for the host program's file helpers: the temp folder and unique file names.
 */
public class FileUtils {

	public static File getNspireTempFolder() {
		return FileUtilsGen.getNspireTempFolder();
	}

	/** wanted itself when it does not exist, else wanted's name with the first free number appended. */
	public static File generateUniqueFilename(File wanted) {
		File candidate = wanted;
		for (int i = 1; candidate.exists(); i++)
			candidate = new File(wanted.getPath() + i);
		return candidate;
	}
}
