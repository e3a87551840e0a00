/*
 * Describes one entry of a zip archive: its name, archive file, comment, sizes, CRC, compression
 * method and local header position. dataOffset stays -1 until readDataOffset reads the local file
 * header at lfhOffset and works out where the entry's bytes begin. openAssetFileDescriptor then
 * exposes a stored, uncompressed entry as a byte range of the archive file starting at that
 * offset.
 */
package com.market.store.files.zip;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public final class ZipEntry {
    public long compressedSize;
    public int compressionMethod;
    public long crc;
    public final String comment;
    /**
     * -1 marks "not yet computed"; getDataOffset returns it unchanged.
     */
    public long dataOffset = -1;
    public final File file;
    public long lfhOffset;
    public long length;
    public final String name;
    public long size;

    public ZipEntry(String name, File file, String comment) {
        this.comment = comment;
        this.name = name;
        this.file = file;
    }

    public long getDataOffset() {
        return this.dataOffset;
    }

    // Reads the local file header to find where the entry's data starts
    public void readDataOffset(RandomAccessFile raf, ByteBuffer intBuf) {
        // intBuf's backing array must be at least 30 bytes, since readFully fills all of it and
        // fields up to offset 28 are read. It must also be little-endian, or the signature check
        // fails on a valid header.
        long offset = this.lfhOffset;
        try {
            raf.seek(offset);
            raf.readFully(intBuf.array());
            if (intBuf.getInt(0) != 0x04034b50) {
                Log.w("zipro", "didn't find signature at start of lfh");
                throw new IOException();
            }
            // Name and extra-field lengths sit at header offsets 26 and 28, masked to unsigned 16
            // bits; e.g. lfhOffset 100, name 8, extra 0 gives dataOffset 100 + 30 + 8 + 0 = 138.
            int nameLength = intBuf.getShort(26) & 0xffff;
            int extraLength = intBuf.getShort(28) & 0xffff;
            this.dataOffset = offset + 30 + nameLength + extraLength;
        } catch (FileNotFoundException e) {
            // On any I/O failure dataOffset keeps its previous value and the error is only
            // printed.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isStored() {
        // Method 0 means the bytes are stored without compression.
        return this.compressionMethod == 0;
    }

    public AssetFileDescriptor openAssetFileDescriptor() {
        // Only stored entries can be read directly as a byte range, so compressed entries yield
        // null.
        if (this.compressionMethod != 0) {
            return null;
        }
        try {
            // The descriptor covers length bytes from dataOffset, so readDataOffset must have
            // succeeded first.
            return new AssetFileDescriptor(ParcelFileDescriptor.open(this.file, ParcelFileDescriptor.MODE_READ_ONLY), getDataOffset(), this.length);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getName() {
        return this.name;
    }

    public File getFile() {
        return this.file;
    }
}
