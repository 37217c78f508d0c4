package com.iflytek.player.streamplayer;

import android.net.Uri;

import com.iflytek.utility.TextLayoutUtils;

/**
 * The source-player registry holds registered players with a given scheme to create source player object
 * according to the given source url scheme string.
 * 
 */
public class SourcePlayerRegistry {

	// Source-player entries array
	private SchemeEntry[] entries = {
			new SchemeEntry(new String[] { "http", "https" }, new HttpPlayerCreator()),
			new SchemeEntry(new String[] { "file" }, new FilePlayerCreator()) };

	// Singleton instance 
	private static SourcePlayerRegistry instance = null;

	/**
	 * Get the singleton instance
	 * 
	 * @return
	 */
	public static SourcePlayerRegistry getInstance() {
		if (instance == null) {
			instance = new SourcePlayerRegistry();
		}

		return instance;
	}

	/**
	 * Constructor.
	 */
	private SourcePlayerRegistry() {

	}

	/**
	 * Create a new player according to the given URL scheme.
	 * 
	 * @param url
	 * @return
	 */
	public BaseStreamPlayer createPlayer(String url) {

		// A URL with a blank scheme, such as a bare path, falls back to "file". A null URL gives
		// null.
		String scheme = getScheme2(url);

		if (scheme == null) {
			return null;
		}

		// The first entry whose schemes match wins. Unknown schemes return null.
		final int length = entries.length;
		for(int i = 0; i < length; i++) {
			final SchemeEntry entry = entries[i];
			if(entry.matchesScheme(scheme)) {
				// Each call creates a new player.
				return entry.getCreator().create();
			}
		}
		
		return null;
	}

	/**
	 * Get the scheme of the url
	 * 
	 * @param url
	 * @return
	 */
	private String getScheme2(String url) {

		if (url == null) {
			return null;
		}
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();

		if (TextLayoutUtils.isBlank(scheme)) {
			scheme = "file";
		}

		return scheme;
	}

	private static class SchemeEntry {

		public String[] schemes;
		public PlayerCreator creator;

		/**
		 * Constructor.
		 * 
		 * @param schemes
		 * @param creator
		 */
		public SchemeEntry(String schemes[], PlayerCreator creator) {
			super();
			this.schemes = schemes;
			this.creator = creator;
		}

		/**
		 * Check if the given scheme is matched with this scheme.
		 * 
		 * @param scheme
		 * @return
		 */
		public boolean matchesScheme(String scheme) {
			if (scheme == null || schemes == null) {
				return false;
			}
			for (int i = 0; i < schemes.length; i++) {
				// Elements must be non-null. Case is ignored, so "HTTPS" matches.
				if (schemes[i].equalsIgnoreCase(scheme)) {
					return true;
				}
			}
			return false;
		}

		/**
		 * @return the creator
		 */
		public PlayerCreator getCreator() {
			return creator;
		}
	}
}
