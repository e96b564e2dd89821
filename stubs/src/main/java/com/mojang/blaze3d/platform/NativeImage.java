// Stand-in for Minecraft 1.21.1's NativeImage (com.mojang.blaze3d): a decoded image; the stand-in keeps only its size.
package com.mojang.blaze3d.platform;

import java.io.IOException;
import java.io.InputStream;

public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;

    public NativeImage(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Reads a PNG's size from its header; anything else is an IOException, as a bad image is. */
    public static NativeImage read(InputStream input) throws IOException {
        byte[] header = input.readNBytes(24);
        if (header.length < 24 || (header[0] & 0xFF) != 0x89 || header[1] != 'P' || header[2] != 'N' || header[3] != 'G') {
            throw new IOException("Bad PNG Signature");
        }
        int width = ((header[16] & 0xFF) << 24) | ((header[17] & 0xFF) << 16) | ((header[18] & 0xFF) << 8) | (header[19] & 0xFF);
        int height = ((header[20] & 0xFF) << 24) | ((header[21] & 0xFF) << 16) | ((header[22] & 0xFF) << 8) | (header[23] & 0xFF);
        return new NativeImage(width, height);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public void close() {
    }
}
