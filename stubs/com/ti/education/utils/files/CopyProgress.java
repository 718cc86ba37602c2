package com.ti.education.utils.files;

/**
 * Replacement for the maker's file library: the progress handle FileUtilsGen.copyFiles is given.
 */
public class CopyProgress {
}
