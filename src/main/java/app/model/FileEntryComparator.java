package app.model;

import java.util.Comparator;

public class FileEntryComparator implements Comparator<FileEntry> {

	@Override
	public int compare(FileEntry o1, FileEntry o2) {
		FileEntry z1 = (FileEntry) o1;
		FileEntry z2 = (FileEntry) o2;
        // Parent entry first, then directories, then files. Entries of the same kind are ordered
        // by sortName, and a null sortName throws.
        if(z1.kind != z2.kind) {
            return (z1.kind.code < z2.kind.code) ? -1 : 1;
        }
        else {
            return z1.sortName.compareTo(z2.sortName);
        }
	}

	}
