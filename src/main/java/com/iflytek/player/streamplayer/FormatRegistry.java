package com.iflytek.player.streamplayer;

import com.iflytek.codec.BaseAudioDecoder;

/**
 * Audio format registry: holds supported formats and their decoders
 */
public class FormatRegistry {

	// Format configuration array
	private FormatInfo[] formats = {
			new FormatInfo(1, true, new String[] { "mp3", "audio/mpeg", "audio/mp3" }, new Mp3DecoderFactory(),
					new Mp3FormatHandler()),
			new FormatInfo(3, false, new String[] { "aac", "audio/aac" }, new AacDecoderFactory(),
					new BitrateDurationFormat()),
			new FormatInfo(4, false, new String[] { "m4a", "audio/m4a", "audio/mp4a" }, new M4aDecoderFactory(),
					new ZeroDurationFormat()) };

	// Singleton instance 
	private static FormatRegistry instance = null;

	/**
	 * Get the singleton instance
	 * 
	 * @return
	 */
	public static final FormatRegistry getInstance() {

		if (instance == null) {
			instance = new FormatRegistry();
		}

		return instance;
	}

	/**
	 * Constructor
	 */
	private FormatRegistry() {
	}

	/**
	 * Find format handler by extension or contentType
	 * 
	 * @param extOrContentType
	 * @return
	 */
	public final FormatInfo findByType(String extOrContentType) {

		// The first matching enabled entry wins, in array order. Only the mp3 entry is enabled, so
		// aac and m4a names return null.
		for (int i = 0; i < formats.length; i++) {
			FormatInfo info = formats[i];
			if (info.matches(extOrContentType)) {
				return info;
			}
		}

		// Returns null for a null, unknown or disabled type.
		return null;
	}

	/**
	 * Find by format id
	 * 
	 * @param formatId
	 * @return
	 */
	public final FormatInfo findById(int formatId) {

		for (FormatInfo info : formats) {
			// Disabled entries are skipped, so ids 3 and 4 return null.
			if (info.isEnabled() && info.getFormatId() == formatId) {
				return info;
			}
		}

		return null;
	}

	/**
	 * Object class to hold a supported format information
	 * 
	 */
	public static final class FormatInfo {

		/**
		 * All fields are final. The extensions array is stored as passed, without a copy.
		 */
		private final int formatId;
		private final String[] extensions;
		private final boolean enabled;
		private final DecoderFactory decoderFactory;
		private final AudioFormatHandler handler;

		/**
		 * Constructor
		 * 
		 * @param formatId
		 * @param enabled
		 * @param extensions
		 * @param decoderFactory
		 * @param handler
		 */
		public FormatInfo(int formatId, boolean enabled, String[] extensions, DecoderFactory decoderFactory,
				AudioFormatHandler handler) {

			this.formatId = formatId;
			this.enabled = enabled;
			this.extensions = extensions;
			this.decoderFactory = decoderFactory;
			this.handler = handler;
		}

		/**
		 * Get enabled flag indicating whether the format is enabled
		 * 
		 * @return
		 */
		public boolean isEnabled() {
			return enabled;
		}

		/**
		 * Check if the string matches the extensions case insensitively
		 * 
		 * @param extOrContentType
		 * @return
		 */
		public final boolean matches(String extOrContentType) {

			// A null input or null array never matches. Elements of the array must be non-null.
			if (!isEnabled() || extOrContentType == null || extensions == null) {
				return false;
			}

			for (int i = 0; i < extensions.length; i++) {
				// Compares the whole string ignoring case, so "MP3" matches but "song.mp3" or a
				// content type with parameters does not.
				if (extensions[i].equalsIgnoreCase(extOrContentType)) {
					return true;
				}
			}

			return false;
		}

		/**
		 * Get format ID
		 * 
		 * @return
		 */
		public int getFormatId() {
			return formatId;
		}

		/**
		 * Create new a decoder
		 * 
		 * @return
		 */
		public BaseAudioDecoder createDecoder() {
			// Each call asks the factory for a new decoder.
			return decoderFactory.create();
		}

		/**
		 * Get format handler for the given format
		 * 
		 * @return the formatHandler
		 */
		public AudioFormatHandler getHandler() {
			return handler;
		}
	}
}
