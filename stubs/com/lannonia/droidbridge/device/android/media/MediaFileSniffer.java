// Replacement for the bridge on Android: reads a 3GPP/MP4 file's boxes for the video track's size.
package com.lannonia.droidbridge.device.android.media;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class MediaFileSniffer {
    public static class ThreeGPPFileInfo {
        public int mVideoWidth;
        public int mVideoHeight;
    }

    /** The size in the first track header ('tkhd') with a width, or null when there is none. */
    public static ThreeGPPFileInfo sniff3gppFile(InputStream stream) {
        DataInputStream in = new DataInputStream(stream);
        try {
            while (true) {
                long size = in.readInt() & 0xffffffffL;
                String type = new String(new byte[] { in.readByte(), in.readByte(), in.readByte(), in.readByte() }, "ISO-8859-1");
                long body = (size == 1) ? in.readLong() - 16 : size - 8;
                if (body < 0) {
                    return null;
                }
                if (type.equals("moov") || type.equals("trak")) {
                    continue; // read the boxes inside
                }
                if (type.equals("tkhd")) {
                    byte[] header = new byte[(int) body];
                    in.readFully(header);
                    // 16.16 fixed-point width and height close the header; version 1 has 64-bit times
                    int at = (header[0] == 1) ? 88 : 76;
                    ThreeGPPFileInfo info = new ThreeGPPFileInfo();
                    info.mVideoWidth = ByteBuffer.wrap(header).getInt(at) >> 16;
                    info.mVideoHeight = ByteBuffer.wrap(header).getInt(at + 4) >> 16;
                    if (info.mVideoWidth > 0) {
                        return info;
                    }
                    continue;
                }
                while (body > 0) {
                    long skipped = in.skip(body);
                    if (skipped <= 0) {
                        throw new EOFException();
                    }
                    body -= skipped;
                }
            }
        } catch (IOException e) {
            return null;
        }
    }
}
