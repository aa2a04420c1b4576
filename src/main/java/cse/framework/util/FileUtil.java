/*
 * Writes strings to files, derives path and name pieces from a File, copies files and streams, and
 * reads text or properties back, using UTF-8 for every text encode and decode here except
 * loadProperties. Reading a whole file goes from getAsString(File) to getAsByteBuffer, which sizes
 * one buffer from the file channel. loadDescriptions builds on getAsString(File) and
 * PROPERTY_DESCRIPTION to pair each key with the comment line directly above it. The methods keep
 * no state between calls, and each closes the streams it opens itself.
 */
package cse.framework.util;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Iterator;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileUtil {

    private static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * A run of '#' and optional spaces, then the rest of that comment line as group 1, then a line
     * break and a key as group 2 that starts with a letter or underscore and is followed by '='.
     * For example, "# Port number\nserver.port = 80" gives group 1 "Port number" and group 2
     * "server.port".
     */
    private static final Pattern PROPERTY_DESCRIPTION =
            Pattern.compile("#+[ \\t\\x0B\\f]*(.*)[ \\t\\x0B\\f]*\r?\n([a-zA-Z_]+[a-zA-Z0-9_.]*)[ \\t\\x0B\\f]*=");

    /**
     * Creates or truncates the file and writes the whole string as UTF-8.
     */
    public static void write(String str, File file) throws IOException {
        FileOutputStream out = null;
        BufferedWriter writer = null;
        try {
            out = new FileOutputStream(file);
            writer = new BufferedWriter(new OutputStreamWriter(out, FileUtil.DEFAULT_CHARSET));
            writer.write(str);
            writer.flush();
        } finally {
            // The nested finally makes sure the file stream is closed even if closing the writer
            // throws.
            try {
                if (writer != null) {
                    writer.close();
                }
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        }
    }

    /**
     * Gives the absolute path with '/' separators, so "C:\a\b" on Windows becomes "C:/a/b". The
     * string is returned unchanged where '/' is already the separator.
     */
    public static String getUrlPath(File file) {
        String path = file.getAbsolutePath();
        if (File.separatorChar != '/') {
            path = path.replace(File.separatorChar, '/');
        }
        return path;
    }

    /**
     * Cuts at the last dot, so "archive.tar.gz" gives "archive.tar" and ".profile" gives "". A
     * name without a dot is returned whole.
     */
    public static String getBasename(File file) {
        String ret = file.getName();
        int index = ret.lastIndexOf('.');
        if (index != -1) {
            ret = ret.substring(0, index);
        }
        return ret;
    }

    /**
     * Keeps the last dot, so "archive.tar.gz" gives ".gz". A name without a dot gives "".
     */
    public static String getExtension(File file) {
        String ret = "";
        String name = file.getName();
        int index = name.lastIndexOf('.');
        if (index != -1) {
            ret = name.substring(index);
        }
        return ret;
    }

    public static void copyFile(File sourceFile, File destFile, int offset) throws IOException {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(sourceFile);
            out = new FileOutputStream(destFile);
            byte[] buffer = new byte[8192];
            int count = 0;
            // Skip some bytes
            if (offset > 0) {
                // Reads one byte per skipped position. With an offset of 3, bytes 0 to 2 are read
                // and then dropped. An offset of zero or less skips nothing.
                while (offset-- != 0) {
                    in.read();
                }
            }
            // On the first pass count is 0, so nothing is written before the first read. The loop
            // writes each chunk it read and stops when read returns -1.
            do {
                if (count > 0) {
                    out.write(buffer, 0, count);
                }
                count = in.read(buffer, 0, buffer.length);
            } while (count != -1);
            out.flush();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        }
    }

    public static void copyFile(File sourceFile, File destFile) throws IOException {
        FileUtil.copyFile(sourceFile, destFile, 0);
    }

    /**
     * Copies the rest of the stream into a newly created or truncated file. The input stream is
     * not closed here, so the caller still owns it.
     */
    public static void copyStream(InputStream in, File destFile) throws IOException {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(destFile);
            byte[] buffer = new byte[8192];
            int count = 0;
            do {
                if (count > 0) {
                    out.write(buffer, 0, count);
                }
                count = in.read(buffer, 0, buffer.length);
            } while (count != -1);
            out.flush();
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    public static Properties loadProperties(File file) throws IOException {
        Properties properties = new Properties();
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(file);
            properties.load(fin);
        } finally {
            if (fin != null) {
                fin.close();
            }
        }
        // Properties.load reads the file as ISO-8859-1, not UTF-8. Each value is then trimmed of
        // surrounding whitespace and stored back under its key.
        for (Iterator<?> it = properties.keySet().iterator(); it.hasNext(); ) {
            String key = (String) it.next();
            String val = properties.getProperty(key);
            properties.setProperty(key, val.trim());
        }
        return properties;
    }

    /**
     * Maps each key to the text of the comment line right before it. If a key matches more than
     * once, the last match wins. With no matches the result is empty.
     */
    public static Properties loadDescriptions(File file) throws IOException {
        Properties descriptions = new Properties();
        String str = getAsString(file);
        Matcher matcher = FileUtil.PROPERTY_DESCRIPTION.matcher(str);
        while (matcher.find()) {
            String description = matcher.group(1);
            String variable = matcher.group(2);
            descriptions.setProperty(variable, description);
        }
        return descriptions;
    }

    /**
     * Buffers the whole stream in memory, then decodes it strictly as UTF-8, so malformed bytes
     * throw a CharacterCodingException. The stream is left open.
     */
    public static String getAsString(InputStream in) throws IOException {
        CharsetDecoder decoder;
        CharBuffer chb;
        byte[] buf = new byte[8192];
        ByteArrayOutputStream out = new ByteArrayOutputStream(8192);
        int count = 0;
        do {
            if (count > 0) {
                out.write(buf, 0, count);
            }
            count = in.read(buf, 0, buf.length);
        } while (count != -1);
        out.flush();
        ByteBuffer bbuf = ByteBuffer.wrap(out.toByteArray());
        Charset charset = null;
        try {
            charset = Charset.forName(FileUtil.DEFAULT_CHARSET);
        } catch (UnsupportedCharsetException exc) {
            throw new RuntimeException(String.valueOf(exc));
        }
        decoder = charset.newDecoder();

        chb = decoder.decode(bbuf);
        return chb.toString();
    }

    /**
     * Reads the whole file into one heap buffer, closes the stream, then decodes it as UTF-8 in
     * the same strict way as the stream overload.
     */
    public static String getAsString(File file) throws IOException {
        CharsetDecoder decoder;
        CharBuffer cb;
        FileInputStream fis = null;
        ByteBuffer buffer = null;
        try {
            fis = new FileInputStream(file);
            buffer = getAsByteBuffer(fis, false);
        } finally {
            if (fis != null) {
                fis.close();
            }
        }
        Charset charset = null;
        try {
            charset = Charset.forName(FileUtil.DEFAULT_CHARSET);
        } catch (UnsupportedCharsetException exc) {
            throw new RuntimeException(String.valueOf(exc));
        }
        decoder = charset.newDecoder();
        cb = decoder.decode(buffer);
        return cb.toString();
    }

    private static ByteBuffer getAsByteBuffer(FileInputStream fis, boolean direct) throws IOException {
        int size;
        ByteBuffer buffer;
        FileChannel fc = fis.getChannel();
        // The channel size is cast to int, which caps the buffer at int range.
        size = (int) fc.size();
        buffer = direct ? ByteBuffer.allocateDirect(size) : ByteBuffer.allocate(size);
        fc.read(buffer);
        // Flip sets the limit to the bytes actually read and rewinds the buffer, so the decoder
        // sees only file content.
        buffer.flip();
        fc.close();
        return buffer;
    }
}
