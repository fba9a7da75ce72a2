/*
 * Registers the application with the UC pay SDK's SDKCore as soon as the process creates it.
 */
package com.galnonix.plane;

import android.app.Application;

import cn.uc.paysdk.SDKCore;

public  class PlaneApplication extends Application {
    
    @Override
    public void onCreate() {
        super.onCreate();
        
        /**
         * 注册调用环境
         */
        SDKCore.registerEnvironment(this);
        
    }
}
