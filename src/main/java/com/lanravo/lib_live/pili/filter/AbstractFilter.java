/*
 * Declares the GL program steps a filter subclass implements: create and use a program, bind a
 * texture and shader values, draw arrays, then unbind and disuse. No call order is enforced here.
 */
package com.lanravo.lib_live.pili.filter;

import android.content.Context;

import java.nio.FloatBuffer;

public abstract class AbstractFilter {
    protected abstract int createProgram(Context context);

    protected abstract void bindTexture(int textureIndex);

    protected abstract void unbindTexture();

    protected abstract void useProgram();

    protected abstract void disuseProgram();

    protected abstract void getGLSLValues();

    protected abstract void bindGLSLValues(float[] mvpMatrix, FloatBuffer vertexBuffer,
                 int coordsPerVertex, int vertexStride, FloatBuffer texBuffer, int texStride);

    protected abstract void unbindGLSLValues();

    protected abstract void drawArrays(int drawMode, int count);
}
