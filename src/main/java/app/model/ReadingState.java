/*
 * Serializable last reading position: path, page and index, starting empty and zero.
 */
package app.model;

import java.io.Serializable;

public class ReadingState implements Serializable {
	public String lastPath = "";
	public int lastPage = 0;
	public int lastIndex = 0;
	public ReadingState(){
		
	}
}
