/*
 * Serializable favorite item kept in EntryListStore's list and matched there by recordId.
 */
package app.model;

import java.io.Serializable;

public class FavoriteRecord implements Serializable
{
    public int recordId;
    public int sortIndex;
    public String title;
    public FavoriteRecord() { }
}
