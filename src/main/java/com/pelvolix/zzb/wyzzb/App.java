package com.pelvolix.zzb.wyzzb;

import android.app.Application;

import cn.bmob.v3.Bmob;

import com.pelvolix.zzb.wyzzb.util.Utils;

import java.io.File;

import org.litepal.LitePal;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        LitePal.initialize(this);
        // The backend's data file: the "bmob.data" system property, else bmob.json in the app's files.
        Bmob.initialize(this, System.getProperty("bmob.data", new File(getFilesDir(), "bmob.json").getPath()));
    }
}
