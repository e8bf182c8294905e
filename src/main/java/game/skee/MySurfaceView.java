/*
 * GL view that owns the renderer and forwards each touch down, move and up, with its coordinates,
 * to native code. Pause reaches native code through onPauseForNative.
 */
package game.skee;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

class MySurfaceView extends GLSurfaceView
{
	MyRenderer mRenderer;
	
	private boolean bSpeedUp = false;
	
	public MySurfaceView(Context context) 
	{
		super(context);
		mRenderer = new MyRenderer(context);
		setRenderer(mRenderer);
	}  
	
	public boolean onTouchEvent(final MotionEvent event) 
	{ 	

		// Multi-touch pointer actions match none of these branches and are ignored.
		if(event.getAction()==MotionEvent.ACTION_DOWN)
		{ 
			nativeOnTouchDown(event.getX(), event.getY()); 
			bSpeedUp = true;
		}
		else if(event.getAction()==MotionEvent.ACTION_UP)
		{
			bSpeedUp = false;
			nativeOnTouchUp(event.getX(), event.getY()); 
		}
		else if(event.getAction()==MotionEvent.ACTION_MOVE)
		{
			bSpeedUp = false;
			nativeOnTouchMove(event.getX(), event.getY()); 
		} 
		
		return true;
	}

	public void onPauseForNative()
	{
		nativeOnPause();
	}
	
	private native void nativeOnPause();
	private native void nativeOnTouchDown(float fx, float fy);
	private native void nativeOnTouchMove(float fx, float fy);
	private native void nativeOnTouchUp(float fx, float fy);

}
