/*
 * Android Application subclass whose constructor and onCreate only call through to the superclass.
 */
package com.gartavia.juhesdk;

import android.app.Application;

public class JuHeBaseApplication extends Application{
	
	public JuHeBaseApplication() {
		super();
	}
	
    @Override
    public void onCreate() {
        super.onCreate();
    }    
    
}
