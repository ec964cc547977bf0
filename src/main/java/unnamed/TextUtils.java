package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Reads the text resources and keeps the records of the games.
 */
public final class TextUtils {

    /**
     * Reads a whole resource.
     *
     * @param path Resource path.
     * @return The bytes of the resource or <code>null</code> if it can't be read.
     */
    public static byte[] loadResource(String path) {
        try {
            InputStream in = TextUtils.class.getResourceAsStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[512];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads a whole UTF-8 text resource.
     */
    public static String loadText(String path) {
        try {
            return new String(loadResource(path), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the first <code>count</code> lines of a text; missing lines are empty.
     */
    public static String[] split(String text, int count) {
        String[] lines = new String[count];
        int start = 0;
        for (int i = 0; i < count; i++) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = text.substring(start, end);
            if (line.endsWith("\r")) {
                line = line.substring(0, line.length() - 1);
            }
            lines[i] = line;
            start = Math.min(end + 1, text.length());
        }
        return lines;
    }

    /**
     * Replaces every occurrence of <code>token</code> with <code>value</code>.
     */
    public static String replace(String text, String token, String value) {
        StringBuffer sb = new StringBuffer();
        int start = 0;
        int pos;
        while ((pos = text.indexOf(token, start)) != -1) {
            sb.append(text.substring(start, pos)).append(value);
            start = pos + token.length();
        }
        return sb.append(text.substring(start)).toString();
    }

    /**
     * Decodes a resource whose bytes are xor-ed with a key and returns its lines.
     *
     * @param data Encoded bytes.
     * @param key  Decoding key.
     */
    public static String[] readStrings(byte[] data, int key) {
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            char c = (char) ((data[i] ^ key) & 0xff);
            if (c == '\n') {
                lines.addElement(line.toString());
                line.setLength(0);
            } else if (c != '\r') {
                line.append(c);
            }
        }
        if (line.length() > 0) {
            lines.addElement(line.toString());
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * Opens the first record of a record store.
     *
     * @return A stream on the record or <code>null</code> if there is none.
     */
    public static DataInputStream openRecord(String name) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            RecordEnumeration records = store.enumerateRecords(null, null, false);
            byte[] data = records.nextRecord();
            records.destroy();
            store.closeRecordStore();
            return new DataInputStream(new ByteArrayInputStream(data));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Deletes a record store if it exists.
     */
    public static void deleteRecord(String name) {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
        }
    }

    /**
     * Adds the written bytes as a record of a record store.
     */
    public static void writeRecord(String name, ByteArrayOutputStream bos) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            byte[] data = bos.toByteArray();
            store.addRecord(data, 0, data.length);
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }
}
