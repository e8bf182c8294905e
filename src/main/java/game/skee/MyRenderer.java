/*
 * Drives rendering by forwarding GLSurfaceView renderer callbacks to native init, resize and draw
 * functions, and supplies audio and platform services to the game. The constructor loads a looping
 * background track into a MediaPlayer and twelve effects into a SoundPool, indexed by the AD_
 * constants. playSound, stopSound and resumeSound share one rule: index or ID 0 means the
 * background music. Other methods open the home screen, the market or the MoreGames activity
 * through MyActivity.mainActivity.
 */
package game.skee;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class MyRenderer implements GLSurfaceView.Renderer
{
	private SoundPool mSoundPool;
	private MediaPlayer mediaPlayerBGMusic;

	static  boolean bFlag = false;
	
 	
	/**
	 * Indexes into nLoadId. 0 is the background music and has no SoundPool sample, and AD_MAX is
	 * the array length.
	 */
	public final int AD_MAINBACKGROUND = 0;
	public final int AD_COLLISIONGOLD = 1;
	public final int AD_COLLISION = 2;	
	public final int AD_COLLISIONITEM = 3;
	public final int AD_CLICK = 4;
	public final int AD_MOVE = 5;
	public final int AD_INCREMENTHP = 6;	
	
	public final int AD_DIE = 7;
	public final int AD_NUMBER = 8;	
	public final int AD_DIAL = 9;
	
	public final int AD_DIAL_BEGIN = 10;
	public final int AD_DIAL_SLOW = 11;
	public final int AD_GIRLCOLLISION = 12;
	
	public final int AD_MAX = 13;
	
	/**
	 * SoundPool sample IDs by effect index; slot 0 is never loaded and stays 0.
	 */
	public int[]  nLoadId = new int[AD_MAX];
	
	private native void nativeInit(boolean bSdCard,String strPkgPath); //native code 声明
	private native void nativeResize(int w, int h);
	private native void nativeRender();
	private Context context;

	
	private boolean bSdCard = false; 

	public MyRenderer(Context context)  
	{
		this.context = context;
		
		mediaPlayerBGMusic = MediaPlayer.create(context, R.raw.bg_music);
        mediaPlayerBGMusic.setLooping(true);
     
		// At most three effect streams play at once; beyond that, SoundPool stops a lower-priority
		// stream.
		mSoundPool = new SoundPool(3,AudioManager.STREAM_MUSIC, 0);
		nLoadId[AD_COLLISIONGOLD] = mSoundPool.load(context, R.raw.collisiongold, 1);
		nLoadId[AD_COLLISION] = mSoundPool.load(context, R.raw.playercollisioncar, 1);
		// The item collision reuses the car collision sample.
		nLoadId[AD_COLLISIONITEM] = mSoundPool.load(context, R.raw.playercollisioncar, 1);
		nLoadId[AD_CLICK] = mSoundPool.load(context, R.raw.click, 1);
		nLoadId[AD_MOVE] = mSoundPool.load(context, R.raw.move, 1);
      	nLoadId[AD_INCREMENTHP] = mSoundPool.load(context, R.raw.collisionhp, 1);
      	nLoadId[AD_DIE] = mSoundPool.load(context, R.raw.die, 1);
      	nLoadId[AD_NUMBER] = mSoundPool.load(context, R.raw.number, 1);
     	nLoadId[AD_DIAL] = mSoundPool.load(context, R.raw.dialroll, 1);
     	nLoadId[AD_DIAL_BEGIN] = mSoundPool.load(context, R.raw.dialrollspeedbegin, 1);
     	nLoadId[AD_DIAL_SLOW] = mSoundPool.load(context, R.raw.dialrollspeedend, 1);
     	nLoadId[AD_GIRLCOLLISION] = mSoundPool.load(context, R.raw.girlcollision, 1);

	}   
	
	
	/**
	 * For AD_MAINBACKGROUND it starts the music and returns 0. Otherwise it plays sample i with
	 * both channels set from the music stream's volume, loops forever when bloop is true (loop
	 * -1), and returns the SoundPool stream ID.
	 */
	public int playSound(int i,boolean bloop) 
	{

		int nStreamID = 0;
  		if(i == AD_MAINBACKGROUND)
		{ 	
			 mediaPlayerBGMusic.start(); 
		}
		else
		{	
			 AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
             float streamVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                
             int lloop = 0;
			 if(bloop == true)
				 lloop = -1;
				
 			 
 			 // Indexes 2 and up play at priority 0; index 1, gold collision, gets priority 1, so
 			 // it is kept over them when all three streams are busy.
 			 if(i >= 2)
 			 {
  			    nStreamID =mSoundPool.play(nLoadId[i], streamVolume, streamVolume,0, lloop, 1.0f);
  			 }
			else
			{
				   
			    nStreamID =mSoundPool.play(nLoadId[i], streamVolume, streamVolume,1, lloop, 1.0f);
 			}
				
		}
  		
		return nStreamID;
	}

       public void stopSound(int nStreamId) 
       {

          // ID 0 pauses the music rather than stopping it, so resumeSound(0) can start it again
          // from the same point; any other ID pauses that stream.
          if(nStreamId == 0)
          {
                mediaPlayerBGMusic.pause();
          }
          else
         {
                mSoundPool.pause(nStreamId);
        }
                return;
        }

       public void resumeSound(int nStreamId) 
      {
           if(nStreamId == 0)
            {
            mediaPlayerBGMusic.start();
             }
              else
               {
             mSoundPool.resume(nStreamId);
              }
            return;
       }
  

	public void release()
	{
		// Called from MyActivity.onDestroy; both players are unusable afterwards.
		mediaPlayerBGMusic.release();
		mSoundPool.release();
	}

	public void OnShowSelfAd(boolean bShow)
	{
	
		return;
	
	}

	
	public void OnExit()
	{


	
	    // Brings the home screen forward and then ends the process. FLAG_ACTIVITY_NEW_TASK is
	    // needed to start an activity from a Context.
	    Intent i = new Intent(Intent.ACTION_MAIN);  
        i.addCategory(Intent.CATEGORY_HOME);  
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        context.startActivity(i);  
        
		System.exit(0);
	}

	public void ShowAd(boolean bShow)
	{
		// Delegates to the activity, which posts the change to the UI thread, so this can be
		// called from the GL thread.
		MyActivity.mainActivity.ShowAd(bShow);

	
		return;
	}

	private void OnMoreGames()
	{
		Intent intent = new Intent(MyActivity.mainActivity, MoreGames.class);
		MyActivity.mainActivity.startActivity(intent);
	}

	private void OnRating()
	{
	

	       String  url = "market://details?id=" + context.getPackageName();  
	       Uri uri = Uri.parse(url);  
	       Intent it = new Intent(Intent.ACTION_VIEW, uri);  
	       it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
	       MyActivity.mainActivity.startActivity(it);  
	}

	private void OnGoToMarket(String strAddress)
	{
		System.out.printf("=====Market=======");
		// The address is parsed as given, with no checking.
		Uri uri = Uri.parse(strAddress);  
		Intent it = new Intent(Intent.ACTION_VIEW, uri);  
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		MyActivity.mainActivity.startActivity(it);
		

		
	}
	


	
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
	  // Runs on the GL thread each time the surface is created. It passes native init two values:
	  // whether external storage is mounted, and the APK path taken from sourceDir.
	  if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
	  {
		  bSdCard = true;	
	  }
	  else
	  {
		  bSdCard = false;	
	  }
	  
	  PackageManager packMgmr = context.getPackageManager();   
	    
	    String pkgName = "";
	    ApplicationInfo applicationInfo;
	        
	      try 
	      {
	        pkgName = context.getPackageName();
	        applicationInfo = packMgmr.getApplicationInfo(pkgName, 0);
	      } catch (PackageManager.NameNotFoundException e) 
	      {
	        e.printStackTrace();
	        // Without its own package info there is no path to pass, so startup fails hard.
	        throw new RuntimeException("Unable to locate assets, aborting...");
	      }
	   
	      String strFilePath = applicationInfo.sourceDir;
	

	  nativeInit(bSdCard,strFilePath);
	} 

	public void onSurfaceChanged(GL10 gl, int w, int h)
	{
	  //Resize内容 
	  nativeResize(w, h);
	} 

	public void onDrawFrame(GL10 gl) 
	{
	  //Render内容 
	  nativeRender();
	} 
	
	public  boolean onTouchEvent(MotionEvent event) 
	{
	  //Touch内容 
	  return (true);
	} 
	 
}
