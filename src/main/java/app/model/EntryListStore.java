/*
 * Keeps favorite records in an in-memory list that PersistentObject serializes to a file, and
 * serves them through EntryStore by list position for reads and by recordId for removal.
 */
package app.model;

import java.util.ArrayList;

public class EntryListStore extends PersistentObject implements EntryStore<FavoriteRecord> {
	public ArrayList<FavoriteRecord> entries = new ArrayList<FavoriteRecord>();
	public int nextId = 0;

	@Override
	public int size() {
		return entries.size();
	}

	@Override
	public FavoriteRecord get(int position)
	{
		if(position >= entries.size()) return null;
		return entries.get(position);
	}

	@Override
	public Boolean remove(int recordId)
	{
		// Removes only the first record whose id matches; any later duplicates stay.
		for(int i=0; i<entries.size(); i++) {
			if(entries.get(i).recordId == recordId) {
				entries.remove(i);
				return true;
			}
		}
		return false;
	}

	@Override
	public void onLoaded() {
	}
}
