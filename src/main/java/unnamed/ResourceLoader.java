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
    private byte[] m1;
    /* Directory that holds file's length */
    private short[] m2;
    /* Directory which offset in global res for each file */
    private int[] m3;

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
            DataInputStream dis = new DataInputStream(getClass().getResourceAsStream("/res0"));
            byte[] bf = new byte[256];

            dis.readShort();
            entryCount = (int) dis.readUnsignedByte();

            names = new String[entryCount];
            m1 = new byte[entryCount];
            m2 = new short[entryCount];
            m3 = new int[entryCount];

            for (int i = 0; i < entryCount; i++) {
                int strLen = (int) dis.readUnsignedByte();
                dis.readFully(bf,0,strLen);
                names[i] = new String(bf,0,strLen);
                m1[i] = (byte) dis.readUnsignedByte();
                m2[i] = dis.readShort();
                m3[i] = dis.readInt();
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

            DataInputStream dis = new DataInputStream(
                    getClass().getResourceAsStream("/res" + m1[i]));
            dis.skipBytes(m3[i]);
            byte[] readArr = new byte[m2[i]];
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

            DataInputStream dis = new DataInputStream(
                    getClass().getResourceAsStream("/res" + m1[i]));
            dis.skipBytes(m3[i]);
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
        byte[] imgArr = readBytes(resName);
        return Image.createImage(imgArr, 0, imgArr.length);
    }
}
