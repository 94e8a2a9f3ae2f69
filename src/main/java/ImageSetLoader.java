/*
 * Builds named frame sequences from a packed image-set resource and finds the images those frames
 * draw from. Each loader adds itself to a static list, then reads its blob, keyed by the
 * upper-cased base file name plus "_IS", into a Hashtable of ImageSequence objects. Images come
 * from findImage, which searches the images every registered loader already holds before asking
 * Game.resources to load one. unload clears images and load refills them through that search,
 * while updateAll and resetAll pass update and reset to each sequence.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ImageSetLoader {

    private Hashtable sequences = new Hashtable();
    /**
     * Most recent image found while loading, with its file name; static, so a run of frames naming
     * the same file reuses one lookup across loaders.
     */
    private static Image lastImage = null;
    private static String lastName;
    /**
     * Every constructed loader in construction order; findImage searches them in this order and
     * takes the first match.
     */
    private static Vector loaders = new Vector();
    /**
     * Gains one character per frame from every loader whose flags have bit 0 set.
     */
    private static String textBuffer = "";
    /**
     * Header flags: bit 0 adds a character value after each frame, bit 2 adds a trailing section
     * of rectangle-only sequences.
     */
    private byte flags;

    public ImageSetLoader(String fileName, boolean isLocal, boolean preload) {
        // Registering before load lets findImage, called during a local load, also reuse images
        // this loader has already attached to earlier frames.
        loaders.addElement(this);
        load(fileName, isLocal);
        Game.refresh();
    }

    private void load(String fileName, boolean isLocal)
    {
        // For "/background.is" the base name is "background" and the blob key "BACKGROUND_IS"; the
        // name needs one leading character and a dot.
        String baseName = fileName.substring(1, fileName.indexOf("."));
        ResourceReader blob = Game.resources.get(baseName.toUpperCase() + "_IS");

        ByteArrayInputStream bais = new ByteArrayInputStream(blob.data, 0, blob.size);
        DataInputStream dis = new DataInputStream(bais);

        try
        {
            int i;
            dis.readShort(); // file version
            this.flags = dis.readByte();
            // subCount goes to each sequence's init; imgCount is the total number of frames over
            // all sequences, since the counter below is per frame.
            int subCount = dis.readShort(), imgCount = dis.readShort();

            // the entry counter advances once per frame read
            i = 0;
            while (i < imgCount)
            {
                int j, subImgCount = dis.readShort();
                String sequenceName = dis.readUTF();

                ImageSequence imageSeq = new ImageSequence();
                this.sequences.put(sequenceName, imageSeq);
                imageSeq.init(this.flags, subImgCount, subCount);
                for (j = 0; j < subImgCount; j ++)
                {
                    byte frameFlags = dis.readByte(), fileIndex = dis.readByte();
                    char cValue = 0xffff;
                    String imgName;
                    // Frame files get at least two digits: index 3 gives "background_03.png",
                    // index 12 gives "background_12.png".
                    if (fileIndex > 9) {
                        imgName = baseName + "_" + fileIndex + ".png";
                    } else {
                        imgName = baseName + "_0" + fileIndex + ".png";
                    }

                    imageSeq.addName(imgName);
                    if (imageSeq.frames != null) {

                        // frames maps frame j to its name slot; a name not found gives -1, which
                        // is stored after a printed stack trace.
                        imageSeq.frames[j] = (byte)(imageSeq.indexOf(imgName));
                        if (imageSeq.frames[j] == -1) {
                            try {
                                throw new Exception();

                            } catch (Exception error) {

                                error.printStackTrace();

                            }
                        }
                    }
                    short x = 0, y = 0, w = 0, h = 0;
                    short l, t, r, b;
                    // Frame flag bit 2 is the compact form: one-byte width and height, three
                    // shorts read and discarded, and x and y left at 0.
                    if ((frameFlags & 4) != 0) {
                        w = dis.readByte();
                        h = dis.readByte();
                        for (int k = 0; k < 3; k ++) {
                            dis.readShort();
                        }

                    } else {
                        x = dis.readShort();
                        y = dis.readShort();
                        w = dis.readShort();
                        h = dis.readShort();
                    }

                    l = t = r = b = 0;
                    if ((frameFlags & 1) != 0) {
                        l = dis.readShort();
                        t = dis.readShort();
                    }
                    if ((frameFlags & 2) != 0) {
                        r = dis.readShort();
                        b = dis.readShort();
                    }
                    if ((this.flags & 1) != 0) {
                        cValue = (char) dis.readShort();
                    }

                    // setFrame takes margins as left, right, top, bottom, unlike the left, top,
                    // right, bottom order they are read in.
                    imageSeq.setFrame(j, x, y, w, h, l, r, t, b);
                    if (isLocal) {
                        // A sequence without a frames array uses image slot 0 for every frame, and
                        // a slot that already has an image keeps it.
                        byte frame = (imageSeq.frames != null) ? imageSeq.frames[j] : (byte) 0;
                        if (imageSeq.images[frame] == null) {
                            imgName = (String)(imageSeq.names.elementAt(frame));
                            // consecutive frames of the same file share one image
                            if (null == lastImage || lastName.compareTo(imgName) != 0) {
                                // Clearing first means the cache no longer holds the old image
                                // while findImage searches for or loads the new one.
                                lastImage = null;
                                lastImage = findImage("/" + imgName);
                                lastName = imgName;
                            }
                            imageSeq.images[frame] = lastImage;
                        }
                    }
                    if ((this.flags & 1) != 0) {
                        // 65535 here means the stored short was -1; it is reported by a stack
                        // trace and still appended.
                        if (cValue == 65535) {
                            try {
                                throw new Exception();

                            } catch (Exception error) {

                                error.printStackTrace();

                            }
                        }
                        textBuffer += String.valueOf(cValue);
                    }
                    ++i;
                }
            }

            // These sequences carry no images: each gets init with flags 0 and count 1 and frames
            // with zero margins, and i is reused as the total rectangle count.
            if ((this.flags & 4) != 0) {
                i = dis.readShort();

                // the counter advances once per rectangle read
                int k = 0;
                while (k < i) {
                    int cnt = dis.readShort();
                    String sequenceName = dis.readUTF();

                    ImageSequence imageSeq = new ImageSequence();
                    this.sequences.put(sequenceName, imageSeq);
                    imageSeq.init((byte)0, cnt, 1);
                    for (int j = 0; j < cnt; j ++) {

                        short x = dis.readShort(), y = dis.readShort();
                        short w = dis.readShort(), h = dis.readShort();

                        imageSeq.setFrame(j, x, y, w, h, (short)0, (short)0, (short)0, (short)0);

                        k ++;
                    }
                }
            }
        } catch (Exception error)
        {
            // a broken set keeps whatever was read before the failure
        }
    }

    /**
     * Names carry a leading slash, as "/background_03.png", because findLoadedImage compares
     * against "/" plus the stored name. Without a match, "BACKGROUND_03" is loaded through
     * Game.resources; any exception is printed and null returned. The image is not kept here, so
     * callers store it in their sequences.
     */
    public static Image findImage(String name)
    {
        Image img = null;

        for (int i = 0; i < loaders.size(); i++) {

            img = ((ImageSetLoader) loaders.elementAt(i)).findLoadedImage(name);
            if (img != null) {
                break;
            }
        }

        if (img != null) {
            return img;
        }

        Game.refresh();
        try {
            String baseName = name.substring(1, name.indexOf("."));
            img = Game.resources.loadImage(baseName.toUpperCase());

        } catch (Exception ex) {

            ex.printStackTrace();

        }
        return img;
    }

    /**
     * Gives every sequence the images it still lacks, through findImage, so a file that any set
     * holds already is shared.
     */
    public final void load()
    {
        Enumeration e = this.sequences.elements();
        while (e.hasMoreElements()) {
            ImageSequence imageSeq = (ImageSequence) e.nextElement();
            for (int ii = 0; ii < imageSeq.names.size(); ii ++) {
                if (imageSeq.images[ii] == null) {
                    imageSeq.images[ii] = findImage("/" + (String) imageSeq.names.elementAt(ii));
                }
            }
        }
    }

    /**
     * Drops every sequence's images; the frames stay, and load brings the images back.
     */
    public final void unload()
    {
        Enumeration e = this.sequences.elements();
        while (e.hasMoreElements()) {
            ImageSequence imageSeq = (ImageSequence) e.nextElement();
            for (int ii = 0; ii < imageSeq.images.length; ii ++) {
                imageSeq.images[ii] = null;
            }
        }
    }

    /**
     * Returns null for a name no sequence was stored under, as Hashtable.get does.
     */
    public final ImageSequence getSequence(String name)
    {
        return (ImageSequence) this.sequences.get(name);
    }

    /**
     * Calls update on every sequence in the Hashtable's enumeration order, which does not follow
     * insertion order.
     */
    public final void updateAll()
    {
        if (null == this.sequences) {
            try {
                throw new Exception();

            } catch (Exception error) {

                error.printStackTrace();

            }
        }
        Enumeration e = this.sequences.elements();
        if (null == e) {
            try {
                throw new Exception();

            } catch (Exception error) {

                error.printStackTrace();
            }
        }
        while (e.hasMoreElements())
        {
            ImageSequence imageSeq = (ImageSequence) e.nextElement();
            if (null == imageSeq) {
                try {
                    throw new Exception();

                } catch (Exception error) {

                    error.printStackTrace();

                }
            }
            imageSeq.update();
        }
    }

    /**
     * Calls reset on every sequence, in the same enumeration order as updateAll.
     */
    public final void resetAll()
    {
        if (null == this.sequences) {
            try {
                throw new Exception();

            } catch (Exception error) {

                error.printStackTrace();

            }
        }
        Enumeration e = this.sequences.elements();
        if (null == e) {
            try {
                throw new Exception();

            } catch (Exception error) {

                error.printStackTrace();
            }
        }
        while (e.hasMoreElements()) {
            ImageSequence imageSeq = (ImageSequence) e.nextElement();
            if (null == imageSeq) {
                try {
                    throw new Exception();

                } catch (Exception error) {

                    error.printStackTrace();

                }
            }
            imageSeq.reset();
        }
    }

    /**
     * Returns the first attached image whose name slot, with a slash prepended, equals name; empty
     * slots are skipped, so an unloaded set never matches.
     */
    private Image findLoadedImage(String name)
    {
        if (null == this.sequences) {
            try {
                throw new Exception();

            } catch (Exception error) {

                error.printStackTrace();

            }
        }
        Enumeration e = this.sequences.elements();
        if (null == e) {
            try {
                throw new Exception();

            } catch (Exception error) {

                error.printStackTrace();
            }
        }
        while (e.hasMoreElements())
        {
            ImageSequence imageSeq = (ImageSequence) e.nextElement();
            if (null == imageSeq) {
                try {
                    throw new Exception();

                } catch (Exception error) {

                    error.printStackTrace();

                }
            }
            if (imageSeq.images == null) {
                try {
                    throw new Exception();

                } catch (Exception error) {

                    error.printStackTrace();

                }
            }
            for (int ii = 0; ii < imageSeq.names.size(); ii ++) {
                String curName = (String) imageSeq.names.elementAt(ii);
                if (imageSeq.images[ii] != null && name.equals( "/" + curName) ) {
                    return imageSeq.images[ii];
                }
            }
        }
    return null;
    }
}
