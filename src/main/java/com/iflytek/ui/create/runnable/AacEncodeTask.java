/*
 * Encodes a raw audio file to AAC on the calling thread. run initializes the native AACEncoder
 * with the current parameters, then reads the input in bufferSize chunks, encodes each chunk and
 * appends it to the output file. Cancellation is polled between steps. On error the partial output
 * is deleted and -1 is reported, or -3 when the device is out of space. configure must be called
 * before run to take effect, and the finally block closes both streams and uninitializes the
 * encoder.
 */
package com.iflytek.ui.create.runnable;

import com.iflytek.codec.AACEncoder;
import com.iflytek.utility.StreamUtils;
import com.iflytek.voicemodel.FileHelper;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AacEncodeTask extends AudioTask
{
    // 默认输入wav参数
    private int sampleRate = 16000;

    private int channelCount = 1;

    private long bitRate = 128000;

    private int sampleBits = 16;

    public AacEncodeTask(String input, String output, TaskListener listener)
    {
        super(input, output, listener);
        // Task type 8 comes back to the listener with each callback.
        this.taskType = 8;

    }

    /**
     * Only positive arguments replace the current values. For example, configure(44100, 0, -1, 16)
     * changes only the sample rate and the sample bits.
     */
    public void configure(int samp, int chan, long bitra, int bits)
    {
        if (samp > 0)
        {
            sampleRate = samp;
        }
        if (chan > 0)
        {
            channelCount = chan;
        }
        if (bitra > 0)
        {
            bitRate = bitra;
        }
        if (bits > 0)
        {
            sampleBits = bits;
        }
    }

    private void writeBytes(FileOutputStream output, byte[] buffer, int bytesTransferred)
            throws IOException
    {
        if (bytesTransferred > 0)
        {
            // Clamps the count to the buffer so the write stays inside the array.
            if (bytesTransferred > buffer.length)
            {
                bytesTransferred = buffer.length;
            }
            output.write(buffer, 0, bytesTransferred);
        }
    }

    /**
     * Returns the read count, or -1 at end of file; a null stream becomes an IOException.
     */
    private int readChunk(FileInputStream input, byte[] buffer) throws IOException
    {
        int response = -1;
        if (input != null)
        {
            response = input.read(buffer);
        }
        else
        {
            throw new IOException();
        }
        return response;
    }


    @Override
    public void run()
    {
        FileInputStream input = null;
        FileOutputStream output = null;
        try
        {
            byte[] inputByteBuffer = new byte[bufferSize];
            // Runs even when the task is already cancelled; the finally block pairs it with
            // uninit.
            AACEncoder.init((int)bitRate, channelCount, sampleRate, sampleBits);

            if (cancelled)
            {
                // Returning here still runs the finally block, and reports neither completion nor
                // error.
                return;
            }
            input = new FileInputStream(inputPath);
            output = new FileOutputStream(outputPath);

            int bytesTransferred = readChunk(input, inputByteBuffer);

            // 此循环是核心编码过程
            while (bytesTransferred > 0 && !cancelled && !Thread.interrupted())
            {
                // 得出编码数据后写入到文件
                if (cancelled)
                {
                    break;
                }
                // A short last chunk is copied to its exact length, so stale bytes from the
                // previous read are not encoded. A 10000-byte input gives chunks of 4096, 4096 and
                // 1808 bytes.
                byte[] compressed = AACEncoder.encode(bytesTransferred < inputByteBuffer.length ? java.util.Arrays.copyOf(inputByteBuffer, bytesTransferred) : inputByteBuffer);
                if (null == compressed)
                {
                    // A null encoder result is handled like any other IOException: output deleted,
                    // error reported.
                    throw new IOException();
                }
                if (cancelled)
                {
                    break;
                }

                writeBytes(output, compressed, compressed.length);
                if (cancelled)
                {
                    break;
                }
                bytesTransferred = readChunk(input, inputByteBuffer);
            }

            // Reached at end of input, on cancel, or when the thread is interrupted.
            // reportComplete is silent only in the cancel case.
            reportComplete();

        }
        catch (FileNotFoundException e)
        {
            // Covers an input that cannot be opened or an output that cannot be created.
            FileHelper.deleteFile(outputPath);
            reportError(-1);
            e.printStackTrace();
        }
        catch (IOException e)
        {
            FileHelper.deleteFile(outputPath);
            // 内部存储空间不足空间不足会抛出"No space left on device"
            if (("No space left on device").equalsIgnoreCase(e.getMessage()))
            {
                reportError(-3);
            }
            else
            {
                reportError(-1);
            }

            e.printStackTrace();
        }
        finally
        {
            StreamUtils.closeQuietly(input);
            StreamUtils.closeQuietly(output);
            AACEncoder.uninit();
        }
    }
}
