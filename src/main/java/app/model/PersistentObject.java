/*
 * Saves a Serializable subclass to a file with Java object serialization and restores it. load
 * reads the file, or creates a fresh instance of cls when reading fails, then sets path and calls
 * onLoaded. save writes the object back to that path, so path has to be set first, which load
 * does.
 */
package app.model;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class PersistentObject extends Object implements Serializable 
{
	/**
	 * Transient, so the location is not written into the file and has to be set again after each
	 * load.
	 */
	public transient String path;

	public static PersistentObject load(Context context,
			Class<?> cls, String filePath) {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		PersistentObject result = null;
		try {
	        fis = new FileInputStream(new File(filePath));
	        ois = new ObjectInputStream(fis);
	        // A missing or unreadable file, or an object that is not a PersistentObject, throws
	        // here and leaves result null.
	        result = ((PersistentObject)ois.readObject());
	    } catch (Exception e) {
	        // falls back to a new instance below
	    } finally {
	        try {
	            if (ois != null) {
	                ois.close();
	            }
	            if (fis != null) {
	                fis.close();
	            }
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
		}
	    if(result == null){
	        try {
				// cls needs an accessible no-argument constructor; otherwise load returns null.
				result = (PersistentObject)cls.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
				return null;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				return null;
			}
	    }
	    result.path = filePath;
		result.onLoaded();
		return result;
	}

	public void onLoaded(){} // hook for subclasses, called after load
	
	public boolean save(){
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		boolean retValue = true;

		try {
	        fos = new FileOutputStream(new File(this.path));
	        oos = new ObjectOutputStream(fos);
	        oos.writeObject(this);
	    } catch (Exception e) {
	        retValue = false;
	        e.printStackTrace();
	    } finally {
	        try {
	            if (oos != null) {
	                oos.close();
	            }
	            if (fos != null) {
	                fos.close();
	            }
	        } catch (IOException e) {
	            retValue = false;
	            e.printStackTrace();
	        }
	    }
	    return retValue;
	}
}
