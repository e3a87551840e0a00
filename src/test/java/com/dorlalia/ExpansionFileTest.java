/*
 * Checks how lessons read the expansion file, the zip that Host.setUp copies into the obb folder
 * for main version 32. Each result from ZipResourceFile is compared against the same entry read
 * with the JDK's ZipFile from the source copy. A descriptor must point at the entry's exact bytes
 * inside the .obb, and the stream must give the same bytes. A missing entry or a missing file
 * gives null. An entry in the version 1 patch file takes precedence over the main file's entry of
 * the same name.
 */
package com.dorlalia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExpansionFileTest {

	/**
	 * Entry names begin with the .obb's own name as a folder, so every lookup below carries that
	 * prefix.
	 */
	static final String VOICE = "main.32.com.dorlalia/raw/collection1birdstep3voice.aac";

	Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// Files.copy with REPLACE_EXISTING restores the .obb before each test, so the delete in
		// noExpansionFileGivesNull does not carry into other tests.
		Host.setUp();
	}

	/**
	 * An independent reference reading; getEntry returns null for a name the zip lacks, and
	 * getInputStream then throws.
	 */
	static byte[] entryBytes(File zip, String name) throws Exception {
		try (ZipFile file = new ZipFile(zip); InputStream in = file.getInputStream(file.getEntry(name))) {
			return in.readAllBytes();
		}
	}

	@Test
	public void descriptorAndStreamGiveExactlyTheEntrysBytes() throws Exception {
		// The name is "main." + version + "." + package + ".obb", which gives
		// main.32.com.dorlalia.obb for version 32.
		assertEquals("main.32.com.dorlalia.obb", Helpers.getExpansionAPKFileName(context, true, 32));
		// 32 is the main file's version and 1 the patch file's version; the patch test writes
		// patch.1 to match.
		ZipResourceFile files = APKExpansionSupport.getAPKExpansionZipFile(context, 32, 1);
		byte[] expected = entryBytes(Host.EXPANSION_FILE, VOICE);

		AssetFileDescriptor descriptor = files.getAssetFileDescriptor(VOICE);
		// The range read straight from the .obb equals the decoded bytes only if the entry is
		// stored uncompressed, so this test also requires that of the clip.
		assertEquals(expected.length, descriptor.getLength());
		byte[] range = new byte[(int) descriptor.getLength()];
		try (RandomAccessFile raf = new RandomAccessFile(new File(Host.obbFolder(), "main.32.com.dorlalia.obb"), "r")) {
			// The start offset is where the entry's data begins within the whole .obb, not within
			// the entry's header.
			raf.seek(descriptor.getStartOffset());
			raf.readFully(range);
		}
		assertArrayEquals(expected, range);
		try (InputStream in = files.getInputStream(VOICE)) {
			assertArrayEquals(expected, in.readAllBytes());
		}
		descriptor.close();
	}

	@Test
	public void missingEntryGivesNull() throws Exception {
		ZipResourceFile files = APKExpansionSupport.getAPKExpansionZipFile(context, 32, 1);
		// Both lookups return null rather than throwing, and lessons can test for that.
		assertNull(files.getAssetFileDescriptor("main.32.com.dorlalia/raw/nosuchvoice.aac"));
		assertNull(files.getInputStream("main.32.com.dorlalia/raw/nosuchvoice.aac"));
	}

	@Test
	public void noExpansionFileGivesNull() throws Exception {
		new File(Host.obbFolder(), "main.32.com.dorlalia.obb").delete();
		// With no main file in the folder, the factory returns null instead of an empty set of
		// files.
		assertNull(APKExpansionSupport.getAPKExpansionZipFile(context, 32, 1));
	}

	@Test
	public void patchFileEntriesStandBeforeTheMainFiles() throws Exception {
		File patch = new File(Host.obbFolder(), "patch.1.com.dorlalia.obb");
		byte[] patched = "patched clip".getBytes("UTF-8");
		// This patch holds only VOICE, so every other name must fall through to the main file.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(patch))) {
			out.putNextEntry(new ZipEntry(VOICE));
			out.write(patched);
			out.closeEntry();
		}
		ZipResourceFile files = APKExpansionSupport.getAPKExpansionZipFile(context, 32, 1);
		try (InputStream in = files.getInputStream(VOICE)) {
			assertArrayEquals(patched, in.readAllBytes());
		}
		// Step 4 is absent from the patch, so it must still come from main, which shows that the
		// patch adds to main instead of replacing it.
		String other = "main.32.com.dorlalia/raw/collection1birdstep4voice.aac";
		try (InputStream in = files.getInputStream(other)) {
			assertArrayEquals(entryBytes(Host.EXPANSION_FILE, other), in.readAllBytes());
		}
	}
}
