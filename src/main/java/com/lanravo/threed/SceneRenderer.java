// A plain stand-in for the 3D scene renderer (the fetus model viewer's engine), which is not rebuilt here: it keeps
// the view's turn angles and camera distance, and draws nothing but a clear colour.
package com.lanravo.threed;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SceneRenderer implements GLSurfaceView.Renderer {

    /** Turn of the model about the X and Y axes, in degrees. */
    public float xAngle;
    public float yAngle;

    private float distance = 10f;

    public SceneRenderer(Context context, GLSurfaceView view) {
        this(context, view, null);
    }

    /** url: the model to show; a stand-in loads no model. */
    public SceneRenderer(Context context, GLSurfaceView view, String url) {
    }

    /** Distance of the camera from the model. */
    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0.2f, 0.2f, 0.2f, 1.0f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
    }
}
