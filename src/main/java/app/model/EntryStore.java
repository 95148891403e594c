/*
 * Shared contract for the list and database stores: read an item by position, remove one by record
 * id.
 */
package app.model;

public interface EntryStore<T>
{
    int size();
    T get(int position);
    Boolean remove(int recordId);
}
