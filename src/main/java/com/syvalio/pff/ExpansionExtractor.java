package com.syvalio.pff;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Environment;

import com.android.vending.expansion.zipfile.ZipResourceFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Reads media from the main expansion file, version 2, under the shared obb folder for this
 * package.
 */
public class ExpansionExtractor {

	private static final String EXP_PATH = "/Android/obb/";
	private static final String EXP_VER="2";
	/**
	 * Static, so each new instance replaces the context used by every other instance.
	 */
	private static Context context;

	// constructor
	ExpansionExtractor(Context appcontext) {
		context = appcontext;
	}

	// return main file
	public File GetMainFile() {
		File root = Environment.getExternalStorageDirectory();
		String mainFileName = root.toString()
				+ EXP_PATH + context.getPackageName() + File.separator
				+ "main." + EXP_VER + "." + context.getPackageName()
				+ ".obb";
		return new File(mainFileName);
	}

	// get video path
	public String GetVideoPath(String path) throws Exception {
		ZipResourceFile expansionFile = new ZipResourceFile(
				GetMainFile().getAbsolutePath());
		// The entry name gets ".mp4" added; the stream is copied to a temp file because callers
		// need a file path.
		return Tempstore(expansionFile.getInputStream(path+".mp4"),"mp4");
	}

	// get sound path
	public String GetSoundPath(String path) throws Exception {
		ZipResourceFile expansionFile = new ZipResourceFile(
				GetMainFile().getAbsolutePath());
		return Tempstore(expansionFile.getInputStream(path+".mp3"),"mp3");
	}

	// get sound file descriptor
	public AssetFileDescriptor GetSoundFile(String path) throws Exception {
		ZipResourceFile expansionFile = new ZipResourceFile(
				GetMainFile().getAbsolutePath());
		// Works on the compressed-free entry inside the obb; the descriptor covers the whole file
		// and carries the entry's start offset and length in it.
		return expansionFile.getAssetFileDescriptor(path+".mp3");
	}

	// copy the stream into a temporary file and return its path
	public static String Tempstore(InputStream stream, String type) throws Exception {
		if (stream == null) {
			throw new RuntimeException("stream is null");
		}

		// The type string becomes the file suffix directly, e.g. "video123mp4", without a dot.
		File temp = File.createTempFile("video", type);
		// The file is only removed when the VM exits, so temp copies pile up while the app runs.
		temp.deleteOnExit();

		String tempPath = temp.getAbsolutePath();
		FileOutputStream out = new FileOutputStream(temp);
		byte buf[] = new byte[512];
		do {
			int numread = stream.read(buf);
			if (numread <= 0)
				break;
			out.write(buf, 0, numread);
		} while (true);

		stream.close();
		out.close();
		return tempPath;
	}
}
