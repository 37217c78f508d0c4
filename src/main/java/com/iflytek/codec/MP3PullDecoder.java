package com.iflytek.codec;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

/**
 * MP3 pull decoder over jlayer: frames are read from the registered input and their PCM written to
 * the registered output.
 */
public class MP3PullDecoder extends StreamDecoder {

	public static long initDecoder() {
		return register(new MP3PullDecoder());
	}

	@Override
	protected void decode() throws Exception {
		Bitstream bitstream = new Bitstream(in);
		Decoder decoder = new Decoder();
		Header header;
		while (!stopped && (header = bitstream.readFrame()) != null) {
			SampleBuffer samples = (SampleBuffer) decoder.decodeFrame(header, bitstream);
			sampleRate = header.frequency();
			channels = samples.getChannelCount();
			bitrate = header.bitrate();
			writePcm(samples.getBuffer(), samples.getBufferLength());
			progressMs += header.ms_per_frame();
			bitstream.closeFrame();
		}
	}
}
