/*
 * Cocos2d-x activity that loads the cocos2dlua native library, renders through LuaGLSurfaceView
 * and forwards lifecycle events to Helper for ads and analytics. It also starts NewsBlast each
 * time the activity starts.
 */
package com.zenrorio.salongame;

import android.os.Bundle;

import com.common.android.newsblast.NewsBlast;
import com.zenrorio.common.Helper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class MainActivity extends Cocos2dxActivity {
	static {
		System.loadLibrary("cocos2dlua");
	}
	
	private NewsBlast mNewsBlast;
	private String mFlurryKey;
	
    @Override   
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
        // Must come before getMetaData, which reads the context that init stores.
        Helper.init(this);
        
        // Null if the manifest lacks Flurry_Key; the value is reused for each analytics session
        // opened in onStart.
        mFlurryKey = Helper.getMetaData("Flurry_Key");
        
    	mNewsBlast = new NewsBlast(this, 32);
    }
    
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		return new LuaGLSurfaceView(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Helper.destroy();
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        Helper.onResume();
    }
    
    @Override
    protected void onPause() {
    	// NewsBlast and Helper are paused before super.onPause, the reverse of onResume, where
    	// super runs first.
    	mNewsBlast.breakOff();
    	Helper.onPause();
        super.onPause();
    }

	@Override
	protected void onStart() {
		super.onStart();
		Helper.flurryStartSession(mFlurryKey);
        mNewsBlast.doNewsBlast();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Helper.flurryEndSession();
	}
}
