/*
 * Sorts the parent link first, then directories, then files; within one kind it uses sortName in
 * plain String order, which is case-sensitive.
 */
package app.model;

import java.util.Comparator;

public class FileEntryComparator implements Comparator<FileEntry> {

	@Override
	public int compare(FileEntry o1, FileEntry o2) {
        if(o1.kind != o2.kind) {
            return (o1.kind.code < o2.kind.code) ? -1 : 1;
        }
        else {
            return o1.sortName.compareTo(o2.sortName);
        }
	}

	}
