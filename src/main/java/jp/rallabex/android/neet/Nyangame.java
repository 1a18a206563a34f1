package jp.rallabex.android.neet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.kayac.lobi.ranking.sdk.activity.RankingActivity;

import jp.co.imobile.android.AdIconView;
import jp.co.imobile.android.AdIconViewParams;
import jp.co.imobile.android.AdRequestResult;
import jp.co.imobile.android.AdView;
import jp.co.imobile.android.AdViewRequestListener;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Activity that hosts the Cocos2d-x game view and exposes static entry points for native code to
 * show or hide ad banners, open a WebView, query network state and reach the ranking screen; most
 * static helpers reach the live instance through mContext, so they work only after onCreate has
 * run.
 */
public class Nyangame extends Cocos2dxActivity {
	
	/**
	 * Set only at the end of onCreate, so getInstance returns null before then; the ad listeners
	 * and the Runnables in adIconHidden and its siblings reach the views through this reference.
	 */
	public static Nyangame sNyangameCpp = null;
	public static Cocos2dxActivity me = null;
	
	public static Context context2 = null;
	
	public static Activity actInstance;

	private LinearLayout m_webLayout;
	private WebView m_webView;
	
	/**
	 * Holds the activity itself, not the application context, because the static helpers cast it
	 * to Nyangame to reach instance methods and the window manager.
	 */
	private static Context mContext;
	
	//for net
    public static ConnectivityManager cm = null;
    /**
     * Written in onCreate and again by each isNetConneted call: 1 only when the active network
     * reports connected, otherwise 0.
     */
    public static int isAdConnected = 0;
	
    public static int isgoogleplay       = 0;
    
    public static int isgoogleplaysignin = 0;
    
    public static int LeaderBoardFlg     = 0;
    
    /**
     * Reset to 0 in onCreate, set by the banner listener's callbacks, and read back through
     * isAdResponse.
     */
    public static int isAdRes            = 0;    //ad response  0:failed,  1:ok 

    /**
     * Also acts as a first-success marker: onCompleted hides the icon only while this is still 0,
     * then sets it to 1.
     */
    public static int isAdIconRes        = 0;    //ad icon response 0:failed,  1:ok 
	
	static {
		System.loadLibrary("cocos2dcpp");
	}
	
	//for iMobile
	public AdView ad;
	//for iMobile
	public AdIconView adIcon;

	//for iMobile
	public SmfApplication act2;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        // The Activity is created.
        
        // ** Crashlytics started **
        Crashlytics.start(this);
    
		actInstance = this;
		
		mContext = this;
		
		m_webLayout = new LinearLayout(this);
		
		actInstance.addContentView(m_webLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// Starts false so a close request arriving before any page has loaded does not remove the
		// WebView.
		timeoutflg = false;
		 
		//初期化処理  
		isgoogleplay = 0 ;
		isgoogleplaysignin = 0;
		LeaderBoardFlg = 0 ;    
		isAdRes = 0;
		isAdIconRes = 0 ;
		isAdConnected = 0;

        activity = this;
        context2 = this.getApplicationContext();
        // Application context kept for isRectangleTabletDevice, which reads screen configuration
        // without needing the activity.
        sContext = this.getApplicationContext();
		
       int mediaId = 80721;
       int spotId = 168544;
       int spotIconId = 168546;
       
       if ( isTabletDevice() == 1)
       {
           mediaId = 80718;
           spotId = 168539;        	   
       }
       
       //for iMobile		
		
		RelativeLayout mainView = new RelativeLayout(this);
		LinearLayout imobileView = new LinearLayout(this);
		ad = AdView.create(this, mediaId, spotId);

		// dipサイズをpxへ変換

		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
		// 設定したいdipを設定
		int dip = 50;

		if ( isTabletDevice() == 1)
		{
			dip = 90;
		}

		// Converts dp to pixels with rounding, e.g. 50 dp at density 2.0 gives 100.5, stored as
		// 100; 90 dp at density 1.5 gives 135.5, stored as 135.
		int pixel = (int) (dip * metrics.density + 0.5f);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
				pixel);
		
		// Pins the banner strip to the bottom of mainView, centred horizontally; the icon strip
		// below uses the same pixel height but aligns to the top.
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		imobileView.setGravity(Gravity.CENTER_HORIZONTAL);
		imobileView.setLayoutParams(params);
		imobileView.addView(ad, params);
		mainView.addView(imobileView);

		//for imobile icon
		
		LinearLayout imobileIconView = new LinearLayout(this);		
		// id is set
		imobileIconView.setId(2);
				
        // Instantiate AdIconViewParams  
        AdIconViewParams paramsIcon = new AdIconViewParams(this); 
        // AdIconView_LayoutWidth is set 
        paramsIcon.setAdIconViewLayoutWidth(320);  
        // iconSize is set
        paramsIcon.setIconSize(57);
        // iconGravity is set
        paramsIcon.setIconGravity("Gravity.CENTER");                         
        // iconMarginTop is set
        paramsIcon.setIconMarginTop(5);
        // iconSpaceMargin is set
        paramsIcon.setIconSpaceMargin(5);
        // iconJustify is set
        paramsIcon.setIconJustify(false);
        // Create AdIconView object 
        adIcon = AdIconView.create(this, mediaId, spotIconId, 4, paramsIcon);     
	
        RelativeLayout.LayoutParams lpIcon = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, pixel);
		
		lpIcon.addRule(RelativeLayout.ALIGN_PARENT_TOP, 2);
		imobileIconView.setGravity(Gravity.CENTER_HORIZONTAL);

		imobileIconView.setLayoutParams(lpIcon);
		imobileIconView.addView(adIcon, lpIcon);
 
		mainView.addView(imobileIconView);
		// The second layer added to the content view, so it draws above both the GL surface and
		// m_webLayout.
		addContentView(mainView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
        // iMobile ad start
		
	    adIcon.start();
	    
		ad.start();
		
		me = this;
		sNyangameCpp = this;
				
		// check the internet connect
		cm = (ConnectivityManager)this.getSystemService(Activity.CONNECTIVITY_SERVICE);
	    // Seeds isAdConnected once at startup; isNetConneted repeats the same check on demand
	    // using the ConnectivityManager stored in cm.
	    NetworkInfo nInfo = cm.getActiveNetworkInfo();
	    
	    isAdConnected = 0;
	    if (nInfo == null) {
	    	isAdConnected = 0;
	    } else if (nInfo.isConnected()) {
	    	isAdConnected = 1;
	    } else {
	    	isAdConnected = 0;
	    }
	      
		// set AdView Listener	      
		ad.setOnRequestListener(new AdViewRequestListener() {

			@Override
			public void onFailed(AdRequestResult result, AdView sender) {
				isAdRes = 0 ;
				Log.v("NEET Activity", "??????????\ufffd\u64fe\ufffd\ufffd\ufffds??");
			}

			@Override
			public void onCompleted(AdRequestResult result, AdView sender) {
				isAdRes = 1 ;
				
				Log.v("NEET Activity", "??????????\ufffd\u64fe??\ufffd\ufffd??????????????????");

			}
		});
	      
		// set AdIconView Listener	      	      
		adIcon.setOnRequestListener(new AdViewRequestListener() {

			@Override
			public void onFailed(AdRequestResult result, AdView sender) {
				isAdIconRes = 0;
				
	            // Hides the icon strip whenever an icon request fails; only imobileAdIconReDisp or
	            // imobileAdIconReStart makes it visible again.
	            sNyangameCpp.adIconHidden();
				
				System.out.println("NEET icon ad @@@ icon ad \ufffd\u64fe\ufffd\ufffd\ufffds");
				Log.v("NEET icon ad ", "@@@ icon ad \ufffd\u64fe\ufffd\ufffd\ufffds");
			}

			@Override
			public void onCompleted(AdRequestResult result, AdView sender) {
				// True on the first success after onCreate or after a failure, so that success
				// also hides the icon; later successes leave its visibility alone.
				if ( isAdIconRes == 0 )
				{
					
					System.out.println("NEET icon ad @@@ icon ad \ufffd\u64fe\ufffd\ufffd\ufffd\ufffd");
					Log.v("NEET icon ad", "@@@ icon ad \ufffd\u64fe\ufffd\ufffd\ufffd\ufffd");
					sNyangameCpp.adIconHidden();
					
				}

				isAdIconRes = 1;

			}
		});
		
		// Created last in onCreate on the UI thread; the show and hide methods post to it, so they
		// need onCreate to have finished before they run.
		mHandler = new Handler();

	}

	/**
	 * Posts the change so callers on the game thread never touch views directly. On API 8 and
	 * older the icon is made INVISIBLE and keeps its space; newer versions use GONE and drop it
	 * from the layout.
	 */
	public void adIconHidden()
	{
		mHandler.post(	new Runnable() {

			public void run() {
				
                if ( Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO){
                    sNyangameCpp.adIcon.setVisibility(View.INVISIBLE);
                }else{
                    sNyangameCpp.adIcon.setVisibility(View.GONE);
                }

			}
		}
		);	
	}

	public void adIconReDisp()
	{
		mHandler.post(	new Runnable() {

			public void run() {
				
                sNyangameCpp.adIcon.setVisibility(View.VISIBLE);

			}
		}
		);	
	}
	

	/**
	 * Same pattern as adIconHidden, applied to the bottom banner.
	 */
	public void adHidden()
	{
		mHandler.post(	new Runnable() {

			public void run() {
				
                if ( Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO){
                    sNyangameCpp.ad.setVisibility(View.INVISIBLE);
                }else{
                    sNyangameCpp.ad.setVisibility(View.GONE);
                }

			}
		}
		);	
	}


	public void adReDisp()
	{
		mHandler.post(	new Runnable() {

			public void run() {
				
                sNyangameCpp.ad.setVisibility(View.VISIBLE);

			}
		}
		);	
	}


	public Handler mHandler;



	    public static synchronized Context getAppContext() {
	        return Nyangame.context2;
	    }


	private static Activity activity;
	
    public static void setCurrentActivity(Activity currentActivity){
        activity = currentActivity;
    }
    
    /**
     * Returns the activity stored in onCreate unless setCurrentActivity has replaced it since.
     */
    public static Activity currentActivity(){
        return activity;
    }

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		// The EGL config asks for RGB 5-6-5 with no alpha and a 16-bit depth buffer, alongside the
		// 8-bit stencil.
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Nyangame should create stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		
		return glSurfaceView;
	}

	// Get instance
	public static Nyangame getInstance() {
		return sNyangameCpp;
	}
	
	public void funcAd(){
		
		if ( isTabletDevice()== 1 )
		{
			
		}
		
	}
	

	public static int isTabletDevice(){
		
        return getTablet();
		
	}

   public static int isRectangleTabletDevice(){

        // XLARGE screen layout alone does not decide the result; the density must also be one of
        // the listed buckets, otherwise 0 is returned.
        Boolean isTablet = (sContext.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_XLARGE;

        if (isTablet)
        {
            DisplayMetrics metrics = sContext.getResources().getDisplayMetrics();
            if (metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT
                    || metrics.densityDpi == DisplayMetrics.DENSITY_HIGH
                    || metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM
                    || metrics.densityDpi == DisplayMetrics.DENSITY_TV
                    || metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH ) {
                return 1;
            }
        }
        
        return 0;

    }

	// screen diagonal over 6 inches counts as a tablet
	public static int getTablet() {

		DisplayMetrics metrics = new DisplayMetrics();
		((Nyangame) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
        int widthPx = metrics.widthPixels;
        int heightPx = metrics.heightPixels;
        float xdpi = metrics.xdpi;
        float ydpi = metrics.ydpi;
        // Converts pixels to physical inches per axis, e.g. 1080x1920 at 480 dpi gives 2.25 by 4
        // inches, a 4.59-inch diagonal and 0; 1600x2560 at 320 dpi gives 5 by 8 inches, about
        // 9.43, and 1.
        float widthIn = widthPx / xdpi;
        float heightIn = heightPx / ydpi;
        double in = Math.sqrt(widthIn * widthIn + heightIn * heightIn);
        

        Log.d("inch",String.valueOf(in));            
		
        int p = 0;
        
		if (6.0 < in ){
            p = 1;
            Log.d("display"," @@@ tablet" );
        }
        else
        {
            p = 0;
            Log.d("display"," @@@ smartphone");
        }
		
		return p;
		
	}

	public static int getDensity() {
		
		float tmpDensity = getContext().getResources().getDisplayMetrics().density;
        // Rounds 140 px down to a whole dp count and back to pixels: density 2.0 gives 70 dp and
        // 140 px; density 3.0 gives 47 dp and 141 px.
        int dp = (int) (140.0F/tmpDensity + 0.5f);
        int px = (int) (dp * tmpDensity + 0.5f);
        return px;
	    
	}

	public static Object getJavaActivity() {
		return actInstance;
	}
	
	public void displayWebView(int x,int y,int width,int height) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_webView = new WebView(actInstance);

				m_webLayout.addView(m_webView);

				WindowManager wm = (WindowManager) Nyangame.this.getSystemService(Context.WINDOW_SERVICE);
				Display disp = wm.getDefaultDisplay();
				
				// The smaller of the two ratios against an 810x1438 reference keeps the scale
				// within both screen dimensions.
				float pwidth = disp.getWidth() / 810.0f;	// WebView幅の倍率
				float pheight = disp.getHeight() / 1438.0f;	// WebView高さの倍率
				
				float saisyo;
				
				// 縦横の倍率のうち小さい方を使う
				if ( pwidth < pheight ) saisyo = pwidth;
				else saisyo = pheight ;
				
				int webW = (int)(width * saisyo);
				
				if ((width + webW) > disp.getWidth()){
					webW = 0;	// 中央揃えしないとき
				}
				
				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) m_webView.getLayoutParams();
				
				// 中央揃えするとき
				if ( disp.getWidth() < (width + webW)){
					param.leftMargin = 0;
				}
				else{
					param.leftMargin = (disp.getWidth() - (width + webW)) / 2;
				}
				
				// dipからpxに変換
				float tmpDensity = getContext().getResources().getDisplayMetrics().density;
				
				int tmpWPx = (int) (width * tmpDensity);
				int tmpHPx = (int) (height * tmpDensity);

				param.leftMargin = (disp.getWidth() - tmpWPx) / 2;
				param.topMargin = (disp.getHeight() - tmpHPx) / 2;
				
				param.width = tmpWPx;
				param.height = tmpHPx;
				m_webView .setVerticalScrollbarOverlay(true);
				m_webView.setLayoutParams(param);
				
				// 背景を透明にする
				m_webView.setBackgroundColor(Color.TRANSPARENT);
				m_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); 		//リソースのキャッシュ設定
				m_webView.getSettings().setAppCacheEnabled(false); 						//AppCacheは使わない
				m_webView.getSettings().setUseWideViewPort(true);
				m_webView.getSettings().setLoadWithOverviewMode(true);
				
				m_webView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(
					WebView view, String request_string) {
						
						boolean bFlg = true;
						if(!request_string.startsWith("app://")) {
							m_webView.stopLoading();
							
							// システムブラウザを使用する
							Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(request_string));
							startActivity(i);
						}else{
							if(request_string.equals("app://closeWebView")) {
								System.out.println("***** CLOSEWEBVIEW Click!! ");
								// Set before methodCloseWebView so its removal condition can pass
								// even while a page is still loading.
								timeoutflg = true;
                                // ボタンタップ効果音
                                Nyangame.this.nativePushSE(1);
								methodCloseWebView();
							}							
							else
							{
								bFlg = false;
							}
						}
						return bFlg;
					}
					
					@Override
					public void onPageStarted(WebView view, String url,
							Bitmap favicon) {

						// Each page start adds one to the count and arms a 10-second close. If
						// onPageFinished has brought the count to zero and cleared timeoutflg
						// before then, the timer's methodCloseWebView call leaves the view in
						// place. A view already closed is left alone.
						webViewLoadingCount++;
						timeoutflg = true;
						Handler handler = new Handler();
						// 10 sec
						handler.postDelayed(new Runnable() {
							public void run() {
								if (view.getParent() != null)
									methodCloseWebView();
							}

						}, 10000);

					}
					
					@Override
					public void onPageFinished(WebView view, String url) {
						webViewLoadingCount--;

						if (webViewLoadingCount <= 0)
							timeoutflg = false;
					}
					
					@Override
					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {
						// After an error the count is decremented here and again in
						// methodCloseWebView, e.g. one started page goes 1 to 0 to -1, so the view
						// is removed.
						webViewLoadingCount--;

						timeoutflg = true;
						methodCloseWebView();
					}
					
				});

			}
		});
	}
	
	// ***********************************************************************

	public native boolean nativeCloseWebView(int aFlg);
	
	// Get high-score
	public native int nativeGetHiScore(int aValue);
	
	// Get player's highest stage
	public native int nativeGetHiStage(int aValue);
    
    // play SE
    public native boolean nativePushSE(int id);

    private static Context sContext = null;
	
	/**
	 * Loading counter and close flag shared by the page callbacks and methodCloseWebView; removal
	 * needs the count at zero or below and the flag set.
	 */
	public int webViewLoadingCount;
	public boolean timeoutflg;
	
	/**
	 * Queued with runOnUiThread like displayWebView, so calling it after displayWebView runs after
	 * the WebView exists; JavaScript is enabled only here, just before loading.
	 */
	public void updateURL(final String url) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				m_webView.getSettings().setJavaScriptEnabled(true);
				m_webView .setVerticalScrollbarOverlay(true);
			    m_webView.getSettings().setUseWideViewPort(true);
			    m_webView.getSettings().setLoadWithOverviewMode(true);

				m_webView.loadUrl(url);
				
			}
		});
	}
	
	/**
	 * Removes and destroys the WebView without decrementing the counter or calling
	 * nativeCloseWebView, unlike methodCloseWebView.
	 */
	public void removeWebView() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_webLayout.removeView(m_webView);
				m_webView.destroy();
			}
		});
	}
	
	// Get high-score
	public void methodGetHiScore(){
		// Get your high-score
		nativeGetHiScore(1);
	}
	
	// Get player's highest stage
	public void methodGetHiStage(){
		// Get your highest stage
		nativeGetHiStage(1);
	}
	
	public void methodCloseWebView(){

		webViewLoadingCount--;

		// E.g. a tapped close after one started page takes the count from 1 to 0 with the flag
		// true, so the view is removed, destroyed and native code is told through
		// nativeCloseWebView(1).
		if (webViewLoadingCount <= 0 && timeoutflg == true) {
			m_webLayout.removeView(m_webView);
			m_webView.destroy();
			nativeCloseWebView(1);
		}
		
	}
    
    public static void setAccountLobi(final String nickname) {
    	RankingActivity.setNickname(nickname);
    }

    // ****************************************************************
    public static void updateHiScoreLeaderboardLobi(final int hiscore) {
    	RankingActivity.sendScore(hiscore);
    }


    // ****************************************************************
    public static void showLeaderboardsLobi() {
    	((Nyangame) mContext).showLobi();
    }
    /**
     * Opens the ranking screen on its first page via the EXTRA_PAGE extra of 0.
     */
    private void showLobi(){
    	Intent intent = new Intent(mContext, RankingActivity.class);
    	intent.putExtra("EXTRA_PAGE", 0 );
    	startActivity(intent);
    	
    }
    // ********************************************

	//////////////////////
	// Ad
	/////////////////////
	
	// ad hidden
	public static void imobileAdIconHidden()
	{
		((Nyangame) mContext).adIconHidden();
	}

	// ad redisp
	public static void imobileAdIconReDisp()
	{
		((Nyangame) mContext).adIconReDisp();
	}

	/**
	 * Makes the icon visible again by a posted change and calls start on the icon view directly
	 * from the calling thread.
	 */
	public static void imobileAdIconReStart()
	{
		((Nyangame) mContext).adIconReDisp();
		((Nyangame) mContext).adIcon.start();
		
	}
	
	// ad hidden  
	public static void imobileAdHidden()
	{
		((Nyangame) mContext).adHidden();
	}

	// ad redisp   
	public static void imobileAdReDisp()
	{
		((Nyangame) mContext).adReDisp();
	}
	
	// get ad response
	public static int isAdResponse() {
	
		return isAdRes;
	}
	
	public static int isAdIconResponse() {
		
		return isAdIconRes;
		
	}
	
	// check net connect
	public static int isNetConneted() {
		
        System.out.println("*+*+*+** isNetconnected start");
        
	    NetworkInfo nInfo = Nyangame.cm.getActiveNetworkInfo();
	    int result = Nyangame.isAdConnected;
	    
	    // Cleared before the check so a missing or disconnected network reports 0.
	    Nyangame.isAdConnected = 0;
	    if (nInfo == null) {
	    	result = Nyangame.isAdConnected;
	    } else if (nInfo.isConnected()) {
	    	Nyangame.isAdConnected = 1;
	    	result = Nyangame.isAdConnected;
	    } else {
	    	result = Nyangame.isAdConnected;
	    }
		
		return result;
		
	}
    
	public static int isAndroidPackageName() {
		
		String pak = "jp.rallabex.android.neet";
		int ret = 0; // other package name
		
		// Returns 1 only when the running package name matches the literal exactly, otherwise 0.
		if ( pak.equals(((Nyangame) mContext).getPackageName()) )
		{
			ret = 1; // this app's own package name
		}
		
		return ret;
		
	}
 
}
