/*
 * Looks up display strings by key from the resource "/text.csr", which is laid out as an int count
 * followed by that many pairs of UTF strings (key, then value). getString checks a Hashtable cache
 * first and, on a miss, scans the resource and caches what it found.
 */
package unnamed;

import com.lannonia.droidbridge.app.MIDLetManager;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

final class StringTable {
	private Hashtable cache;

	StringTable() {
		cache = new Hashtable();
	}

	/**
	 * Reopens and scans the resource from the start on every call. It returns the trimmed value of
	 * the first matching key, or prints a warning and returns null when the key is absent or
	 * reading fails.
	 */
	private String lookupResource(String key) {
		InputStream stream = null;

		try {
			stream = MIDLetManager.getResourceAsStream(this.getClass(), "/text.csr");
			DataInputStream dataStream = new DataInputStream(stream);

			for (int count = dataStream.readInt(); count > 0; count--) {
				String currentKey = dataStream.readUTF();
				String value = dataStream.readUTF();
				if (currentKey.equals(key)) {
					String result = value.trim();
					return result;
				}
			}
		} catch (Throwable e) {
			System.out.println((new StringBuffer()).append("ERROR executing getString: ").append(e.toString())
					.toString());
		} finally {
			// Runs even on the early return inside the loop, so the stream is closed on every
			// path.
			if (stream != null) {
				try {
					stream.close();
				} catch (Throwable ignored) {
				}
			}
		}

		System.out.println((new StringBuffer()).append("WARNING getString(").append(key).append(") returns null!")
				.toString());
		return null;
	}

	final String getString(String key) {
		String value;
		// A key found in the resource is read from the file only once; later calls are served from
		// the cache.
		if (cache.containsKey(key)) {
			value = (String) cache.get(key);
		} else {
			value = lookupResource(key);
			cache.put(key, value);
		}

		return value;
	}
}
