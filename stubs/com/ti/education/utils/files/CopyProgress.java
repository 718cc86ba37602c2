package com.ti.education.utils.files;

/**
 * Replacement for the maker's file library: counts the files that FileUtilsGen.copyFiles copies.
 */
public class CopyProgress {

	private int filesCopied;

	void fileCopied() {
		filesCopied++;
	}

	public int getFilesCopied() {
		return filesCopied;
	}
}
