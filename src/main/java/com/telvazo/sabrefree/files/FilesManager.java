package com.telvazo.sabrefree.files;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files in one folder of the public external storage, such as "Notifications/".
 */
public class FilesManager {

	private File folder;
	
	public FilesManager(String folderName) {
		folder = Environment.getExternalStoragePublicDirectory(folderName);
	}
	
	
	/* start - file helpers */
	public boolean hasExternalStoragePublicFile(String name) {
		return getFile(name).exists();
	}
	
	public File getFile(String name) {
		return new File(folder, name);
	}
	/* end - file helpers */
	
	
	/* start - copies the stream into the named file, making the folder when missing */
	public void createExternalStoragePublicFile(String name, InputStream is) {
		
		folder.mkdirs();
		try {
			OutputStream os = new FileOutputStream(getFile(name));
			byte[] buffer = new byte[4096];
			int read;
			while ((read = is.read(buffer)) != -1) {
				os.write(buffer, 0, read);
			}
			os.close();
			is.close();
		} catch (IOException e) {
			Log.w("FilesManager", "could not write " + name, e);
		}
		
	}
	/* end - copies the stream into the named file, making the folder when missing */
	
}
