/*
 * Lazily builds the one LivePresenterFactory that callers share. The flag chooses between loading
 * the implementation class from a plugin jar and constructing the local one, and any failure falls
 * back to the local class. Callers should go through getInstance, which runs initInstance on first
 * use.
 */
package com.teltano.loochadroid.live.helper;

import com.teltano.loochadroid.live.mvp.presenter.impl.LivePresenterFactoryImpl;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.PluginLoader;

public class LivePresenterUtil {
    private static LivePresenterFactory instance = null;

    //使用本地的实现类还是使用插件里面的实现类
    private static boolean useLocalImpl = true;

    public static void initInstance(){
        if(instance==null){
            try {
                // With the flag false, the class is loaded by name from the plugin jar and cast to
                // the interface. A load failure or a failed cast throws, and the catch below
                // handles it.
                if(!useLocalImpl){
                    instance = (LivePresenterFactory) PluginLoader.getInstance().loadInstance("loochalivepresenter.jar", "com.teltano.loochadroid.live.mvp.presenter.impl.LivePresenterFactoryImpl");
                }else{
                    instance = new LivePresenterFactoryImpl();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            LogUtil2.log("LiverPresenterUtil",new Object[]{"instance:"+instance});
            // Covers a plugin load that threw or returned null, so the field is non-null once this
            // method returns.
            if(instance==null){
                instance = new LivePresenterFactoryImpl();
            }
        }
    }

    public static LivePresenterFactory getInstance(){
        LogUtil2.log("LiverPresenterUtil",new Object[]{"getInstance"});
        // Repeats the null check so that calls after the first skip initialisation and return the
        // cached factory.
        if(instance==null){
            initInstance();
        }
        return instance;
    }
}
