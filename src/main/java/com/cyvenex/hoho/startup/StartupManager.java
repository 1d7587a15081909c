/*
 * Runs startup in order: app initialization fully, then the long link, then the config loader,
 * which only schedules background work.
 */
package com.cyvenex.hoho.startup;

import android.content.Context;

public class StartupManager implements Module{

    private Context context;

    public StartupManager(Context context) {
        this.context = context;
    }

    public void init(){
        new AppInitializer(context);
        new LongLinkStarter(context);

        new ConfigLoader(context);

    }

}
