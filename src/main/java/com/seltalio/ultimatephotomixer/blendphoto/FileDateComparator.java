package com.seltalio.ultimatephotomixer.blendphoto;

import java.io.File;
import java.util.Comparator;

/**
 * Sorts File objects by lastModified, oldest first; files that do not exist report 0 and sort
 * first; non-File arguments throw ClassCastException.
 */
public final class FileDateComparator implements Comparator {

	public static final FileDateComparator INSTANCE = new FileDateComparator();

	private FileDateComparator() {}

    @Override
	public final int compare(Object file1, Object file2) {
		return Long.valueOf(((File)file1).lastModified()).compareTo(Long.valueOf(((File)file2).lastModified()));
	}
}
