package scanclient.util;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class ObfuscatingStream {
	public static class ObfuscatingOutputStream extends FilterOutputStream{
		/**
		 * Added to the byte position; 41 % 8 is 1, so shifts run 1, 2, …, 7, 0 and repeat every
		 * eight bytes.
		 */
		private int warp = 41;
		/**
		 * Bytes transformed so far, never reset, so one instance serves one stream from its start.
		 */
		private int count = 0;

		ObfuscatingOutputStream(OutputStream out){
			super(out);
		}
		// Rotates the byte right by a position-dependent amount, then inverts it
		private int obf(int i){
			int shift = (warp+count)%8;
			count++;
			i = i & 0xFF;
			// With shift 0 the left part is masked off and the byte passes unchanged. At count 0,
			// 0x01 rotates to 0x80 and the inverted int writes as 0x7F, since only its low eight
			// bits reach the stream.
			i = ((i>>shift)|(i<<(8-shift))) & 0xFF;
			return ~i;
		}
		public void write(int i) throws IOException{
			out.write( obf(i) );
		}
		public void write(byte[] b, int off, int len) throws IOException {
		    // A negative offset or length, or a range past the array end or overflowing int, makes
		    // the OR negative.
		    if ((off | len | (b.length - (len + off)) | (off + len)) < 0) {
			throw new IndexOutOfBoundsException();
		    }
		    byte[] for_real = new byte[len];
		    for(int i=0;i<len;++i){
		    	for_real[i] = (byte)obf( b[off+i] );
		    }
		    
			out.write(for_real, 0, len);
		}
	}
	public static class UnobfuscatingInputStream extends FilterInputStream{
		private int warp = 41;
		private int count = 0;

		UnobfuscatingInputStream(InputStream in){
			super(in);
		}
		// Rotates the byte left by a position-dependent amount, then inverts it
		private int unobf(int i){
			int shift = (warp+count)%8;
			count++;
			i = i & 0xFF;
			// Rotation and inversion commute, so this reverses obf: 0x7F at count 0 rotates left
			// to 0xFE and inverts to 0x01.
			i = ((i<<shift)|(i>>(8-shift))) & 0xFF;
			return ~i;
		}
		public int read() throws IOException{
			int c = in.read();
			if (c < 0) {
				return c;
			}
			// Masking brings the inverted int back into 0..255, so a decoded byte is never
			// mistaken for end of stream.
			return unobf(c) & 0xFF;
		}
		public int read(byte[] b, int off, int len) throws IOException {
		    if ((off | len | (b.length - (len + off)) | (off + len)) < 0) {
				throw new IndexOutOfBoundsException();
		    }
		    
		    // At end of stream this is -1 and the loop is skipped, so the counter advances only
		    // for bytes actually read, decoded in place.
		    int read = super.read(b, off, len);
		    for(int i=0;i<read;++i){
		    	b[off+i] = (byte)unobf(b[off+i]);
		    }
			return read;
		}
		
	}
	
	public static void obfuscateFile(String inputFile, String outputFile) throws IOException{
		InputStream is = new FileInputStream(inputFile);
		OutputStream os = new BufferedOutputStream(new FileOutputStream(outputFile), 8192);
		FileUtils.copyStream(is, new ObfuscatingOutputStream( os ) );
	}
	public static void unobfuscateFile(String inputFile, String outputFile) throws IOException{
		InputStream is = new BufferedInputStream(new FileInputStream(inputFile));		
		FileUtils.copyStream(new UnobfuscatingInputStream( is ), new FileOutputStream(outputFile) );
	}

	static void testNormal() throws IOException {
		InputStream is=  new FileInputStream("c:\\sample images\\inverted.tif");
		BufferedImage cb = ImageIO.read(is);
		ImageIO.write(cb, "tif", new FileOutputStream("c:\\sample images\\1.unobf.tif"));
	}
	static void testObf() throws Exception {
		InputStream fis = new FileInputStream("c:\\sample images\\inverted.tif");
		InputStream is = new BufferedInputStream(fis);
		
		new UnobfuscatingInputStream( is );							

		BufferedImage cb = ImageIO.read(fis);

		 OutputStream fos = new BufferedOutputStream(new FileOutputStream("c:\\sample images\\1.unobf.tif"), 8192);		 
		 
		ImageIO.write(cb, "tif", new ObfuscatingOutputStream( fos ));
	}	 
	public static void main(String[] args) throws Exception  {
		// Times encoding, decoding and an unfiltered copy of the same sample file, in
		// milliseconds.
		long t1 = System.currentTimeMillis();
		obfuscateFile("c:\\sample images\\inverted.tif", "c:\\sample images\\inverted-obf.tif");
		
		System.out.println("OBF TOOK " + (System.currentTimeMillis() - t1));
		t1 = System.currentTimeMillis();
		unobfuscateFile("c:\\sample images\\inverted-obf.tif", "c:\\sample images\\inverted-unobf.tif");
		System.out.println("UNOBF TOOK " + (System.currentTimeMillis() - t1));
		
		t1 = System.currentTimeMillis();
		FileUtils.copyFile(new File("c:\\sample images\\inverted.tif"), new File("c:\\sample images\\inverted-COPY.tif"));
		System.out.println("COPY TOOK " + (System.currentTimeMillis() - t1));
	}

}
