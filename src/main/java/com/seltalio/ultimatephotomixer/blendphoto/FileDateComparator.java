package com.seltalio.ultimatephotomixer.blendphoto;

import java.io.File;
import java.util.Comparator;

/**
 * Sorts File objects by lastModified, oldest first; files that do not exist report 0 and sort
 * first.
 */
public final class FileDateComparator implements Comparator<File> {

	public static final FileDateComparator INSTANCE = new FileDateComparator();

	private FileDateComparator() {}

    @Override
	public final int compare(File file1, File file2) {
		return Long.compare(file1.lastModified(), file2.lastModified());
	}
}
