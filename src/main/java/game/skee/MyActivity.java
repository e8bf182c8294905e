/*
 * Hosts a full-screen OpenGL game view under a bottom banner ad and connects Android events to
 * native code from the JNIMain library. onCreate builds the layout and starts the accelerometer
 * listener. It then copies a raw font resource to the app's data directory, calls
 * nativeInitActivity and sets up in-app billing. Sensor readings, lifecycle changes, the back key
 * and purchase results are forwarded to native methods. MyRenderer reaches public methods such as
 * ShowAd through the static mainActivity reference. A pending coin purchase is held in fields
 * between the buy request and the observer callback that reports its result.
 */
package game.skee;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Timer;

public class MyActivity extends Activity 
{
	/**
	 * Assigned near the end of onCreate, so it is null until then; MyRenderer reaches the activity
	 * only through this field.
	 */
	public static MyActivity mainActivity = null;

	private MySurfaceView mGLView; 
	
	private Object object;
	/**
	 * Latest accelerometer readings, overwritten on every sensor event; only x is passed on to
	 * native code.
	 */
	private float x;
    private float y; 
    private float z;  
    private SensorManager sensorMgr;
    private Sensor sensor;
    private SensorEventListener lsn;
    
	private Timer mTimer;
	private final int TIME = 500;
	
	private boolean bFlag = false;
	
    private Handler mHandler;

    boolean bShowAd = false;
    boolean bLastShowAd = false;
    
    /**
     * Created when the activity is constructed on the main thread, so runnables posted to it run
     * on the UI thread whichever thread calls ShowAd(boolean).
     */
    final Handler adsHandler = new Handler();
    
    
    boolean bRotateScreen = false;
	AdView adView;



	
	/**
	 * Runs once when the class is first initialized, so the library is loaded before any native
	 * method in this class can be called.
	 */
	static 
	{ 
		System.loadLibrary("JNIMain");

	}
	
	/**
	 * Registers the purchase observer each time the activity starts; onStop unregisters it, so
	 * billing callbacks reach it only while the activity is started.
	 */
	protected void onStart() {
		super.onStart();
		ResponseHandler.register(mDungeonsPurchaseObserver);
	}

	protected void onStop() {
		super.onStop();
		ResponseHandler.unregister(mDungeonsPurchaseObserver);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds the billing service, then frees the renderer's MediaPlayer and SoundPool;
        // neither can be used after this.
        mBillingService.unbind();
        mGLView.mRenderer.release();
    }
	
	protected void onCreate(Bundle savedInstanceState)
	{
		
	
		super.onCreate(savedInstanceState);
		
        // Window features must be requested before setContentView, which is called further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	  		 WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
		mGLView = new MySurfaceView(this); 
	

		/////////////////AdmobAd///////////////
		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		// In a RelativeLayout a child added later is drawn above earlier ones, which lets the
		// banner overlay the GL view.
		RelativeLayout adsLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);	
		// Pins the full-width banner to the bottom edge of the screen.
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		// An empty keyword array gives the ad request an empty keyword set.
		String keywords[] = { };
		AdRequest request = new AdRequest();
		request.setKeywords(new HashSet(Arrays.asList(keywords)));
		adView.loadAd(request);
		 	
		// The GL view is added first so it fills the layout and the banner sits on top of it.
		adsLayout.addView(mGLView);
		adsLayout.addView(adView, buttonParams);
		setContentView(adsLayout);
		/////////////////////////////////////
       
        adsHandler.post(unshowAdsRunnable);

	    object = new Object();      	    
		sensorMgr = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
	    sensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);        
	    lsn = new SensorEventListener() 
	    {  
	        public void onSensorChanged(SensorEvent e) 
	        {
	            // DATA_X, DATA_Y and DATA_Z index the event's values array at 0, 1 and 2.
	            x = e. values[SensorManager. DATA_X ];  
	            y = e. values[ SensorManager.DATA_Y];   
	            z = e. values[SensorManager. DATA_Z];
	      
	            // Only the sideways x axis reaches native code; y and z are kept in fields and not
	            // sent.
	            nativeSensorChange( x);  
	        }  
	        
	        public void onAccuracyChanged(Sensor s, int accuracy)   
	        {  
	         
	            
	        }  
	    };   
	    // Sensor updates are unregistered in onPause and registered again in onResume.
	    sensorMgr.registerListener(lsn, sensor, SensorManager.SENSOR_DELAY_GAME);  
        // Set before nativeInitActivity and the billing setup run, so mainActivity already points
        // at this activity during them.
        MyActivity.mainActivity=this;
        
        //将字体库文件拷贝到安装目录下
        copyFileFromRawToSdcard(this);
        
        nativeInitActivity();
        
        PromoteLoader.init();
        
        
        // Created on the main thread and handed to the purchase observer.
        mHandler = new Handler();
        mDungeonsPurchaseObserver = new DungeonsPurchaseObserver(mHandler);
        mBillingService = new BillingService();
        mBillingService.setContext(this);

        
        ResponseHandler.register(mDungeonsPurchaseObserver);
        // If the support check cannot be sent, only a message is printed; bBillSupport stays true
        // until onBillingSupported reports otherwise.
        if (!mBillingService.checkBillingSupported("inapp")) {
            System.out.println("==========OnBuyFailUI4");
        }
        
	} 

  
	/**
	 * Copies the raw resource cheri to a fixed file in the app's private data directory, replacing
	 * any existing file there. Returns false if opening or copying throws. Returns true otherwise,
	 * and the finally block closes both streams in either case, ignoring errors from close.
	 */
	public static boolean copyFileFromRawToSdcard(Context context)
	{
		InputStream in = null ;  
        FileOutputStream out = null ;   
        try 
        {
            in = context.getResources().openRawResource(R.raw.cheri);    
       
            {
                String fileName = "/data/data/game.skee/cheri.ttf"; 
                {
                	 out = new FileOutputStream(fileName);  
                   byte [] buff = new byte[1024];  
                   int read = 0 ;    
                   // read returns -1 at end of stream. Writing only the bytes just read keeps the
                   // last partial chunk clean, so a 2500-byte file is written as 1024 + 1024 +
                   // 452.
                   while ((read = in.read(buff)) != - 1 ) 
                 {    
                     out.write(buff, 0 , read);    
                 }  
                }
            }    
                     
          
       } catch (Exception e) 
       {  
           if (out != null ) {  
               try 
               {  
                   out.close();  
              } catch (IOException e2) 
              {  
             }  
         }  
        if (in != null ) {  
             try
             {  
                 in.close();  
            } catch (IOException e2) 
            {  
             }  
         }    
         return false ;    
     } finally
         {  
         if (out != null ) {  
             try 
             {  
                 out.close();  
            } catch (IOException e2) 
            {  
            }  
        }  
       if (in != null ) {  
            try 
            {  
                 in.close();  
            } catch (IOException e2) 
            {  
             }  
         }    
     }    
                 
    return true ;    
	}
	
	
	/**
	 * Native counterparts in JNIMain; the Java side only forwards values to them.
	 */
	private native void nativeSensorChange(float x) ; 
	private native void nativeInitActivity() ;	
	private native void nativeOnReturn() ;
	private native void nativeOnResume() ;
	private native void nativeOnBuySuccess(int itemID) ;
	private native void nativeOnBuyFailUI() ;
	
	/**
	 * Starts an in-app purchase for one of six coin packs. Index 0 to 5 selects the product ID;
	 * for example, index 2 requests glod_4.99, and when that purchase completes
	 * onPurchaseStateChange calls nativeOnBuySuccess(2).
	 */
	public void OnOpenBuyCoinsUi(int nBuyIndex)
	{
		
        // If billing was reported unsupported, native code is told at once that buying failed, and
        // no request is sent.
        if (!bBillSupport) {
            nativeOnBuyFailUI();
        	return;
        }

		// Out-of-range indexes return silently without any native callback.
		if(nBuyIndex <0 || nBuyIndex >= 6)
			return;

		// Stored before the request because the outcome arrives later, through
		// DungeonsPurchaseObserver.
		bPurchaseGold = true;
		nPurchaseItemID = nBuyIndex;
		if(nBuyIndex == 0)
		{
			strPurchaseItem = "glod_0.99";
			  mBillingService.requestPurchase(strPurchaseItem, "inapp", null);
			  
		}
		else if(nBuyIndex == 1)
		{
			strPurchaseItem = "glod_1.99";
			  mBillingService.requestPurchase(strPurchaseItem, "inapp", null);
		}
		else if(nBuyIndex == 2)
		{
			strPurchaseItem = "glod_4.99";
			  mBillingService.requestPurchase(strPurchaseItem, "inapp", null);
		}
		else if(nBuyIndex == 3)
		{
			strPurchaseItem = "glod_9.99";
			 mBillingService.requestPurchase(strPurchaseItem, "inapp", null);
		}
		else if(nBuyIndex == 4)
		{
			strPurchaseItem = "glod_19.99";
			 mBillingService.requestPurchase(strPurchaseItem, "inapp", null);
		}
		else if(nBuyIndex == 5)
		{
			strPurchaseItem = "glod_49.99";
			  mBillingService.requestPurchase(strPurchaseItem, "inapp", null);
		}
	
		
		
	}
	
	
	  protected void onPause() 
	  {
		  super.onPause();
		  // Pausing stops sensor updates, hides the GL view and lets native code pause; onResume
		  // reverses each step.
		  sensorMgr.unregisterListener(lsn);
		  mGLView.setVisibility(View.GONE); 
		  mGLView.onPauseForNative();
	  }

	  protected void onResume() 
	  {
		  super.onResume();
		  sensorMgr.registerListener(lsn, sensor, SensorManager.SENSOR_DELAY_GAME);
		  mGLView.setVisibility(View.VISIBLE); 
		   nativeOnResume();
	  }
	  
	  public void onReturn()
	  {
		  nativeOnReturn(); 
	  }
	  
	  public boolean onKeyDown(int keyCode, KeyEvent event)
	  {
	     	  
	      boolean ret;
	      switch (keyCode)
	      {
	         case KeyEvent.KEYCODE_BACK:
	        	// Only the first BACK event (repeat count 0) goes to native code and is consumed,
	        	// so the system does not finish the activity. Held-key repeats and all other keys
	        	// get the default handling.
	        	if(event.getRepeatCount() == 0)
	        	{
	        		onReturn(); 
	        		ret = true;
	        	}
	        	else
	        	{
	        		ret = super.onKeyDown(keyCode, event);
	        	}

	            break;
	            
	         
	         default:
	            ret = super.onKeyDown(keyCode, event);
	      }
	    
	      return ret;
	  }



    /**
     * Hides and disables the banner and raises the GL view above it. It then fades the banner from
     * opaque to transparent over 400 ms, and fillAfter keeps the end state.
     */
    private void HideAd()
    {
    	adView.setVisibility(View.GONE);
    	adView.setEnabled(false);
    	adView.setClickable(false);
       	mGLView.bringToFront();
    	
    	AlphaAnimation aa = new AlphaAnimation(1, 0); 
    	aa.setDuration(400); 
    	aa.setFillAfter(true); 
    	aa.setInterpolator(new AccelerateInterpolator()); 
    	adView.startAnimation(aa);
    	return;
    }

    /**
     * Mirrors HideAd: shows and enables the banner, raises it above the GL view and fades it in
     * from transparent over 400 ms.
     */
    private void ShowAd()
    {
    	adView.setVisibility(View.VISIBLE);
    	adView.setEnabled(true);
    	adView.setClickable(true);
    	adView.bringToFront();    
    	
    	AlphaAnimation aa = new AlphaAnimation(0, 1); 
    	aa.setDuration(400); 
    	aa.setFillAfter(true); 
    	aa.setInterpolator(new AccelerateInterpolator()); 
    	adView.startAnimation(aa);
    	return;
    }

    
    /**
     * Does no view work itself and only posts a runnable to adsHandler, so the banner changes run
     * on the UI thread.
     */
    public void ShowAd(boolean bShow)
    {
        if(bShow == true)
        {
        		adsHandler.post(showAdsRunnable);
        	}
        else
        {
        		adsHandler.post(unshowAdsRunnable);
        	}        
    	return;    	
    }

    /**
     * onCreate posts this once, so the banner starts hidden until ShowAd(true) is called.
     */
    final Runnable unshowAdsRunnable = new Runnable()
    {
        public void run() 
        { 
        	HideAd();
        }
    };
    
    final Runnable showAdsRunnable = new Runnable()
    {
        public void run() 
        { 
        	ShowAd();
        }
    }; 
    




   
    /* market 支付 begin*/
    
    private BillingService mBillingService;
    private DungeonsPurchaseObserver mDungeonsPurchaseObserver;

    
    /**
     * Pending coin purchase: flag, product ID and pack index. They are reset to false, an empty
     * string and -1 once the purchase succeeds, is canceled or fails.
     */
    private boolean bPurchaseGold = false;
    private String strPurchaseItem = "";
    private int nPurchaseItemID = -1;
    /**
     * Starts true, so purchases are attempted before the billing support check has answered.
     */
    boolean bBillSupport = true;
    
    /**
     * Turns billing callbacks into updates of the purchase fields and calls into native code.
     */
    private class DungeonsPurchaseObserver extends PurchaseObserver {
        public DungeonsPurchaseObserver(Handler handler) {
            super(MyActivity.this, handler);
        }

        @Override
        public void onBillingSupported(boolean supported, String type) {
            Log.i("PurchaseObserver", "supported: " + supported);
            
    		// A null or inapp type sets support from the flag; subscription and any other type
    		// both mark billing unsupported.
    		if (type == null || type.equals("inapp")) {
	            if (supported) 
	            {
	            	bBillSupport = true;
	            	System.out.println("==========bBillSupport = true");
                } else 
	            {
	            	bBillSupport = false;
	            	System.out.println("==========bBillSupport = false");
                }
		    	} 
    		else if (type.equals("subs")) {
        		bBillSupport = false;
            	System.out.println("==========UBSCRIPTION ");
        	} else {
        		bBillSupport = false;
            	System.out.println("==========NULL TYPE ");
        	}
        }

        @Override
        public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
                int quantity, long purchaseTime, String developerPayload) {
            Log.i("PurchaseObserver", "onPurchaseStateChange() itemId: " + itemId + " "
                    + purchaseState);

            // Acts only on PURCHASED and only while a coin purchase is pending. The stored index,
            // not itemId, goes to native code, and because the state is reset, a repeated
            // PURCHASED callback does nothing.
            if (purchaseState == Consts.PurchaseState.PURCHASED) {
            	Log.i("PurchaseObserver", "onPurchaseStateChange() PurchaseState.PURCHASED ");

            	if(bPurchaseGold == true)
			    {	
	            	nativeOnBuySuccess(nPurchaseItemID);
        			bPurchaseGold = false;	
        			strPurchaseItem = "";
        			nPurchaseItemID = -1;
			    }
            }
        }

        @Override
        public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
                Consts.ResponseCode responseCode) {
            Log.d("------------", request.mProductId + ": " + responseCode);
            // RESULT_OK here only means the request reached the server; success is reported later
            // through onPurchaseStateChange.
            if (responseCode == Consts.ResponseCode.RESULT_OK) {
                Log.i("-----------------", "purchase was successfully sent to server");
            } else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
                Log.i("PurchaseObserver", "user canceled purchase");
                
     			bPurchaseGold = false;	
     			strPurchaseItem = "";
     			nPurchaseItemID = -1;
     			
            	nativeOnBuyFailUI();
            	
            } else {
                Log.i("---------------", "purchase failed");
                bPurchaseGold = false;	
     			strPurchaseItem = "";
     			nPurchaseItemID = -1;
     			
            	nativeOnBuyFailUI();
            }
        }

        @Override
        public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
                Consts.ResponseCode responseCode) {
            if (responseCode == Consts.ResponseCode.RESULT_OK) {
                Log.d("PurchaseObserver", "completed RestoreTransactions request");
            
            } else {
                Log.d("PurchaseObserver", "RestoreTransactions error: " + responseCode);
            }
        }
    }
    
    /* market 支付 end*/

    /* 广告网络 begin*/
    public void InitOoOAd(String strIconName,String strImgName,String strPackageName)
    {
    	
    	// Passes the three strings unchanged to native code.
    	nativeInitAd(strIconName,strImgName,strPackageName);
    }

    private native void nativeInitAd(String strIconName,String strImgName,String strPackageName) ;
    /* 广告网络 end*/
    }
