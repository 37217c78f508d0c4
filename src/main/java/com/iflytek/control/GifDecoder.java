/*
 * Decodes a GIF stream on its own thread into a linked list of full-screen frame bitmaps that a
 * caller can step through while decoding continues. run reads the header, then loops over blocks:
 * graphic control extensions set per-frame delay, disposal and transparency, and each image
 * descriptor is LZW-decoded into colour indices, composited over the previous frame by
 * renderFrame, and appended to the list. commitFrame then carries that frame's geometry into the
 * next render. The listener hears after each frame with the frame count, and once at the end with
 * -1; advance and getFrameNode share the object lock with the list append.
 */
package com.iflytek.control;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * GIF解码类
 *
 */
public class GifDecoder  extends Thread{
    
    //GIF解码状态值
    public static final int STATUS_OK = -1;             //正常状态
    /**
     * Status values: 0 means still decoding, STATUS_OK (-1) means finished, and any non-zero value
     * stops the read loops through isError.
     */
    public static final int STATUS_FORMAT_ERROR = 1;    //格式错误
    public static final int STATUS_OPEN_ERROR = 2;      //文件打开错误

    private InputStream input;                  //输入流
	/**
	 * Volatile because run writes it on the decoder thread while advance reads it on the caller's
	 * thread to decide whether to wrap around.
	 */
	private volatile int status;                //解码状态，0 表示正在解码
	
    /**
     * Logical screen size from the header; every rendered frame bitmap has this size, not the size
     * of its image block.
     */
    public int width, height;                   //图像的大小 
    private boolean hasGlobalColorTable;        //是否有全局颜色表
    private int globalColorTableSize;           //全局颜色表的大小
    /**
     * Colour tables are always 256 entries of opaque ARGB; entries beyond the declared size stay
     * 0, and renderFrame treats 0 as leaving the pixel alone.
     */
    private int[] globalColorTable;             //全局颜色表
    private int[] localColorTable;              //局部颜色表
    /**
     * Points at either the local or the global table for the frame being decoded; its transparent
     * entry is zeroed only while that frame is built.
     */
    private int[] activeColorTable;             //活动颜色表
    
    private int bgIndex;                        //背景颜色索引
    private int bgColor;                        //背景颜色
    /**
     * Background colour saved by commitFrame, used by renderFrame to clear the previous frame's
     * area under disposal 2.
     */
    private int previousBgColor;                //前一个背景颜色
    private int pixelAspect;                    //像素的宽高比
    private boolean hasLocalColorTable;         //是否有局部颜色表
    private boolean interlace;                  //是隔行扫描
    private int localColorTableSize;            //局部颜色表大小
    private boolean transparencyFlag;           //透明
    /**
     * Frame delay in milliseconds (the GIF value times ten), reset to 0 after each frame.
     */
    private int delay;                          //延迟
    private int transparentIndex;               //透明颜色的索引
    /**
     * Disposal method of the pending frame; 0 means no graphic control extension was seen, because
     * readGraphicControl maps 0 to 1.
     */
    private int disposalMethod;                 //图形处理方式
    private int imageLeft;                      //图像左文字位置
    private int imageTop;                       //图片的顶部文字位置
    private int imageWidth;                     //图像宽度
    private int imageHeight;                    //图像高度
    private Bitmap currentBitmap;               //当前绘图
    private Bitmap lastBitmap;                  //最后一张绘图
    /**
     * lastDisposal and lastX through lastHeight describe the previous frame's image block, copied
     * by commitFrame and read by renderFrame.
     */
    private int lastDisposal;                   //上一帧的处理方式
    private int lastX;                          //最后的水平坐标开始
    private int lastY;                          //最后的垂直开始坐标
    private int lastWidth;                      //最后一个宽度
    private int lastHeight;                     //最后一个高度
    private int loopCount;                      //循环计数 

	private int frameCount;                     //帧数
    private GifFrame firstFrame;                //第一帧
    /**
     * Cursor for advance; it is set to the head when the first frame is appended, so advance can
     * run while decoding continues.
     */
    private GifFrame currentFrame;              //当前帧
    private DecodeListener listener;            //解码监听
    private byte[] data;
    private boolean started;                    //是否开始
    
    /**
     * LZW output: one palette index per image pixel, row by row in file order, reused across
     * frames and grown when a larger image arrives.
     */
    private byte[] indexPixels;                 //像素颜色索引
    /**
     * Holds one data sub-block; a sub-block's length byte is at most 255, so 256 bytes suffice.
     */
    private byte[] block;                       //块数据
    private int blockSize;                      //块大小
    
    /**
     * LZW dictionary: code c expands to the string of prefix[c] followed by suffix[c]; 4096
     * entries cover the 12-bit code limit.
     */
    private short[] prefix;                     //前缀,单步数据
    private byte[] suffix;                      //后缀,单步数据
    private byte[] pixelStack;                  //像素栈,单步数据
    
    /*
     * 初始化GIF解码类
     * @param InputStream input   输入流
     * @param DecodeListener listener 监听类
     */
    public GifDecoder(InputStream input, DecodeListener listener) 
    {
        // Both constructors set the same per-decode defaults; decodeStream calls the listener
        // without a null check, so one must be given.
        loopCount = 1;
        currentFrame = null;
        started = false;
        block = new byte[256];
        blockSize = 0;
        disposalMethod = 0;
        lastDisposal = 0;
        transparencyFlag = false;
        delay = 0;
        this.listener = null;
        
        this.data = null;
        this.input = input;
        this.listener = listener;
    }
    
    /*
     * 初始GIF解码类
     * @param byte[] data         解码数据
     * @param DecodeListener listener 解码侦听器
     */
	public GifDecoder(byte[] data, DecodeListener listener) {
        loopCount = 1;
        currentFrame = null;
        started = false;
        block = new byte[256];
        blockSize = 0;
        disposalMethod = 0;
        lastDisposal = 0;
        transparencyFlag = false;
        delay = 0;
        this.listener = null;

        this.data = null;
        // The byte array is kept until run, when decodeFromBytes wraps it in a stream and drops
        // this reference.
        this.data = data;
        this.listener = listener;
	}

	/*
	 * 开始解码
	 */
    @Override
    public void run() 
    {
		try 
		{
			// A stream, when given, takes precedence over the byte array; an exception ends
			// decoding silently, so the listener may get no final call.
			if(input != null) decodeStream();
			else if(data != null) decodeFromBytes();
		} 
		catch (Exception e) 
		{
		}
    }
    
    /*
     * 释放资源
     */
	public void release() 
	{
		// Recycles each frame bitmap while unlinking the list from the head, so getFrame returns
		// null afterwards.
		GifFrame frame = firstFrame;
		while(frame != null)
		{
			if(frame.bitmap != null)
			{
				frame.bitmap.recycle();
				frame.bitmap = null;
			}
			
			firstFrame = firstFrame.next;
			frame = firstFrame;
		}
		
		if (input != null) {
			try {
				input.close();
			} catch (Exception e) {
			}
			input = null;
		}

		data = null;
		indexPixels = null;
		globalColorTable = null;
		localColorTable = null;
		activeColorTable = null;

		if (currentBitmap != null) {
			currentBitmap.recycle();
		}
		if (lastBitmap != null) {
			lastBitmap.recycle();
		}
		
		block = null;
		prefix = null;
		suffix = null;
		pixelStack = null;
		System.gc();
	}
	
	/*
     * 获取帧数
     */
    public int getFrameCount() {
		return frameCount;
	}

    /*
     * 获取第一帧位图
     */
    public Bitmap getFirstFrame() {
		return getFrame(0);
	}
    
    /*
     * 绘图渲染
     */
    private void renderFrame() 
    {

		// Builds a full logical-screen ARGB buffer, seeds it from the previous frame according to
		// lastDisposal, paints the current image's non-zero palette colours over it, and stores
		// the result in currentBitmap.
		int[] pixels;

		boolean retried = false;
		while (true) {
			try {
				// Allocation is retried once after a collection; a second failure or an interrupt
				// returns with no new bitmap.
				pixels = new int[width * height];
				break;
			} catch (OutOfMemoryError E) {
				if (retried) {
					return;
				}
				retried = true;
				System.gc();
				try {
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					return;
				}
			}
		}

		int offset;
		int from;

		// lastDisposal 0 (previous frame had no control extension) starts from an all-zero buffer;
		// 1 and 2 start from lastBitmap; 3 first replaces lastBitmap with an earlier frame.
		if (lastDisposal > 0) {
			if (lastDisposal == 3) {

				// frameCount already includes this frame. Example: rendering the 4th frame gives
				// count 2 and uses getFrame(1), the second frame; for the 2nd or 3rd frame
				// lastBitmap becomes null and the buffer stays zero.
				int count = frameCount - 2;
				if (count > 0) {
					lastBitmap = getFrame(count - 1);
				} else {
					lastBitmap = null;
				}
			}

			if (lastBitmap != null) {
				lastBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
				// Disposal 2 clears the previous frame's rectangle to its background colour, or to
				// 0 when the current frame has transparency.
				if (lastDisposal == 2) {

					int c = 0;
					if (!transparencyFlag) {
						c = previousBgColor;
					}
					// Clips the rectangle's width at the right screen edge; rows past the bottom
					// end the loop.
					int clearWidth = Math.min(lastWidth, width - lastX);
					for (int index = 0; index < lastHeight; index++) {
						if (lastY + index >= height) {
							break;
						}
						offset = (lastY + index) * width + lastX;
						from = offset + clearWidth;
						for (int i = offset; i < from; i++) {
							pixels[i] = c;
						}
					}
				}
			}
		}

		// k, interval and pass step through GIF interlacing: rows 0,8,16.. then 4,12.. then 2,6..
		// then 1,3,5..; for imageHeight 10 the order is 0,8,4,2,6,1,3,5,7,9.
		int k = 0;
		int inpass = 0;
		int interval = 8;

		int pass = 0;
		for (int dstY = 0; dstY < imageHeight; dstY++) {

			if (interlace) {
				if (k >= imageHeight) {
					pass++;
					switch (pass) {
					case 1:
						k = 4;
						break;
					case 2:
						k = 2;
						interval = 4;
						break;
					case 3:
						k = 1;
						interval = 2;
						break;
					}
				}
				inpass = k;
				k += interval;
			} else {
				inpass = dstY;
			}
			// inpass is the destination row within the image; dstY stays the source row, because
			// indexPixels holds rows in the order they were read.
			int line = inpass + imageTop;
			if (line < height) {
				offset = line * width;
				from = offset + imageLeft;

				// The row ends at the image's right edge or the screen's right edge, whichever
				// comes first, so wide images are clipped.
				int imageX = offset + imageLeft + imageWidth;
				int imageY = offset + width;
				if (imageX < imageY) {
					imageY = imageX;
				}

				// 索引数据按读取顺序存放
				int sourcePos = 0;
				sourcePos = imageWidth * dstY;

				while (from < imageY) {

					int colorIndex = indexPixels[sourcePos++] & 0xff;

					int color = activeColorTable[colorIndex];

					// Zero entries are the zeroed transparent index or indices past the table's
					// declared size; skipping them leaves the underlying pixel showing.
					if (color != 0) {
						pixels[from] = color;
					}
					from++;
				}
			}
		}

		// RGB_565 has no alpha, so pixels still 0 show as black; on a second out-of-memory error
		// or an interrupt, currentBitmap keeps its prior value.
		boolean retriedBitmap = false;
		while (true) {
			try {
				System.gc();
				currentBitmap = Bitmap.createBitmap(pixels, width, height,
						Bitmap.Config.RGB_565);
				break;
			} catch (Exception e) {
				e.printStackTrace();
				break;
			} catch (OutOfMemoryError e) {
				if (retriedBitmap) {
					break;
				}
				retriedBitmap = true;
				System.gc();
				try {
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					break;
				}
			}
		}
	}

    /*
     * 返回指定位置的帧位图
     */
    public Bitmap getFrame(int n) 
    {
        // Returns null when n is out of range or the list is empty.
        GifFrame frame = getFrameNode(n);
        if(frame == null)
        	return null;
        else
        	return frame.bitmap;
    }

    /*
     * 返回指定位置的帧数据点
     */
    public synchronized GifFrame getFrameNode(int n) 
    {
        // Walks from the head under the object lock, the same lock held while appending; a
        // negative n walks to the end and yields null.
        GifFrame frame = firstFrame;
        int i = 0;
        while(frame != null)
        {
        	if(i == n)
        	{
        		break;
        	}
        	frame = frame.next;
        	i++;
        }
        
        return frame;
    }
    
    /*
     * 前进下一帧
     */
    public synchronized GifFrame advance() 
    {
        // The first call returns the head even if it is still null. Later calls stop at the newest
        // frame while status is 0 and wrap to the head once decoding has ended.
        GifFrame frame;
        if (!started) 
        {
            started = true;
            frame = firstFrame;
        } 
        else 
        {
        	if(currentFrame == null)
        		return null;
        	if(status == 0)
        	{
        		// 仍在解码时不回到第一帧
        		if(currentFrame.next != null)
        			currentFrame = currentFrame.next;
        	}
        	else
        	{
        		currentFrame = currentFrame.next;
        		if(currentFrame == null)
        			currentFrame = firstFrame;
        	}
            frame = currentFrame;
        }
        return frame;
    }

    private int decodeFromBytes()
    {
    	// Wraps the bytes as a stream and clears the array reference, so the stream path and
    	// release handle both sources alike.
    	input = new ByteArrayInputStream(data);
    	data = null;
        return decodeStream();
    }
    
    /**
     * 解码文件流
     */
    private int decodeStream() 
    {
        // Header errors end with a single false notice; otherwise readContents runs to the trailer
        // or the first error, status is then set from frameCount, and the final notice carries -1
        // to tell it apart from per-frame notices.
        resetState();
        if (input != null) 
        {
            readHeader();
            
            if (!isError()) 
            {
                readContents();
                
                if (frameCount < 0) 
                {
                    status = STATUS_FORMAT_ERROR;
                    listener.onDecodeComplete(false,-1);
                }
                else
                {
                	status = STATUS_OK;
                	listener.onDecodeComplete(true,-1);
                } 
            }
            else
            {
                listener.onDecodeComplete(false,-1);
            }
            
            try 
            {
                input.close();
            } 
            catch (Exception e) 
            {
				e.printStackTrace();
            }
        } 
        else 
        {
            // No stream gives STATUS_OPEN_ERROR; run ignores the returned status.
            status = STATUS_OPEN_ERROR;
            listener.onDecodeComplete(false,-1);
        }
        return status;
    }

    /**
     * LZW压缩解码
     */
    private void decodeLzw() 
    {

		// Decodes the image's LZW sub-blocks into indexPixels, one byte per pixel, imageWidth ×
		// imageHeight pixels in all.
		int num = imageWidth * imageHeight;

		if ((indexPixels == null) || (indexPixels.length < num)) {

			indexPixels = new byte[num];
		}

		if (prefix == null) {
			prefix = new short[4096];
		}

		if (suffix == null) {
			suffix = new byte[4096];
		}

		if (pixelStack == null) {
			pixelStack = new byte[4097];
		}

		// Minimum code size byte; a size whose ClearCode plus two would exceed the 4096-entry
		// table is rejected.
		int v = readByte();

		if (v < 0 || (1 << v) + 2 > 4096) {
			status = STATUS_FORMAT_ERROR;
			return;
		}

		// Example with v=8: ClearCode 256, end code 257, first free code 258, codes start 9 bits
		// wide with mask 511.
		int ClearCode = 1 << v;

		int EndOfInformationCode = ClearCode + 1;

		int NextCode = ClearCode + 2;

		int OldCode = -1;

		int codeBits = v + 1;

		int codeMask = (1 << codeBits) - 1;
		// Root codes below ClearCode each stand for their own index.
		for (int i = 0; i < ClearCode; i++) {

			prefix[i] = 0;
			suffix[i] = (byte) i;
		}
		int code;

		int datum = 0;
		int first = 0;
		int count = 0;
		int bits = 0;
		int pixelIndex = 0;
		int top = 0;
		int bi = 0;

		// Each pass either refills the stack from the next code or pops one pixel; a code's string
		// is pushed back to front, so popping yields forward order.
		for (pixelIndex = 0; pixelIndex < num;) {
			if (top == 0) {
				// Bytes enter datum least significant first, so codes come from the low bits, as
				// GIF packs them; each byte adds 8 to bits.
				if (bits < codeBits && block != null) {

					if (count == 0) {

						count = readBlock();

						if (count <= 0) {
							break;
						}

						bi = 0;
					}
					datum += ((int) block[bi] & 0xff) << bits;

					bits += 8;
					bi++;
					count--;
					continue;
				}

				code = datum & codeMask;
				datum >>= codeBits;
				bits -= codeBits;
				// A code above the next free slot, or the end code, ends decoding; unreached
				// pixels are zeroed below.
				if ((code > NextCode) || (code == EndOfInformationCode)) {

					break;
				}

				if (code == ClearCode) {
					codeBits = v + 1;
					codeMask = (1 << codeBits) - 1;
					NextCode = ClearCode + 2;
					OldCode = -1;
					continue;
				}
				// The first code after a clear is output directly and seeds OldCode without adding
				// a table entry.
				if (OldCode == -1) {
					pixelStack[top++] = suffix[code];

					OldCode = code;
					first = code;
					continue;
				}

				int temp = code;
				// A code equal to the next free slot is not in the table yet: it expands to
				// OldCode's string plus that string's first index.
				if (code == NextCode) {
					pixelStack[top++] = (byte) first;
					code = OldCode;
				}
				// Walks the prefix chain, pushing suffixes until a root code remains, whose index
				// becomes first.
				while (code > ClearCode) {
					pixelStack[top++] = suffix[code];
					code = prefix[code];
				}
				first = suffix[code] & 0xff;
				// With the table full, decoding stops instead of adding entry 4096.
				if (NextCode >= 4096) {
					break;
				}
				pixelStack[top++] = (byte) first;

				// The new entry is OldCode's string plus the first index of the current string.
				prefix[NextCode] = (short) OldCode;
				suffix[NextCode] = (byte) first;
				NextCode++;
				// When NextCode reaches a power of two the width grows by one bit: at 512 with
				// mask 511, codeBits becomes 10 and the mask 1023; growth ends at 12 bits.
				if (((NextCode & codeMask) == 0) && (NextCode < 4096)) {
					codeBits++;
					codeMask += NextCode;
				}

				OldCode = temp;
			}

			top--;
			indexPixels[pixelIndex++] = pixelStack[top];
		}

		// Pixels the data did not reach are set to index 0.
		for (int i = pixelIndex; i < num; i++) {
			indexPixels[i] = 0;
		}
	}
    
    /*
     * 返回是否出错或已结束
     */
    private boolean isError() {
		// Any non-zero status counts, STATUS_OK included, so loops also stop once decoding is
		// marked finished.
		return status != 0;
	}
    
    /*
     * 重设状态
     */
    private void resetState() {
		// Status 0 marks decoding in progress, which advance checks before wrapping.
		status = 0;
		frameCount = 0;
		firstFrame = null;
		globalColorTable = null;
		localColorTable = null;
	}
    
    /*
     * 读取下一个字节 
     */
    private int readByte() 
    {
        // Returns -1 at end of stream; an I/O exception sets STATUS_FORMAT_ERROR and returns 0.
        int curByte = 0;
        try 
        {
            curByte = input.read();
		} 
        catch (Exception e) 
        {
	        status = STATUS_FORMAT_ERROR;
		}
        return curByte;
    }

    /**
     * 读取块
     */
    private int readBlock() 
    {
    	// Reads a length byte, then that many bytes into block, looping over partial reads.
    	// Returns the count read; a zero terminator or end of stream returns 0, and a short read
    	// sets STATUS_FORMAT_ERROR.
    	blockSize = readByte();
        int n = 0;
        if (blockSize > 0) 
        {
            try 
            {
            	while(n < blockSize) 
                {
                	int count;
                	count = input.read(block, n, blockSize - n);
                    if (count == -1)
                    {
                    	break;
                    }
                    n += count;
                }
            } 
            catch (Exception e) 
            {
               e.printStackTrace();
            }
            
           if (n < blockSize) {
                status = STATUS_FORMAT_ERROR;
            }
        }
      
        return n;
    }
    
    /*
     * 读取颜色表
     */
    private int[] readColorTable(int ncolors) 
    {
    	// Reads 3 bytes per colour, looping over partial reads; a short read sets
    	// STATUS_FORMAT_ERROR and returns null. Example: bytes 0x12 0x34 0x56 become 0xFF123456.
    	int nbytes = 3 * ncolors;
        int percent = 0;
        int[] colorTable = null;
        byte[] c = new byte[nbytes];
        try 
        {
			int count;
			while (percent < nbytes && (count = input.read(c, percent, nbytes - percent)) > 0) {
				percent += count;
			}
		} 
        catch (Exception e) 
        {
			e.printStackTrace();
		}
        
        if (percent < nbytes) {
            status = STATUS_FORMAT_ERROR;
        } else {
            // Sized 256 so any byte index is in range; unused entries stay 0.
            colorTable = new int[256];
        	int i = 0;
        	int j = 0;
            while (i < ncolors) 
            {
                int red = ((int) c[j++]) & 0xff;
                int green = ((int) c[j++]) & 0xff;
                int blue = ((int) c[j++]) & 0xff;
                colorTable[i++] = 0xff000000 | (red << 16) | (green << 8) | blue;
            }
        }
        return colorTable;
    }

    /**
     * 内容
     */
    private void readContents() 
    {

    	// Dispatches on the block introducer until the trailer 0x3B or an error: 0x21 extensions,
    	// 0x2C images, stray 0x00 bytes ignored, anything else, end of stream (-1) included, is a
    	// format error.
    	boolean err = false;
        
    	while(err == false && !isError())
		{
    		int code = readByte();
			switch (code) 
			{
			case 0x3B: 
				err = true;
				break;
			case 0x21: 
				code = readByte();
				switch (code) 
				{
				case 0xF9:
					readGraphicControl();
					break;
				// Application extension: the first sub-block holds an 11-byte identifier; only
				// NETSCAPE2.0 is parsed, and other extensions' remaining sub-blocks are skipped.
				case 0xFF: 
					readBlock();
					String app = "";
					for (int j = 0; j < 11; j++) 
					{

						app += (char) block[j];
					}
					
					if (app.equals("NETSCAPE2.0")) 
					{
						readNetscapeExt();
					} 
					else
					{
						skipBlock(); 
					}

					break;
				default: 
					skipBlock();
					break;
				}
				break;
			case 0x2C: 
				readImageData();
				break;
			case 0x00: 
				break;
			default:
				status = STATUS_FORMAT_ERROR;
				break;
			}
		}
	}

    /**
     * 读取图形控制扩展 
     */
    private void readGraphicControl() 
    {
        // Reads a size byte, the packed byte, a 2-byte delay, the transparent index and the
        // terminator, in that order.
        int packedRightControl;

        readByte(); 
        packedRightControl = readByte(); 

        // Bits 2 to 4 hold the disposal method; bit 0 is the transparency flag.
        disposalMethod = (packedRightControl & 0x1c) >> 2; 
        if (disposalMethod == 0) 
        {
            disposalMethod = 1; 
        }
        transparencyFlag = (packedRightControl & 1) != 0;
        // The delay is in hundredths of a second: 5 becomes 50 ms.
        delay = readShort() * 10; 
        transparentIndex = readByte(); 
        readByte(); 
    }

    /**
     * 读取头文件
     */
    private void readHeader() 
    {
        // Only the GIF signature is checked, not the version.
        String id = "";
        for (int i = 0; i < 6; i++) 
        {
            id += (char) readByte();
       }
        
       if (!id.startsWith("GIF")) 
       {
           status = STATUS_FORMAT_ERROR;
           return;
       }

       readLogicalScreen();
      
       // The background colour is taken only when the index falls inside the 256-entry table.
       if (hasGlobalColorTable && !isError()) 
       {
            globalColorTable = readColorTable(globalColorTableSize); 
            if(globalColorTable != null && bgIndex >= 0 && bgIndex < globalColorTable.length)
            {
            	bgColor = globalColorTable[bgIndex]; 
            }
        }
    }

    /**
     * 读取图像数据
     */
    private void readImageData() 
    {
        System.gc();
        // Image descriptor: left, top, width and height as little-endian 16-bit values.
        imageLeft = readShort(); 
        imageTop = readShort(); 
        imageWidth = readShort(); 
        imageHeight = readShort();
        
        // At end of stream readShort gives -1 (-1 | -256), which the negative checks reject; long
        // arithmetic keeps the area checks from overflowing, and an image larger in area than the
        // screen is refused.
        if (width < 0 || height < 0
                || imageLeft < 0 || imageTop < 0 || imageWidth < 0 || imageHeight < 0
                || (long) width * height > Integer.MAX_VALUE
                || (long) imageWidth * imageHeight > (long) width * height)
        {
            status = STATUS_FORMAT_ERROR;
            return;
        }
        
        int packedRight = readByte();
        hasLocalColorTable = (packedRight & 0x80) != 0; 
        interlace = (packedRight & 0x40) != 0; 
        
        // The low three bits give the size: 0 means 2 colours, 7 means 256.
        localColorTableSize = 2 << (packedRight & 7); 
        if (hasLocalColorTable) 
        { 
            localColorTable = readColorTable(localColorTableSize); 
            activeColorTable = localColorTable;
        }
        else
        {
            // Frames without a local table use the global one and drop the background colour to 0
            // when it is the transparent index.
            activeColorTable = globalColorTable; 
            if (bgIndex == transparentIndex) 
            {
                bgColor = 0;
            }
        }
        
        if(activeColorTable != null)
        {
        	int save = 0;
            // The transparent entry is zeroed so renderFrame skips it, and restored after the
            // frame is stored because the global table is shared by later frames.
            boolean hasTransparentEntry = transparencyFlag
                    && transparentIndex >= 0 && transparentIndex < activeColorTable.length;
            if (hasTransparentEntry) 
            {
                save = activeColorTable[transparentIndex];
                activeColorTable[transparentIndex] = 0; 
            }
            
            if (activeColorTable == null) 
            {
            	status = STATUS_FORMAT_ERROR;
            }
            
            if (isError()) 
            {
                return;
            }
            
            // skipBlock reads any sub-blocks left after LZW decoding stops.
            decodeLzw();
            skipBlock();
            
            if (isError()) 
            {
                return;
            }

            try 
            {
                System.gc();
                // If this bitmap cannot be made, the frame is dropped before frameCount changes;
                // renderFrame then replaces currentBitmap with the composited image.
                currentBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            } catch (Exception e) 
            {
                if (hasTransparentEntry) activeColorTable[transparentIndex] = save;
                return;
            } catch (java.lang.OutOfMemoryError e) {
                if (hasTransparentEntry) activeColorTable[transparentIndex] = save;
                return;
            }
            // frameCount counts this frame before rendering; renderFrame relies on that for
            // disposal 3.
            frameCount++;
            
            try
            {
            	renderFrame(); 
            }
            catch(Exception e)
            {
            	System.gc();
            	return;
            }
        
            // Appends at the tail under the lock advance and getFrameNode use; the first frame
            // also seeds currentFrame.
            synchronized (this)
            {
            if (firstFrame == null) 
            {
            	firstFrame = new GifFrame(currentBitmap, delay);
            	currentFrame = firstFrame;
            }
            else
            {
            	GifFrame frame = firstFrame;
            	while(frame.next != null)
            	{
            		frame = frame.next;
            	}

            	frame.next = new GifFrame(currentBitmap, delay);
            }
            }

            if (hasTransparentEntry && activeColorTable != null) 
            {
                activeColorTable[transparentIndex] = save;
            }
            
            // commitFrame follows the append so the next render sees this frame's geometry and
            // bitmap; the listener then gets the running count.
            commitFrame();
            listener.onDecodeComplete(true, frameCount);
        }
    }

    /*
     * 读取逻辑屏幕描述信息 
     */
    private void readLogicalScreen() 
    {
        // Logical screen descriptor: size, packed flags, background index and aspect byte; bit 7
        // of the packed byte flags a global table.
        width = readShort(); 
        height = readShort(); 
        int packedRight = readByte(); 
        hasGlobalColorTable = (packedRight & 0x80) != 0; 
        globalColorTableSize = 2 << (packedRight & 7); 
        bgIndex = readByte(); 
        pixelAspect = readByte();
    }

    /*
     * 读取Netscape扩展 
     */
    private void readNetscapeExt() 
    {
        // Sub-block id 1 carries a little-endian loop count, e.g. bytes 1, 0x0A, 0x00 give 10;
        // reading stops at the terminator or an error.
        do {
            readBlock();
            if (block[0] == 1) {
                int b1 = ((int) block[1]) & 0xff;
                int b2 = ((int) block[2]) & 0xff;
                loopCount = (b2 << 8) | b1;
            }
        } while ((blockSize > 0) && !isError());
    }

    /*
     * 读取下一步进两个字节 
     */
    private int readShort() 
    {
        // Little-endian: bytes 0x2C, 0x01 give 300.
        return readByte() | (readByte() << 8);
    }
    
    /*
     * 提交操作的帧
     */
    private void commitFrame() 
    {
        // Saves this frame's disposal, rectangle, bitmap and background colour for the next
        // renderFrame, then resets the per-frame extension values so a frame without its own
        // control extension gets defaults.
        lastDisposal = disposalMethod;
        lastX = imageLeft;
        lastY = imageTop;
        lastWidth = imageWidth;
        lastHeight = imageHeight;
        lastBitmap = currentBitmap;
        previousBgColor = bgColor;

        disposalMethod = 0;
        transparencyFlag = false;
        delay = 0;
        localColorTable = null;
    }

    /*
     * 略过下一个块
     */
    private void skipBlock() 
    {
        // Reads sub-blocks until the zero-length terminator, end of stream or an error.
        do 
        {
            readBlock();
        } 
        while ((blockSize > 0) && !isError());
    }
}
