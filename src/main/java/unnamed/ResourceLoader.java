package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

/**
    This class loads resources from the resource file.
 */
public final class ResourceLoader{
    /* The total number of different files */
    private int entryCount;
    /* Directory that holds all files name inside of resource file */
    private String[] names;
     /* Number of the resource file that holds each file */
    private byte[] fileNumbers;
    /* Directory that holds file's length */
    private short[] lengths;
    /* Directory which offset in global res for each file */
    private int[] offsets;

    /**
        Constructor
    */
    public ResourceLoader() {
        loadIndex();
    }

    /**
        Load resource helper
    */
    private void loadIndex() {

        try {
            // The index format is: a skipped short, an unsigned byte count (at most 255), then for
            // each entry a name length byte, the name bytes, a file number byte, a signed short
            // length and an int offset.
            DataInputStream dis = new DataInputStream(getClass().getResourceAsStream("/res0"));
            // Name lengths come from one unsigned byte, so at most 255 bytes, which always fits
            // this 256-byte buffer.
            byte[] bf = new byte[256];

            dis.readShort();
            entryCount = dis.readUnsignedByte();

            names = new String[entryCount];
            fileNumbers = new byte[entryCount];
            lengths = new short[entryCount];
            offsets = new int[entryCount];

            for (int i = 0; i < entryCount; i++) {
                int strLen = dis.readUnsignedByte();
                dis.readFully(bf,0,strLen);
                names[i] = new String(bf,0,strLen);
                fileNumbers[i] = (byte) dis.readUnsignedByte();
                // Stored as a signed short, so a single entry can hold at most 32767 bytes.
                lengths[i] = dis.readShort();
                offsets[i] = dis.readInt();
            }
            dis.close();
        }
        catch (Exception e) {
            // the index stays incomplete
        }
    }

    /**
       Get index by name from the int array
     */
    private int getIndexByName(String name) {
        for (int i = 0; i < entryCount; i++) {
            if (names[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
       Load resource varies format file as bytes array
     */
    public final byte[] readBytes(String resName) {
        try {
            int i = getIndexByName(resName);

            // An unknown name gives index -1; the array access then throws, and the method returns
            // null.
            DataInputStream dis = new DataInputStream(
                    getClass().getResourceAsStream("/res" + fileNumbers[i]));
            dis.skipBytes(offsets[i]);
            byte[] readArr = new byte[lengths[i]];
            dis.readFully(readArr);
            dis.close();
            System.gc();
            return readArr;
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
        Load a lqa file or strings
     */
    public final DataInputStream openStream(String resName) {
        try {
            int i = getIndexByName(resName);

            // The stream is left at the entry's start, not limited to its length. The caller must
            // close it.
            DataInputStream dis = new DataInputStream(
                    getClass().getResourceAsStream("/res" + fileNumbers[i]));
            dis.skipBytes(offsets[i]);
            return dis;
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
       Create Image from a png file
     */
    public final Image createImage(String resName) {
        // The name must be in the index; readBytes returns null otherwise.
        byte[] imgArr = readBytes(resName);
        return Image.createImage(imgArr, 0, imgArr.length);
    }
}
