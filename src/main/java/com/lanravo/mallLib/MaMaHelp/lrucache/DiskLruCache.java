package com.lanravo.mallLib.MaMaHelp.lrucache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.BufferedReader;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A cache of files in one directory, kept under MAX_SIZE bytes by deleting the least recently used
 * entries. An entry is written through an Editor (into a temporary file that commit() puts in
 * place, abort() drops) and read through a Snapshot; each entry has one value, index 0. A cache
 * opened with another app version than the one that wrote it starts empty.
 */
public final class DiskLruCache {
	private static final long MAX_SIZE = 20 * 1024 * 1024;
	private static final String VERSION_FILE = "version";
	private static final String TEMP_SUFFIX = ".tmp";

	private final File directory;
	private boolean closed;

	private DiskLruCache(File directory) {
		this.directory = directory;
	}

	public static DiskLruCache open(File directory, int appVersion) throws IOException {
		if (!directory.exists() && !directory.mkdirs()) {
			throw new IOException("cannot create " + directory);
		}
		File versionFile = new File(directory, VERSION_FILE);
		String version = String.valueOf(appVersion);
		if (!version.equals(readVersion(versionFile))) {
			File[] files = directory.listFiles();
			if (files != null) {
				for (File file : files) {
					file.delete();
				}
			}
			FileWriter writer = new FileWriter(versionFile);
			try {
				writer.write(version);
			} finally {
				writer.close();
			}
		}
		return new DiskLruCache(directory);
	}

	private static String readVersion(File versionFile) {
		if (!versionFile.exists()) {
			return null;
		}
		try {
			BufferedReader reader = new BufferedReader(new FileReader(versionFile));
			try {
				return reader.readLine();
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	private File entryFile(String key) {
		return new File(directory, key + ".0");
	}

	private void checkNotClosed() {
		if (closed) {
			throw new IllegalStateException("cache is closed");
		}
	}

	/** The entry of key, or null when there is none; reading it makes it the most recently used. */
	public synchronized Snapshot get(String key) throws IOException {
		checkNotClosed();
		File file = entryFile(key);
		if (!file.exists()) {
			return null;
		}
		file.setLastModified(System.currentTimeMillis());
		return new Snapshot(file);
	}

	/** An editor for the entry of key. */
	public synchronized Editor edit(String key) throws IOException {
		checkNotClosed();
		return new Editor(key);
	}

	/** Deletes the least recently used entries until the cache is under its size. */
	public synchronized void flush() {
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		long size = 0;
		for (File file : files) {
			size += file.length();
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		for (File file : files) {
			if (size <= MAX_SIZE) {
				break;
			}
			if (!file.getName().equals(VERSION_FILE) && !file.getName().endsWith(TEMP_SUFFIX)) {
				size -= file.length();
				file.delete();
			}
		}
	}

	public synchronized void close() throws IOException {
		closed = true;
	}

	public final class Editor {
		private final String key;
		private final File tempFile;

		private Editor(String key) {
			this.key = key;
			this.tempFile = new File(directory, key + TEMP_SUFFIX);
		}

		public OutputStream newOutputStream(int index) throws IOException {
			return new FileOutputStream(tempFile);
		}

		public void commit() throws IOException {
			synchronized (DiskLruCache.this) {
				File file = entryFile(key);
				file.delete();
				if (!tempFile.renameTo(file)) {
					throw new IOException("cannot commit " + key);
				}
				file.setLastModified(System.currentTimeMillis());
			}
		}

		public void abort() {
			tempFile.delete();
		}
	}

	public final class Snapshot {
		private final File file;

		private Snapshot(File file) {
			this.file = file;
		}

		public InputStream getInputStream(int index) throws IOException {
			return new FileInputStream(file);
		}
	}
}
