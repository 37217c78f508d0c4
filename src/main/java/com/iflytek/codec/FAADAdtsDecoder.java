package com.iflytek.codec;

import net.sourceforge.jaad.aac.Decoder;
import net.sourceforge.jaad.aac.SampleBuffer;

import org.jcodec.codecs.aac.ADTSParser;

import java.nio.ByteBuffer;

/**
 * AAC (ADTS) pull decoder: ADTS headers are parsed with jcodec, frames decoded with the JAAD
 * decoder it bundles.
 */
public class FAADAdtsDecoder extends StreamDecoder {

	public static long initDecoder() {
		return register(new FAADAdtsDecoder());
	}

	public static int getBitrate(long handle) {
		StreamDecoder d = get(handle);
		return d == null ? 0 : d.bitrate;
	}

	@Override
	protected void decode() throws Exception {
		byte[] head = new byte[9];
		Decoder decoder = null;
		SampleBuffer samples = new SampleBuffer();
		samples.setBigEndian(false);
		while (!stopped && readFully(head, 7) == 7) {
			ADTSParser.Header header = ADTSParser.read(ByteBuffer.wrap(head, 0, 7));
			if (header == null) {
				throw new java.io.IOException("bad ADTS header");
			}
			int headLen = header.getCrcAbsent() == 1 ? 7 : 9;
			if (headLen == 9) {
				readFully(head, 2);
			}
			byte[] frame = new byte[header.getSize() - headLen];
			if (readFully(frame, frame.length) < frame.length) {
				break;
			}
			if (decoder == null) {
				ByteBuffer info = ADTSParser.adtsToStreamInfo(header);
				byte[] config = new byte[info.remaining()];
				info.get(config);
				decoder = new Decoder(config);
			}
			decoder.decodeFrame(frame, samples);
			sampleRate = samples.getSampleRate();
			channels = samples.getChannels();
			out.write(samples.getData());
			progressMs += samples.getLength() * 1000;
			bitrate = (int) (inputBytes * 8000 / Math.max(1, (long) progressMs));
		}
	}
}
