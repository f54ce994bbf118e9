/*
 * A contract for a texture filter that draws from an input texture into an output one. The texture
 * size is set through setTextureSize, and releaseProgram frees the program.
 */
package com.lanravo.lib_live.pili.filter;

import java.nio.FloatBuffer;

public interface IFilter {
    void onDraw(final float[] mvpMatrix, final FloatBuffer vertexBuffer, final int coordsPerVertex,
        final int vertexStride, final int texMatrixOffset, final int texCoordStride, final FloatBuffer texBuffer,
        final int texIn, final int texOut);

    void setTextureSize(int width, int height);

    void releaseProgram();

    int getTextureTarget();
}
