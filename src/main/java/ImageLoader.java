/*
 * Keeps a table of up to 100 reference-counted images read from packed .rsp resources.
 * acquireImage and releaseImageIndex find a slot by base name, the text before the first dot, plus
 * an integer key, change its count, and queue the slot on a load or unload list, where a pending
 * entry on the opposite list is cancelled instead. The load methods later decode queued slots:
 * decodeImage reads the file, undoes the packing into PNG bytes, optionally patches in a palette
 * and creates the Image. The tables are static but allocated by the constructor, which must run
 * before any static lookup.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ImageLoader {

    /**
     * The first four header bytes, read little-endian, must equal this or decodeImage returns
     * null.
     */
    private static final int RSP_MAGIC = 808594993;
    private static final int LINE_FEED = 10;

    private static InputStream resourceStream;
    private static InputStream paletteStream;
    /**
     * Sixteen plus the payload length from the header: the size of fileData and of the bytes
     * handed to createImage.
     */
    private static int dataLength;
    /**
     * Holds the file being decoded; readPos is readInt's cursor into it and is set to zero before
     * each header read.
     */
    private static byte[] fileData;
    private static int readPos;
    private static byte[] pngHeader = { -119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82 };

    public static final int MODE_PLAIN = 0;
    public static final int MODE_LOADED = 1;

    /**
     * Slot count of all the parallel tables below; loadedCount is the number of slots holding a
     * name, which the lookup scans use to stop early.
     */
    public static int bufferSize;
    public static int loadedCount;
    public static Image[] images;
    public static String[] names;
    public static int[] imageKeys;
    /**
     * Per-slot holder count; a slot reaching zero is queued for unload but keeps its name until
     * flushUnload.
     */
    public static byte[] refCounts;
    public static int loadCount;
    /**
     * Slot indexes waiting to be decoded or freed; each list holds an index at most once and grows
     * by ten entries when full.
     */
    public static int[] loadList;
    public static int unloadCount;
    public static int[] unloadList;

    public ImageLoader() {
        readPos = 0;
        bufferSize = 100;
        loadedCount = 0;
        images = new Image[bufferSize];
        names = new String[bufferSize];
        imageKeys = new int[bufferSize];
        refCounts = new byte[bufferSize];

        for (int i = bufferSize - 1; i >= 0; i--) {
            refCounts[i] = 0;
        }

        loadCount = 0;
        loadList = new int[10];
        unloadCount = 0;
        unloadList = new int[10];
    }

    // Little-endian 32-bit integer
    private int readInt() {
        // Adding 256 before masking leaves the same low byte, so each byte is taken unsigned;
        // bytes 1, 0, 0, 0 give 1.
        return (fileData[readPos++] + 256 & 0xff) + ((fileData[readPos++] + 256 & 0xff) << 8) + ((fileData[readPos++] + 256 & 0xff) << 16) + ((fileData[readPos++] + 256 & 0xff) << 24);
    }

    /**
     * The tables become null here, so any later lookup or load needs a new instance first; the
     * load and unload lists are left as they were.
     */
    public void reset() {
        readPos = 0;
        dataLength = 0;
        fileData = null;
        images = null;
        names = null;
        imageKeys = null;
        refCounts = null;
    }

    /**
     * Queues a slot for decoding unless it is already queued; a slot still on the unload list is
     * only taken off it, since its image has not been freed yet.
     */
    private static void markForLoad(int bufferIndex) {
        if (unloadCount > 0) {
            boolean found = false;
            int i;
            for (i = unloadCount - 1; i >= 0; i--) {
                if (unloadList[i] == bufferIndex) {
                    found = true;
                    break;
                }
            }

            if (found) {
                // A pending unload is cancelled instead of queueing a load
                for (; i < unloadCount - 1; i++) {
                    unloadList[i] = unloadList[i + 1];
                }

                unloadCount--;
                return;
            }
        }

        for (int i = loadCount - 1; i >= 0; i--) {
            if (loadList[i] == bufferIndex) return;
        }

        // A full list is copied into one ten entries longer.
        if (loadCount == loadList.length) {
            int[] array = new int[loadCount + 10];
            System.arraycopy(loadList, 0, array, 0, loadCount);
            loadList = array;
            array = null;
        }
        loadList[loadCount++] = bufferIndex;
    }

    public static int getImageIndex(String filename) {
        return acquireImage(filename, -1);
    }

    /**
     * Scans slots in order, counting named ones, until it meets a slot with the same name and key
     * or has seen all loadedCount named slots, noting the first empty slot on the way. A match
     * gets one more holder; otherwise the name takes that empty slot, or the slot right after the
     * named ones, with count 1 and is queued. Example: loadedCount 2 and names a, null, b; asking
     * for c visits 0, 1 and 2, records slot 1 and fills it. Returns -1 only when no slot is free.
     */
    public static int acquireImage(String filename, int key) {
        int seen = 0;
        int bufferIndex = 0;
        int slot = -1;
        // Only the base name is stored and compared, so hero.png and hero.rsp with the same key
        // share one slot.
        int index = filename.indexOf(".");
        if (index > -1) {
            filename = filename.substring(0, index);
        }
        while (seen < loadedCount && (names[bufferIndex] == null || !filename.equals(names[bufferIndex]) || key != imageKeys[bufferIndex])) {
            if (names[bufferIndex] == null) {
                if (slot == -1) {
                    slot = bufferIndex;
                }
            } else {
                seen++;
            }
            bufferIndex++;
            if (bufferIndex == bufferSize) {
                break;
            }
        }

        // The scan ran off the end of the table without a match.
        if (bufferIndex == bufferSize) {
            if (slot != -1) {
                names[slot] = filename;
                imageKeys[slot] = key;
                refCounts[slot] = 1;
                loadedCount++;
                markForLoad(slot);
                return slot;
            }
            System.out.println("Error: Image buffer overflow.");
            return -1;
        }

        if (seen == loadedCount) {
            if (slot != -1) {
                names[slot] = filename;
                imageKeys[slot] = key;
                refCounts[slot] = 1;
                markForLoad(slot);
                loadedCount++;
                return slot;
            }
            // No empty slot was passed, so every step counted a named slot and seen equals the
            // first index past them.
            names[seen] = filename;
            imageKeys[seen] = key;
            refCounts[seen] = 1;
            markForLoad(seen);
            loadedCount++;
            return seen;
        }

        // A named slot at count zero is waiting on the unload list; markForLoad takes it off
        // rather than queueing a decode.
        if (refCounts[bufferIndex] == 0) {
            markForLoad(bufferIndex);
        }

        refCounts[bufferIndex]++;
        return bufferIndex;
    }

    /**
     * Mirror of markForLoad: a slot still waiting to be decoded is just dropped from the load
     * list, otherwise it is queued once for freeing.
     */
    private static void markForUnload(int bufferIndex) {
        if (loadCount > 0) {
            boolean found = false;
            int i;
            for (i = loadCount - 1; i >= 0; i--) {
                if (loadList[i] == bufferIndex) {
                    found = true;
                    break;
                }
            }

            if (found) {
                // A pending load is cancelled instead of queueing an unload
                for (; i < loadCount - 1; i++) {
                    loadList[i] = loadList[i + 1];
                }

                loadCount--;
                return;
            }
        }

        for (int i = unloadCount - 1; i >= 0; i--) {
            if (unloadList[i] == bufferIndex) return;
        }

        if (unloadCount == unloadList.length) {
            int[] array = new int[unloadCount + 10];
            System.arraycopy(unloadList, 0, array, 0, unloadCount);
            unloadList = array;
            array = null;
        }
        unloadList[unloadCount++] = bufferIndex;
    }

    public static void releaseImage(String imgName) {
        releaseImageIndex(imgName, -1);
    }

    /**
     * Uses the same scan as acquireImage; a miss only prints an error.
     */
    public static void releaseImageIndex(String imgName, int key) {
        int seen = 0;
        int index = 0;
        int i = imgName.indexOf(".");
        if (i > -1) {
            imgName = imgName.substring(0, i);
        }

        while (seen < loadedCount && (names[index] == null || !imgName.equals(names[index]) || key != imageKeys[index])) {
            if (names[index] != null) {
                seen++;
            }
            index++;
            if (index == bufferSize) {
                break;
            }
        }

        if (seen == loadedCount) {
            System.out.println(new StringBuffer().append("Error: ").append(imgName).append(".rsp not exist when deleteImage.").toString());
        } else {
            // Dropping to zero queues the slot; its name and image stay usable until flushUnload.
            refCounts[index]--;
            if (refCounts[index] <= 0) {
                markForUnload(index);
            }
        }
    }

    /**
     * Same as releaseImageIndex but by slot, ignoring out-of-range indexes.
     */
    public static void releaseIndex(int index) {
        if (index < 0 || index >= refCounts.length) return;
        refCounts[index] = (byte) (refCounts[index] - 1);
        if (refCounts[index] <= 0) {
            markForUnload(index);
        }
    }

    /**
     * Unloads are applied first, then every queued slot is decoded, last queued first, and the
     * list is emptied even for slots whose decode gave null.
     */
    public void loadPending() {
        flushUnload();
        for (int i = loadCount - 1; i >= 0; i--) {
            images[loadList[i]] = decodeImage(names[loadList[i]], imageKeys[loadList[i]]);
        }

        loadCount = 0;
    }

    /**
     * Decodes only the entry at position limit minus one and clears the list when that is the last
     * entry, so calling with 1, 2 and 3 on a three-entry list decodes all three; limit 0 applies
     * pending unloads instead.
     */
    public void loadPendingUpTo(int limit) {
        if (limit > loadCount || limit < 0) return;
        if (limit == 0) {
            flushUnload();
            return;
        }

        limit--;
        images[loadList[limit]] = decodeImage(names[loadList[limit]], imageKeys[loadList[limit]]);

        if (limit == loadCount - 1) {
            loadCount = 0;
        }
    }

    /**
     * position indexes the load list, not the slot table.
     */
    public String getName(int position) {
        return names[loadList[position]];
    }

    /**
     * Decodes one queued slot ahead of the rest and removes it from the load list; returns -1 and
     * leaves the list unchanged if the slot is not queued or its decode gives null.
     */
    public int loadImage(int index) {
        if (loadCount == 0) {
            System.out.println(new StringBuffer().append("Error: image ").append(names[index]).append(".rsp not found in load list.").toString());
            return -1;
        }

        int i;
        for (i = loadCount - 1; i >= 0 && loadList[i] != index; i--) {
            if (i == 0) {
                System.out.println(new StringBuffer().append("Error: image ").append(names[index]).append(".rsp not found in load list.").toString());
                return -1;
            }
        }

        images[index] = decodeImage(names[index], imageKeys[index]);
        if (images[index] == null) return -1;

        for (; i < loadCount - 1; i++) {
            loadList[i] = loadList[i + 1];
        }

        loadCount--;
        return index;
    }

    /**
     * Each queued slot is emptied and uncounted, so acquireImage can reuse it.
     */
    public static void flushUnload() {
        for (int i = unloadCount - 1; i >= 0; i--) {
            loadedCount--;
            images[unloadList[i]] = null;
            names[unloadList[i]] = null;
            refCounts[unloadList[i]] = 0;
        }

        unloadCount = 0;
    }

    /**
     * Returns null when the resource is missing or its header does not match.
     */
    private Image decodeImage(String imageName, int palIndex) {
        int index = imageName.indexOf(".");
        if (index > -1) {
            imageName = imageName.substring(0, index);
        }

        try {
            resourceStream = openStream(new StringBuffer().append(imageName).append(".rsp").toString());

            if (resourceStream == null) {
                System.out.println(new StringBuffer().append(imageName).append(".rsp not exist!").toString());
                return null;
            }

            // The first eight bytes hold the check value and then the payload length.
            fileData = new byte[8];
            // readFully reads on until every byte asked for is in, however the stream splits them.
            final DataInputStream in = new DataInputStream(resourceStream);
            in.readFully(fileData, 0, 8);
            readPos = 0;
            if (readInt() != RSP_MAGIC) {
                System.out.println("RSPacker version error.Please update your RSPacker.exe to version 1.20.");
                return null;
            }
            // fileData is sized for a 16-byte header plus the payload, and the payload lands at
            // offset 16, leaving room for the header written below.
            dataLength = 16 + readInt();
            fileData = null;
            fileData = new byte[dataLength];
            in.readFully(fileData, 16, dataLength - 16);
            readPos = 0;
        } catch (IOException e) {
            System.out.println(new StringBuffer().append("Resource() error:").append(e).toString());
        } finally {
            // The stream is closed on every path, a wrong header and a failed read included.
            try {
                if (resourceStream != null) resourceStream.close();
            } catch (IOException e) {}
        }

        // Undo the packer's byte scrambling and restore the PNG signature
        for (int i = 16; i < dataLength; i += 8) {
            // Only every eighth byte from offset 16 changes: a stored 0 becomes ~(0 - 170), which
            // is 169, kept as the byte -87.
            fileData[i] = (byte) ~(fileData[i] - 170);
        }

        for (int i = 0; i < 16; i++) {
            fileData[i] = pngHeader[i];
        }
        // A key of zero or more also names a palette file, base name, underscore and key;
        // getImageIndex passes -1 and skips this.
        if (palIndex >= 0) {
            patchPalette(new StringBuffer().append(imageName).append("_").append(palIndex).toString());
        }
        imageName = null;
        // A collection is requested before createImage allocates the decoded image.
        System.gc();
        return Image.createImage(fileData, 0, dataLength);
    }

    /**
     * Looks a slot up without changing counts, scanning from the last slot down; -1 when absent.
     */
    public static int findIndex(String imgName, int key) {
        int index = imgName.indexOf(".");
        if (index > -1) {
            imgName = imgName.substring(0, index);
        }

        for (int i = bufferSize - 1; i >= 0; i--) {
            if (names[i] != null && imgName.equals(names[i]) && key == imageKeys[i]) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Frees only the decoded Image; name, key and count stay, so ensureLoaded can decode it again.
     */
    public static void clearSlot(int bufferIndex) {
        if (bufferIndex < 0) return;
        images[bufferIndex] = null;
    }

    /**
     * Decodes on demand a slot that has a name but no image, as after clearSlot.
     */
    public void ensureLoaded(int bufferIndex) {
        if (bufferIndex < 0) return;
        if (images[bufferIndex] == null && names[bufferIndex] != null) {
            images[bufferIndex] = decodeImage(names[bufferIndex], imageKeys[bufferIndex]);
        }
    }

    // Replaces the PLTE chunk data with the contents of an external palette file
    private void patchPalette(String palName) {
        int pos = 0;
        for (int i = 0; i < dataLength; i++) {
            if (fileData[i] == 80 && fileData[i + 1] == 76 && fileData[i + 2] == 84 && fileData[i + 3] == 69) {
                pos = i;
                break;
            }
        }

        // pos stays 0 when no match is found, and the image keeps its own palette.
        if (pos == 0) return;
        // The four bytes before the type field hold the chunk's data length, big-endian; adding 4
        // also covers the CRC that follows the data in a PNG chunk, so a 48-byte palette means 52
        // bytes are read.
        int len = (((fileData[pos - 4] & 0xff) << 24) | ((fileData[pos - 3] & 0xff) << 16) | ((fileData[pos - 2] & 0xff) << 8) | (fileData[pos - 1] & 0xff)) + 4;
        byte[] palData = null;

        try {
            paletteStream = openStream(new StringBuffer().append("/pal/").append(palName).append(".pal").toString());

            // No palette file means the image keeps its own palette.
            if (paletteStream == null) return;
            palData = new byte[len];
            new DataInputStream(paletteStream).readFully(palData, 0, len);
        } catch (IOException e) {
            System.out.println(new StringBuffer().append("Resource() error:").append(e).toString());
            // A palette file that cannot be read whole leaves the image its own palette.
            return;
        } finally {
            try {
                if (paletteStream != null) paletteStream.close();
            } catch (IOException e) {}
        }

        for (int i = 0; i < len; i++) {
            // Writing starts after the type field, over the chunk data and its CRC.
            fileData[pos + 4 + i] = palData[i];
        }
    }

    /**
     * Synchronized wrapper over GameState.openResource; callers treat a null result as a missing
     * file.
     */
    private synchronized InputStream openStream(String name) {
        return GameState.openResource(this.getClass(), name);
    }
}
