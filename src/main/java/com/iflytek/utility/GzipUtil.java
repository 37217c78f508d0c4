/*
 * Compresses or decompresses the whole content of a ByteArrayOutputStream with GZIP into a new
 * stream, reading from a copy of the input bytes. compress prints an IOException and returns
 * whatever had been written by then. decompress prints the IOException and throws it again, for
 * example on input that is not GZIP data.
 */
package com.iflytek.utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZIP压缩/解压缩工具类
 */
public class GzipUtil {

     public static final ByteArrayOutputStream compress(ByteArrayOutputStream baos) {
        ByteArrayOutputStream resultBaos = new ByteArrayOutputStream();
        ByteArrayInputStream bais = new ByteArrayInputStream(
                baos.toByteArray());
        GZIPOutputStream gzip = null;

        try {
            /* Compress the bytes */
            gzip = new GZIPOutputStream(resultBaos);
            byte[] buf = new byte[3072];
            int read;
            while ((read = bais.read(buf)) != -1) {
                gzip.write(buf, 0, read);
            }
            // finish() writes the remaining compressed data and the GZIP trailer into resultBaos;
            // without it the output is incomplete.
            gzip.finish();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtils.close(bais);
            StreamUtils.close(gzip);
            // Closing a ByteArrayOutputStream has no effect, so the returned stream can still be
            // read.
            StreamUtils.close(resultBaos);
        }
        return resultBaos;
    }

     public static final ByteArrayOutputStream decompress(ByteArrayOutputStream baos)
            throws IOException {
        ByteArrayOutputStream resultBaos = new ByteArrayOutputStream();
        ByteArrayInputStream bais = null;
        GZIPInputStream gzip = null;
        try {
            bais = new ByteArrayInputStream(baos.toByteArray());
            gzip = new GZIPInputStream(bais);
            // A 100 KB buffer per read; output grows as needed.
            byte[] buf = new byte[100 * 1024];
            int count = 0;
            while ((count = gzip.read(buf)) != -1) {
                resultBaos.write(buf, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The exception is thrown again after printing so the caller sees the failure; the
            // finally block still closes both input streams.
            throw e;
        } finally {
            StreamUtils.close(bais);
            StreamUtils.close(gzip);
        }
        return resultBaos;
    }
}
