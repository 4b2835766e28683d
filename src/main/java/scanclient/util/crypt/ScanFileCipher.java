package scanclient.util.crypt;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ReadOnlyBufferException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.InflaterInputStream;

import org.apache.log4j.Logger;

import scanclient.util.FileType;
import scanclient.util.FileUtils;

import daltetec.util.SafeMethods;

public class ScanFileCipher {

    public static boolean encryptionEnabled = true;

    private static final Logger log = Logger.getLogger( ScanFileCipher.class );

    /**
     * The trailer appended to encrypted files.
     */
    private static final byte[] trailerMarker = new byte[]{};

    /**
     * Trailer of an inverted file; such files are rejected.
     */
    private static final byte[] invalidMarker = new byte[]{};

    /**
     * Maximum file size that can be decrypted in place (256 MB).
     */
    private static final long MAX_SIZE = 1024 * 1024 * 256;

    /**
     * Length of marker added to end of encrypted files.
     */
    public static final int MARKER_LENGTH = 8;

    private final static long keySeed = -7875882025462674755L;

    private static final byte[] key = new byte[8]; // big-endian bytes of keySeed

    static {
        ByteBuffer keyBuffer = ByteBuffer.allocateDirect(8).putLong(keySeed);
        keyBuffer.flip();
        keyBuffer.get(key);
    }

    /**
     * Add trailer marker to an encrypted file.
     */
    private static void writeMarker(ByteBuffer buffer, int newsize) {
        buffer.position(newsize - MARKER_LENGTH);
        buffer.put(trailerMarker);
        buffer.position(0);
    }

    /**
     * Check for an encrypted file and throw an exception if it is inverted.
     */
    private static boolean checkMarker(final ByteBuffer buffer, final int fileLength) throws IOException {
        byte[] possibleMarker = new byte[MARKER_LENGTH];

        if (fileLength < MARKER_LENGTH) {
            return false;
        }
        buffer.position(fileLength - MARKER_LENGTH);
        buffer.get(possibleMarker);
        if (Arrays.equals(possibleMarker, trailerMarker)) {
            buffer.position(0);
            return true;
        } else if (Arrays.equals(possibleMarker, invalidMarker)) {
            buffer.position(0);
            throw new IOException(strings[1]);
        }
        buffer.position(0);
        return false;
    }

    /**
     * @param scanFile encrypted scan file
     * @return input stream
     */
    private static InputStream openDecryptedStream(File scanFile) throws FileNotFoundException, IOException {
        RandomAccessFile raf = null;
        FileChannel fc = null;
        try {
            raf = new RandomAccessFile(scanFile.getAbsolutePath(), "");
            fc = raf.getChannel();
            int size = (int) fc.size() - MARKER_LENGTH;
            ByteBuffer buffer = ByteBuffer.allocateDirect(size);
            fc.read(buffer);
            buffer.flip();
            scrambleBuffer(buffer);
            buffer.flip();
            return new ByteBufferInputStream(buffer);
        } finally {
            SafeMethods.close(fc);
            SafeMethods.close(raf);
        }
    }

    public static OutputStream newEncryptingOutputStream(final File file) throws FileNotFoundException, IOException {
        if (encryptionEnabled) {
            final OutputStream out = new EncryptingFileOutputStream(ByteBuffer.allocateDirect(4096), file);
            return out;
        } else {
            return new SizedOutputStream(new FileOutputStream(file), file.length());
        }
    }

    /**
     * Encrypts the file in place when encryption is enabled, otherwise rewrites it through a SizedOutputStream.
     *
     * @param file file to process
     * @throws IOException
     */
    public static void decrypt(File file) throws IOException {
        if (encryptionEnabled) {
            encryptInPlace(file);
        } else {
            encrypt(file);
        }
    }

    /**
     * Rewrites the file through a SizedOutputStream into a new file and swaps it in.
     */
    private static void encrypt(File file) throws IOException {
        File newFile = FileUtils.uniqueFilename(file);
        InputStream fin = null;
        SizedOutputStream fout = null;
        try {
            fin = new FileInputStream(file);
            fout = new SizedOutputStream(new FileOutputStream(newFile), file.length());
            FileUtils.copyStream(fin, fout);
            fout.flush();
        } finally {
            SafeMethods.close(fin);
            SafeMethods.close(fout);
        }

        File tempFile = FileUtils.uniqueFilename(file);
        boolean error = false;
        if (!file.renameTo(tempFile)) {
            error = true;
        }
        if (!newFile.renameTo(file)) {
            error = true;
        }
        if (!tempFile.delete()) {
            error = true;
        }
        if (error) {
            tempFile.renameTo(file);// Might be a no-op if previous file rename failed.
            newFile.delete();
            throw new IOException(strings[4] + file);
        }
    }

    /**
     * Scrambles the file content in place and appends the trailer marker, unless the file already has it.
     *
     * @param file file to encrypt
     * @throws IOException
     */
    private static void encryptInPlace(File file) throws IOException {
        long starttime = System.currentTimeMillis();
        String fileName = file.getAbsolutePath();
        RandomAccessFile raf = null;
        FileChannel fc = null;
        FileLock lock = null;
        boolean skipped = false;
        try {
            raf = new RandomAccessFile(fileName, strings[14]);
            if (hasTrailer(raf)) {
                skipped = true;
                return;
            }
            fc = raf.getChannel();
            lock = lockChannel(fc, fileName);

            int oldsize = (int) raf.length();
            int newsize = oldsize + MARKER_LENGTH;
            ByteBuffer buffer = ByteBuffer.allocate(newsize);
            fc.read(buffer);

            buffer.position(0);
            scrambleBuffer(buffer);

            raf.setLength(newsize);
            writeMarker(buffer, newsize);

            fc.position(0);
            fc.write(buffer);

        } finally {
            SafeMethods.invoke(lock, skipped ? strings[15] : strings[13]);
            SafeMethods.close(raf);
            log.debug(String.format(skipped ? strings[7] : strings[5], file.getName(),
                    (System.currentTimeMillis() - starttime)));
        }
    }

    public static void transformInPlace(File file) throws IOException {
        if (isEncrypted(file)) {
            decryptInPlace(file);
        } else if (isItenc(file)) {
            decodeItencInPlace(file);
        }
    }

    private static void decodeItencInPlace(final File file) throws IOException {

        File newFile = FileUtils.uniqueFilename(file);

        ItencInputStream in = null;
        OutputStream out = null;
        try {
            in = new ItencInputStream(new BufferedInputStream(new FileInputStream(file)));
            out = new FileOutputStream(newFile);
            FileUtils.copyStream(in, out);
            out.flush();
        } finally {
            SafeMethods.close(in);
            SafeMethods.close(out);
        }

        File tempFile = FileUtils.uniqueFilename(file);

        boolean error = false;
        if (!file.renameTo(tempFile)) {
            error = true;
        }
        if (!newFile.renameTo(file)) {
            error = true;
        }
        if (!tempFile.delete()) {
            error = true;
        }
        if (error) {
            tempFile.renameTo(file);// Might be a no-op if previous file rename failed.
            newFile.delete();
            throw new IOException(strings[0] + file);
        }
    }

    /**
     * Removes the trailer from an encrypted file and descrambles its content in place.
     */
    private static void decryptInPlace(File file) throws IOException {
        long starttime = System.currentTimeMillis();
        String fileName = file.getAbsolutePath();
        RandomAccessFile raf = null;
        FileChannel fc = null;
        FileLock lock = null;
        boolean skipped = false;
        try {
            raf = new RandomAccessFile(fileName, strings[8]);
            if (!hasTrailer(raf)) {
                skipped = true;
                return;
            }
            fc = raf.getChannel();
            lock = lockChannel(fc, fileName);

            int size = (int) fc.size();
            if (size > MAX_SIZE) {
                throw new IOException(String.format(strings[3], file.getAbsolutePath()));
            }
            ByteBuffer buffer = ByteBuffer.allocate(size);
            fc.read(buffer);
            buffer.position(0);// fc.read sets buffer.position == buffer.limit
            size -= MARKER_LENGTH;

            fc.truncate(size);
            scrambleBuffer(buffer);

            buffer.position(0);// scrambleBuffer leaves buffer.position == buffer.limit
            buffer.limit(size);// write only the data, not the trailer

            fc.write(buffer, 0);
        } finally {
            SafeMethods.invoke(lock, strings[13]);
            SafeMethods.close(raf);
            log.debug(String.format(skipped ? strings[2] : strings[9], file.getName(),
                    (System.currentTimeMillis() - starttime)));
        }
    }

    private static FileLock lockChannel(final FileChannel fc, final String fileName)
            throws IOException {

        for (int lockAttempts = 0; lockAttempts < 100; lockAttempts++) {
            try {
                FileLock lock = fc.tryLock();
                if (lock != null) {
                    return lock;
                }
                // null: another process holds the lock, so wait and try again
            } catch (OverlappingFileLockException e) {
                // another thread of this process holds the lock
            }
            try {
                TimeUnit.MILLISECONDS.sleep(100);
            } catch (InterruptedException ee) {
                // ignore
            }
        }
        throw new IOException(strings[6] + fileName);
    }

    /**
     * Implementation for (symmetric) encryption/decryption.
     */
    private static ByteBuffer scrambleBuffer(ByteBuffer buffer) {
        final long p = 0x92b33f06ab69cabdL;
        int i = 0;
        while (buffer.hasRemaining()) {
            if (buffer.remaining() >= 8) {
                long x = buffer.getLong() ^ p;
                buffer.position(buffer.position() - 8);
                buffer.putLong(x);
            } else {
                byte b = (byte) (buffer.get() ^ key[i++]);
                buffer.position(buffer.position() - 1);
                buffer.put(b);
            }
        }
        return buffer;
    }


    private static boolean isEncrypted(final File file) throws IOException {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "");
            return hasTrailer(raf);
        } finally {
            SafeMethods.close(raf);
        }
    }

    /**
     * Checks whether the file ends with the trailer marker.
     */
    private static boolean hasTrailer(final RandomAccessFile raf) throws IOException {
        long fileLength = raf.length();
        if (fileLength <= MARKER_LENGTH) {
            // Must be non-encrypted file...which might be empty.
            return false;
        }

        raf.seek(fileLength - MARKER_LENGTH);
        byte[] fileMarker = new byte[MARKER_LENGTH];
        raf.read(fileMarker);
        raf.seek(0);

        return Arrays.equals(trailerMarker, fileMarker);
    }

    private static boolean isItenc(final File file) throws IOException {
        return FileType.detect(file) == FileType.ITENC;
    }

    public static long originalLength(File file) throws IOException {
        if (isEncrypted(file)) {
            return file.length() - MARKER_LENGTH;
        }
        if (isItenc(file)) {
            return ItencLength.decodedLength(file);
        }
        return file.length();
    }

    public static InputStream openInputStream(File file) throws IOException {
        if (isEncrypted(file)) {
            return new DecryptingInputStream(new FileInputStream(file));
        }
        if (isItenc(file)) {
            return new ItencInputStream(new BufferedInputStream(new FileInputStream(file)));
        }

        return new FileInputStream(file);
    }

    public static boolean isProtected(File file) throws IOException {
        return isEncrypted(file) || isItenc(file);
    }

    public static InputStream openStream(String filename) throws FileNotFoundException, IOException {
        return openInputStream(new File(filename));
    }

    /**
     * Copies the plain content of a file to the target.  Source and target must differ.
     *
     * @param source file to copy from
     * @param target file to copy to
     * @throws IOException
     */
    public static void copyFile(File source, File target) throws IOException {
        if (source.equals(target)) {
            throw new RuntimeException(strings[11]);
        }
        InputStream fin = null;
        FileOutputStream fout = null;
        try {
            fin = openInputStream(source);
            fout = new FileOutputStream(target);
            FileUtils.copyStream(fin, fout);
        } finally {
            SafeMethods.close(fout);
            SafeMethods.close(fin);
        }
    }

    private static ExecutorService executor;

    private ScanFileCipher() {
        int numThreads = Runtime.getRuntime().availableProcessors() * 2;
        if (numThreads <= 0) {
            numThreads = 1;
        }
        executor = new ThreadPoolExecutor(numThreads, numThreads,
                1, TimeUnit.MINUTES,
                new ArrayBlockingQueue<Runnable>(numThreads, true),
                new ThreadPoolExecutor.CallerRunsPolicy());
    }

    private void decryptInBackground(final File file) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    decrypt(file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void encryptInBackground(final File file) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    transformInPlace(file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void shutdownExecutor() {
        executor.shutdown();
    }

    public static class ByteBufferInputStream extends InputStream {

        ByteBuffer buffer;

        public ByteBufferInputStream(ByteBuffer buffer) {
            this.buffer = buffer;
        }

        @Override
        public synchronized int read() throws IOException {
            if (!buffer.hasRemaining()) {
                return -1;
            }
            return buffer.get() & 0xFF;
        }

        @Override
        public synchronized int read(byte[] b, int offset, int length) throws IOException {
            if (!buffer.hasRemaining()) {
                return -1;
            }
            int bytesRead = Math.min(length, buffer.remaining());
            buffer.get(b, offset, bytesRead);
            return bytesRead;
        }

        @Override
        public synchronized int read(byte[] b) throws IOException {
            return read(b, 0, b.length);
        }

    }

    public static class EncryptingFileOutputStream extends FileOutputStream {
        ByteBuffer buffer;
        private boolean closed = false;

        public EncryptingFileOutputStream(ByteBuffer buffer, File file) throws FileNotFoundException {
            super(file);
            this.buffer = buffer;
        }

        public EncryptingFileOutputStream(int bufferSize, File file) throws FileNotFoundException {
            super(file);
            buffer = ByteBuffer.allocateDirect(bufferSize);
        }

        @Override
        public void write(byte[] b) throws IOException, BufferOverflowException,
                IllegalArgumentException, ReadOnlyBufferException {
            write(b, 0, b.length);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException,
                BufferOverflowException, IndexOutOfBoundsException,
                ReadOnlyBufferException {
            int remaining = buffer.remaining();
            if (len > remaining) {
                buffer.put(b, off, remaining);
                flushBuffer();
                write(b, off + remaining, len - remaining);
            } else {
                buffer.put(b, off, len);
            }
        }

        @Override
        public void write(int b) throws IOException {
            if (buffer.remaining() == 0) {
                flushBuffer();
            }
            buffer.put((byte) b);
        }

        private void flushBuffer() throws IOException {
            if (buffer.position() == 0) {
                return;
            }
            buffer.flip();
            scrambleBuffer(buffer);
            buffer.flip();
            getChannel().write(buffer);
            buffer.clear();
        }

        @Override
        public void flush() throws IOException {
            // Each written chunk is scrambled from key offset zero, so only whole 8-byte groups are
            // written here and the rest stays in the buffer, keeping the next chunk aligned.
            byte[] tail = new byte[buffer.position() % 8];
            buffer.position(buffer.position() - tail.length);
            buffer.get(buffer.position(), tail);
            flushBuffer();
            buffer.put(tail);
        }

        @Override
        public void close() throws IOException {
            if (closed) {
                return;
            }
            flushBuffer();
            buffer.put(trailerMarker);
            buffer.flip();
            getChannel().write(buffer);
            closed = true;
            super.close();
        }
    }

    public static class DecryptingInputStream extends FilterInputStream {
        InflaterInputStream inflater;
        static int BUFFER_SIZE = 1024;
        byte[] buffer = new byte[BUFFER_SIZE];
        ByteBuffer window = ByteBuffer.allocate(BUFFER_SIZE + MARKER_LENGTH);
        int keyPos = 0;

        public DecryptingInputStream(InputStream in) {
            super(in);
            window.limit(0);
        }

        private boolean fillBuffer() throws IOException {
            // carry over the last 8 bytes held back from the previous chunk, as they may be the trailer
            long trailer = 0;
            boolean saveTrailer = false;
            if (window.limit() > 0) {
                window.limit(window.limit() + MARKER_LENGTH);
                trailer = window.getLong();
                saveTrailer = true;
            }
            window.clear();
            if (saveTrailer) {
                window.putLong(trailer);
            }
            int bytesRead = in.read(buffer);
            if (bytesRead <= 0) {
                window.limit(0);
            } else {
                window.put(buffer, 0, bytesRead);
                window.limit(window.position() - MARKER_LENGTH);
                window.flip();
            }
            return bytesRead > 0;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int bytesRead;
            if (window.remaining() >= len) {
                window.get(b, off, len);
                decryptBytes(b, off, len);
                return len;
            } else {
                bytesRead = window.remaining();
                window.get(b, off, bytesRead);
                decryptBytes(b, off, bytesRead);

                if (fillBuffer()) {
                    int bytesRead2 = read(b, off + bytesRead, len - bytesRead);
                    if (bytesRead2 != -1) {
                        bytesRead += bytesRead2;
                    }
                }
            }
            return (bytesRead == 0 ? -1 : bytesRead);
        }

        @Override
        public int read() throws IOException {
            if (window.remaining() == 0 && !fillBuffer()) {
                return -1;
            }
            return decryptByte(window.get());
        }

        private void decryptBytes(byte[] b, int off, int len) {
            for (int i = off; i < off + len; i++) {
                b[i] = (byte) decryptByte(b[i]);
            }
        }

        private int decryptByte(int i) {
            byte b = (byte) (i ^ key[keyPos++ % 8]);
            return b & 0xFF;
        }

        @Override
        public int available() throws IOException {
            return window.remaining();
        }

    }

    public static void main(String[] args) throws Exception {
        encryptionEnabled = false;
        File source = new File(strings[10]);
        File target = new File(strings[12]);

        FileInputStream fin = new FileInputStream(source);
        OutputStream out = newEncryptingOutputStream(target);
        FileUtils.copyStream(fin, out);
    }

    private static final String strings[];

    // Decodes the obfuscated string table.
    static {
        String[] table = new String[16];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0017';
        int pos = -1;
        decode:
        while (true) {
            int seed = 56;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 106;
                            break;
                        case 1:
                            mask = 101;
                            break;
                        case 2:
                            mask = 25;
                            break;
                        case 3:
                            mask = 93;
                            break;
                        case 4:
                            mask = 127;
                            break;
                        case 5:
                            mask = 34;
                            break;
                        default:
                            mask = 16;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (seed ^ mask));
                }
                String value = new String(chars).intern();
                table[count++] = value;
                if ((pos += chunkLength) < dataLength) {
                    chunkLength = data.charAt(pos);
                    if (stage != 0) {
                        continue decode;
                    }
                } else if (stage == 0) {
                    break decode;
                } else {
                    data = "";
                    dataLength = data.length();
                    chunkLength = '\u0002';
                    pos = -1;
                }
                seed = 94;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        strings = table;
    }
}
