/*
 * Lazily created single GroupInviter holding a LocalGroupDao built from the first context passed
 * in. invite accepts a request and callback but contains no statements.
 */
package com.cyvenex.hoho.ui.groupinvite.local;

import android.content.Context;

import com.cyvenex.hoho.database.LocalGroupDao;
import com.cyvenex.hoho.ui.mvp.groupinvite.model.source.GroupInviter;

import hoho.appserv.common.service.facade.model.GroupInviteRequest;

public class LocalGroupInviter implements GroupInviter {
    private  Context context;
    private LocalGroupDao store;
    private static LocalGroupInviter instance;
    private LocalGroupInviter(Context context){
        this.context=context;
        this.store=new LocalGroupDao(context);
    }

    /**
     * Only the first call's context is kept; later calls return the existing instance and ignore
     * their argument.
     */
    public static LocalGroupInviter getInstance(Context context){
        if(instance==null){
            instance=new LocalGroupInviter(context);
        }
        return instance;
    }

    @Override
    public void invite(GroupInviteRequest request, InviteCallback listener) {

    }


}
