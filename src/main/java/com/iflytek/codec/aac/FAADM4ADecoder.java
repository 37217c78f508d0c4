package com.iflytek.codec.aac;

import com.iflytek.codec.StreamDecoder;

import net.sourceforge.jaad.aac.Decoder;
import net.sourceforge.jaad.aac.SampleBuffer;

import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.io.ByteBufferSeekableByteChannel;
import org.jcodec.common.model.Packet;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * M4A (MP4 AAC) pull decoder. The demuxer seeks, so the whole input is read first; the first audio
 * track is decoded with the JAAD decoder bundled in jcodec.
 */
public class FAADM4ADecoder extends StreamDecoder {
	private double durationMs;

	public static long initDecoder() {
		return register(new FAADM4ADecoder());
	}

	public static long getDuration(long handle) {
		FAADM4ADecoder d = (FAADM4ADecoder) get(handle);
		return d == null ? 0 : (long) d.durationMs;
	}

	@Override
	protected void decode() throws Exception {
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while (!stopped && (n = readFully(buf, buf.length)) > 0) {
			all.write(buf, 0, n);
		}
		MP4Demuxer demuxer = MP4Demuxer.createMP4Demuxer(
				ByteBufferSeekableByteChannel.readFromByteBuffer(ByteBuffer.wrap(all.toByteArray())));
		DemuxerTrack track = demuxer.getAudioTracks().get(0);
		durationMs = track.getMeta().getTotalDuration() * 1000;
		ByteBuffer info = track.getMeta().getCodecPrivate();
		byte[] config = new byte[info.remaining()];
		info.duplicate().get(config);
		Decoder decoder = new Decoder(config);
		SampleBuffer samples = new SampleBuffer();
		samples.setBigEndian(false);
		Packet packet;
		while (!stopped && (packet = track.nextFrame()) != null) {
			byte[] frame = new byte[packet.getData().remaining()];
			packet.getData().get(frame);
			decoder.decodeFrame(frame, samples);
			sampleRate = samples.getSampleRate();
			channels = samples.getChannels();
			out.write(samples.getData());
			progressMs += samples.getLength() * 1000;
		}
	}
}
