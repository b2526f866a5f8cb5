/*
 * Keeps one TinyDB for the whole process, created in onCreate. The static getter also builds it
 * from the application context when it is called before onCreate has run.
 */
package com.ixsafen.webtopdf;

import android.app.Application;
import android.content.Context;

import com.ixsafen.webtopdf.utils.TinyDB;

public class ApplicationClass extends Application {

    /**
     * Static, so every activity and test that asks shares this one store.
     */
    private static TinyDB tinyDB;

    @Override
    public void onCreate() {
        super.onCreate();
        tinyDB = new TinyDB(this);
    }

    public static TinyDB getTinyDBInstance(Context context) {
        if (tinyDB == null) tinyDB = new TinyDB(context.getApplicationContext());
        return tinyDB;
    }
}
