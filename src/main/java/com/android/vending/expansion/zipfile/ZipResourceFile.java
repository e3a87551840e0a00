package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;

import com.market.store.files.zip.ZipEntry;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * Reads the entries of one or more zip files from their central directories. A file added later
 * patches the ones before it: its entries stand before theirs under the same name.
 */
public class ZipResourceFile {

	private static final int CENTRAL_HEADER_SIGNATURE = 0x02014b50;
	private static final int END_SIGNATURE = 0x06054b50;
	private static final int END_LENGTH = 22;

	private final HashMap<String, ZipEntry> entries = new HashMap<String, ZipEntry>();

	/**
	 * Reads the file's central directory and the local header of each entry, so that every entry
	 * knows where its data starts; an entry whose local header can't be read fails the file.
	 */
	void addPatchFile(File zipFile) throws IOException {
		RandomAccessFile raf = new RandomAccessFile(zipFile, "r");
		try {
			// The end record is the last 22 bytes, followed by a comment of up to 65535 bytes.
			int tail = (int) Math.min(raf.length(), END_LENGTH + 65535);
			ByteBuffer end = readAt(raf, raf.length() - tail, tail);
			int at = tail - END_LENGTH;
			while (at >= 0 && end.getInt(at) != END_SIGNATURE) {
				at--;
			}
			if (at < 0) {
				throw new IOException("not a zip file: " + zipFile);
			}
			int count = end.getShort(at + 10) & 0xffff;
			ByteBuffer directory = readAt(raf, end.getInt(at + 16) & 0xffffffffL, end.getInt(at + 12));
			// readDataOffset reads a local header into this buffer: little-endian and 30 bytes.
			ByteBuffer header = ByteBuffer.allocate(30).order(ByteOrder.LITTLE_ENDIAN);
			int pos = 0;
			for (int i = 0; i < count; i++) {
				if (directory.getInt(pos) != CENTRAL_HEADER_SIGNATURE) {
					throw new IOException("bad central directory in " + zipFile);
				}
				int nameLength = directory.getShort(pos + 28) & 0xffff;
				int extraLength = directory.getShort(pos + 30) & 0xffff;
				int commentLength = directory.getShort(pos + 32) & 0xffff;
				int nameStart = pos + 46;
				String name = new String(directory.array(), nameStart, nameLength, StandardCharsets.UTF_8);
				String comment = new String(directory.array(), nameStart + nameLength + extraLength, commentLength,
						StandardCharsets.UTF_8);
				ZipEntry entry = new ZipEntry(name, zipFile, comment);
				entry.compressionMethod = directory.getShort(pos + 10) & 0xffff;
				entry.crc = directory.getInt(pos + 16) & 0xffffffffL;
				entry.compressedSize = directory.getInt(pos + 20) & 0xffffffffL;
				entry.size = directory.getInt(pos + 24) & 0xffffffffL;
				entry.length = entry.compressedSize;
				entry.lfhOffset = directory.getInt(pos + 42) & 0xffffffffL;
				entry.readDataOffset(raf, header);
				if (entry.getDataOffset() < 0) {
					throw new IOException("bad local header in " + zipFile);
				}
				entries.put(name, entry);
				pos = nameStart + nameLength + extraLength + commentLength;
			}
		} finally {
			raf.close();
		}
	}

	private static ByteBuffer readAt(RandomAccessFile raf, long offset, int length) throws IOException {
		byte[] bytes = new byte[length];
		raf.seek(offset);
		raf.readFully(bytes);
		return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
	}

	/**
	 * The byte range of a stored entry in its file; null for a missing or compressed entry.
	 */
	public AssetFileDescriptor getAssetFileDescriptor(String assetPath) {
		ZipEntry entry = entries.get(assetPath);
		return entry == null ? null : entry.openAssetFileDescriptor();
	}

	/**
	 * The entry's bytes, inflated where the entry is compressed; null for a missing entry.
	 */
	public InputStream getInputStream(String assetPath) throws IOException {
		ZipEntry entry = entries.get(assetPath);
		if (entry == null) {
			return null;
		}
		RandomAccessFile raf = new RandomAccessFile(entry.getFile(), "r");
		try {
			InputStream data = new ByteArrayInputStream(readAt(raf, entry.getDataOffset(), (int) entry.compressedSize).array());
			return entry.isStored() ? data : new InflaterInputStream(data, new Inflater(true));
		} finally {
			raf.close();
		}
	}
}
