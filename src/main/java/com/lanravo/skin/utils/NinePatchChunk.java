package com.lanravo.skin.utils;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The padding of a compiled nine-patch chunk (Bitmap.getNinePatchChunk()), which
 * NinePatchDrawable needs beside the chunk itself.
 */
public class NinePatchChunk {
    public final Rect mPaddings = new Rect();

    /** Null when the data is no nine-patch chunk. */
    public static NinePatchChunk deserialize(byte[] data) {
        if (data == null || data.length < 32 || data[0] == 0) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
        NinePatchChunk chunk = new NinePatchChunk();
        // wasDeserialized, numXDivs, numYDivs, numColors, then the x/y div offsets
        buffer.position(12);
        chunk.mPaddings.left = buffer.getInt();
        chunk.mPaddings.right = buffer.getInt();
        chunk.mPaddings.top = buffer.getInt();
        chunk.mPaddings.bottom = buffer.getInt();
        return chunk;
    }
}
