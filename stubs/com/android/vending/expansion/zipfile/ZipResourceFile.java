/*
 * Replacement for the Play expansion library's ZipResourceFile, which no registry serves: reads
 * entries of a zip (an expansion .obb) by name. Streams come from java.util.zip; a stored entry can
 * also be handed out as a descriptor of the zip itself at that entry's data.
 */
package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {

	private static final int END_SIGNATURE = 0x06054b50;
	private final File file;
	private final ZipFile zip;

	public ZipResourceFile(String zipFileName) throws IOException {
		file = new File(zipFileName);
		zip = new ZipFile(file);
	}

	/**
	 * The entry's uncompressed bytes, or null when the zip has no such entry.
	 */
	public InputStream getInputStream(String assetPath) throws IOException {
		ZipEntry entry = zip.getEntry(assetPath);
		return entry == null ? null : zip.getInputStream(entry);
	}

	/**
	 * The zip file at the data of a stored (uncompressed) entry; null for an absent or compressed
	 * entry.
	 */
	public AssetFileDescriptor getAssetFileDescriptor(String assetPath) throws IOException {
		ZipEntry entry = zip.getEntry(assetPath);
		if (entry == null || entry.getMethod() != ZipEntry.STORED) {
			return null;
		}
		try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
			// The end record closes the file, followed only by a comment of up to 65535 bytes.
			int tailLength = (int) Math.min(raf.length(), 22 + 65535);
			ByteBuffer tail = read(raf, raf.length() - tailLength, tailLength);
			int end = tailLength - 22;
			while (end > 0 && tail.getInt(end) != END_SIGNATURE) {
				end--;
			}
			int count = tail.getShort(end + 10) & 0xffff;
			ByteBuffer central = read(raf, tail.getInt(end + 16) & 0xffffffffL, tail.getInt(end + 12));
			for (int i = 0, pos = 0; i < count; i++) {
				int nameLength = central.getShort(pos + 28) & 0xffff;
				byte[] name = new byte[nameLength];
				central.position(pos + 46);
				central.get(name);
				if (assetPath.equals(new String(name, StandardCharsets.UTF_8))) {
					long local = central.getInt(pos + 42) & 0xffffffffL;
					ByteBuffer header = read(raf, local, 30);
					long data = local + 30 + (header.getShort(26) & 0xffff) + (header.getShort(28) & 0xffff);
					return new AssetFileDescriptor(ParcelFileDescriptor.open(file,
							ParcelFileDescriptor.MODE_READ_ONLY), data, entry.getCompressedSize());
				}
				pos += 46 + nameLength + (central.getShort(pos + 30) & 0xffff) + (central.getShort(pos + 32) & 0xffff);
			}
		}
		return null;
	}

	private static ByteBuffer read(RandomAccessFile raf, long offset, int length) throws IOException {
		byte[] bytes = new byte[length];
		raf.seek(offset);
		raf.readFully(bytes);
		return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
	}
}
