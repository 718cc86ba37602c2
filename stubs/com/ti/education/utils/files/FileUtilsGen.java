package com.ti.education.utils.files;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Replacement for the maker's file library: temp folders, copying and file-name checks, on the JDK.
 */
public class FileUtilsGen {

	private static final String INVALID_CHARS = "\\/:*?\"<>|";

	/** The application's temp folder, created under java.io.tmpdir. */
	public static File getNspireTempFolder() {
		File dir = new File(System.getProperty("java.io.tmpdir"), "livepresenter");
		dir.mkdirs();
		return dir;
	}

	/** A new, unique, writable folder under parentPath. */
	public static File createTmpFolder(String prefix, String suffix, String parentPath) {
		try {
			File parent = new File(parentPath);
			parent.mkdirs();
			return Files.createTempDirectory(parent.toPath(), prefix + suffix).toFile();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Copies the files and folders of srcDir into destDir, creating it. */
	public static void copyFiles(File srcDir, File destDir, CopyProgress progress) {
		destDir.mkdirs();
		File[] files = srcDir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			File target = new File(destDir, f.getName());
			if (f.isDirectory()) {
				copyFiles(f, target, progress);
				continue;
			}
			try {
				Files.copy(f.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public static File createTmpFile(String prefix, String suffix) throws IOException {
		return File.createTempFile(prefix, suffix);
	}

	/** A new file in dir, or in the default temp folder when dir is null. */
	public static File createTmpFile(String prefix, String suffix, File dir) {
		try {
			return File.createTempFile(prefix.length() < 3 ? prefix + "___" : prefix, suffix, dir);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** False when the file's name holds a character that a file name may not hold. */
	public static boolean isValidFileName(File f) {
		String name = f.getName();
		if (name.trim().isEmpty())
			return false;
		for (char c : name.toCharArray())
			if (INVALID_CHARS.indexOf(c) >= 0 || c < ' ')
				return false;
		return true;
	}

	/** True when the file exists and can be written, or can be created in its folder. */
	public static boolean isValidFile(File f) {
		if (f.exists())
			return f.isFile() && f.canWrite();
		File parent = f.getAbsoluteFile().getParentFile();
		return parent != null && parent.isDirectory() && parent.canWrite();
	}

	/** base, then a space and the number when it is above 1, for example "Recording 2". */
	public static String getScreenCaptureDefaultName(String base, String lang, int number) {
		return number > 1 ? base + " " + number : base;
	}
}
