/*
 * Holds file entries in a list saved through PersistentObject, and finds them by exact name or by
 * reversed position.
 */
package app.model;

import java.util.ArrayList;

public class FileEntryList extends PersistentObject implements EntryStore<FileEntry> {
	public ArrayList<FileEntry> entries = new ArrayList<FileEntry>();

	public FileEntry findByName(String fileName)
	{
		for(FileEntry entry : entries) {
			if(entry.name.equals(fileName)) return entry;
		}
		return null;
	}
	
	@Override
	public int size() {
		return entries.size();
	}

	@Override
	public FileEntry get(int position)
	{
		if(position >= entries.size()) return null;
		// Reversed index: with 5 entries, position 0 returns entries[4] and position 4 returns
		// entries[0].
		return entries.get(entries.size() - 1 - position);
	}

	@Override
	public Boolean remove(int recordId)
	{
		// Returns false and leaves the list unchanged, whatever the id.
		return false;
	}

	@Override
	public void onLoaded() {
	}
}
