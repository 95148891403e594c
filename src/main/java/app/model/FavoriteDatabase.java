/*
 * Serves file entries from the SQLite table main in favorite.db through EntryStore, running one
 * query per call. size counts rows, get reads one row by offset and maps it with readEntry, and
 * remove deletes by _ID. Query failures are caught, so callers get 0, null or false instead of an
 * exception.
 */
package app.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FavoriteDatabase extends SQLiteOpenHelper implements EntryStore<FileEntry>
{
    public FavoriteDatabase(Context context)
    {
        // Database file name and schema version 1, with the default cursor factory.
        super(context, "favorite.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase)
    {
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int j)
    {
    }

    @Override
    public int size()
    {
        int count = 0;
        Cursor cursor = null;
        try{
            // count(*) without GROUP BY yields exactly one row, with the total in column 0.
            String sql = "SELECT count(*) FROM main";
            cursor =  getReadableDatabase().rawQuery(sql, null);
            int cursorCount = cursor.getCount();
            if(cursorCount > 0) {
                cursor.moveToNext();
                count = cursor.getInt(0);
            }
            else {
                cursor.close();
            }
        }
        catch(Exception exp)
        {
        }
        finally
        {
            if(cursor != null) {
                cursor.close();
            }
        }
        // Stays 0 when the table is missing or the query throws, because the catch leaves count
        // untouched.
        return count;
    }

    /**
     * position is a row offset, not an _ID: get(0) reads the first row in SQLite's order,
     * since no ORDER BY is given. Returns null past the last row or when the query fails.
     */
    @Override
    public FileEntry get(int position)
    {
        FileEntry entry = null;
        Cursor cursor = null;
        try{
            String sql = String.format("SELECT * FROM %s limit 1 offset %d", "main", position);
            cursor =  getReadableDatabase().rawQuery(sql, null);
            int cursorCount = cursor.getCount();
            if(cursorCount > 0){
                cursor.moveToNext();
                entry = readEntry(cursor);
            }
            else
            {
                cursor.close();
            }
        }
        catch(Exception exp)
        {
        }
        finally
        {
            if(cursor != null) {
                cursor.close();
            }
        }
        return entry;
    }

    @Override
    public Boolean remove(int recordId)
    {
        Boolean result = true;
        try{
            // Deleting an id that matches no row raises no error, so result stays true; only an
            // exception makes it false.
            String sql = String.format("DELETE from %s WHERE _ID=%d", "main", recordId);
            getWritableDatabase().execSQL(sql);
        }
        catch(Exception exp)
        {
            result = false;
        }
        return result;
    }

    /**
     * Maps a row by column index, so the table's columns must come in this order: id, kind code,
     * name, sort name, selected flag, size, modified time.
     */
    public final FileEntry readEntry(Cursor cursor)
    {
        FileEntry entry = new FileEntry();
        entry.recordId = cursor.getInt(0);
        // Preset to File, so an unknown kind code, which the default branch ignores, still yields
        // File.
        entry.kind = FileEntry.FileKind.File;
        int kindCode = cursor.getInt(1);
        switch(kindCode){
            // Codes 0 to 2 are the same values as FileKind.code, which FileEntryComparator sorts
            // by.
            case 0: entry.kind = FileEntry.FileKind.DirectoryParent; break;
            case 1: entry.kind = FileEntry.FileKind.Directory; break;
            case 2: entry.kind = FileEntry.FileKind.File; break;
            default: break;
        }
        entry.name = cursor.getString(2);
        entry.sortName = cursor.getString(3);
        // Any stored value other than 1 reads as not selected.
        entry.selected = (cursor.getInt(4) == 1);
        entry.size = cursor.getLong(5);
        entry.modified = cursor.getLong(6);

        return entry;
    }
}
