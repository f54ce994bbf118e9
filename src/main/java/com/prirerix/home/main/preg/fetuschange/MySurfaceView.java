/*
 * Displays a 3D scene on an OpenGL ES 2.0 surface that redraws continuously. The user rotates the
 * scene by dragging and zooms it by pinching. Drag deltas are added straight to the renderer's
 * xAngle and yAngle fields. Pinch factors rescale the renderer's distance through its getter and
 * setter.
 */
package com.prirerix.home.main.preg.fetuschange;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.lanravo.threed.SceneRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MySurfaceView extends GLSurfaceView {

	private static final String TAG = "MySurfaceView";
	private SceneRenderer mRenderer;//场景渲染器    
    /**
     * Converts pixels dragged into degrees, so a 320-pixel drag turns the model 180 degrees, which
     * is 0.5625 degrees per pixel.
     */
    private final float TOUCH_SCALE_FACTOR = 180.0f/320;//角度缩放比例   
    /**
     * Updated after every touch event, including the initial press, so the first move is measured
     * from where the finger landed.
     */
    private float mPreviousX;//上次的触控位置X坐标   
    private float mPreviousY;//上次的触控位置Y坐标   
    private ScaleGestureDetector mScaleGestureDetector = null;
	public MySurfaceView(Context context) {
		super(context);
		setEGLContextClientVersion(2);
		mRenderer = new SceneRenderer(context,this);       //创建场景渲染器
		setRenderer(mRenderer);                				//设置渲染器   
		setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY); //设置渲染模式为主动渲染
		
		mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureListener());
	}
	/**
	 * Same setup as the one-argument constructor, except that url is handed to the renderer.
	 */
	public MySurfaceView(Context context, String url) {
		super(context);
		setEGLContextClientVersion(2);
		mRenderer = new SceneRenderer(context,this, url);       //创建场景渲染器
		setRenderer(mRenderer);                				//设置渲染器   
		setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY); //设置渲染模式为主动渲染
		
		mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureListener());
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		float y = e.getY();
        float x = e.getX();
        switch (e.getAction()) 
        {
        case MotionEvent.ACTION_MOVE:
        	// Horizontal motion rotates about the Y axis and vertical motion about the X axis; for
        	// example, moving 64 px to the right adds 36 degrees to yAngle.
        	float dy = y - mPreviousY;//计算触控笔Y位移   
        	float dx = x - mPreviousX;//计算触控笔X位移 
        	if(mRenderer != null){	
        		mRenderer.yAngle += dx * TOUCH_SCALE_FACTOR;//设置沿Y轴旋转角度    
        		mRenderer.xAngle += dy * TOUCH_SCALE_FACTOR;//设置沿X轴旋转角度
        	}
        requestRender();//重绘画面  
        break; 
        }
        mPreviousY = y;//记录触控笔位置  
        mPreviousX = x;//记录触控笔位置
        
        // Every event is also fed to the pinch detector, and the detector's result becomes the
        // return value in place of true.
        if(mScaleGestureDetector != null){
        	return mScaleGestureDetector.onTouchEvent(e);
        }
        
		return true;
	}
	
	public class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
        public static final String TAG = "ScaleGestureListener";
        @Override
        public boolean onScale(ScaleGestureDetector s) {
            float scale = s.getScaleFactor();

            // Non-finite factors are dropped so the distance never becomes NaN or infinite.
            if(Float.isNaN(scale) || Float.isInfinite(scale)){ 
            	return false;
            }
            
            if(mRenderer != null && scale != 0){
            	// Distance is divided by the factor, so spreading the fingers (factor above 1)
            	// shrinks it: a distance of 10 with a factor of 1.25 becomes 8.
            	mRenderer.setDistance(mRenderer.getDistance()/scale);
            }
            Log.e(TAG, "scaleFactor:" + scale);
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector s) {
            // Returning true lets the detector go on to deliver onScale calls for this gesture.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector s) {
        }
    }
	
	
	class TmpRenderer implements GLSurfaceView.Renderer
	{

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) 
		{
	        GLES20.glClearColor(0.0f, 1.0f, 0.0f, 1.0f); //设置绿色背景  

		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) 
		{
	        GLES20.glViewport(0, 0, width, height); //设置视窗大小及位置 

		}

		@Override
		public void onDrawFrame(GL10 gl)
		{
	        //清除颜色缓存与深度缓存   
	        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
		}
		
	}
	
}
