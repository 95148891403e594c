/*
 * Serializable description of one listed file, directory or parent link, built by
 * FavoriteDatabase.readEntry and ordered by FileEntryComparator.
 */
package app.model;

import java.io.Serializable;

public class FileEntry implements Serializable 
{
    public enum FileKind{
		DirectoryParent(0), // the ".." entry
		Directory(1),
		File(2);
		/**
		 * Sort rank; it matches the kind code that readEntry reads from the database.
		 */
		public final int code;
		private FileKind(int code) { this.code = code; }
	}
	public int recordId = 0;
	public String name;
	public String sortName;
	public FileKind kind;
	public Boolean selected = false;
	public long size;
	public long modified;
	public int flags = 0;

	public FileEntry()
	{
		
	}
}
