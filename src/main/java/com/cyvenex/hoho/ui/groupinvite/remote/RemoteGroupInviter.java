/*
 * Sends a group invite request to the server through SyncApi on a cached pool thread and reports
 * the outcome through InviteCallback. A TRUE result calls onSuccess; a false or null result, or a
 * failed call, calls onFailure. The listener is not moved back to the UI thread by this class.
 */
package com.cyvenex.hoho.ui.groupinvite.remote;

import android.content.Context;

import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.ui.mvp.groupinvite.model.source.GroupInviter;
import com.cyvenex.hoho.utils.ThreadPools;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.GroupInviteRequest;

public class RemoteGroupInviter implements GroupInviter {
    private static RemoteGroupInviter instance;
    private Context context;
    private final static String TAG = RemoteGroupInviter.class.getSimpleName();
    private RemoteGroupInviter(Context context){
        this.context=context;
    }
    /**
     * A single instance is kept, holding the first context passed in; later arguments are ignored.
     */
    public static RemoteGroupInviter getInstance(Context context){
        if(instance==null){
            instance=new RemoteGroupInviter(context);
        }
        return instance;
    }
    @Override
    public void invite(final GroupInviteRequest request, final InviteCallback listener) {
        // invite returns immediately; the outcome reaches the listener later through the SyncApi
        // callback.
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                SyncApi.getInstance().invite(request,context, new SyncApi.CallBack<Boolean>() {
                    @Override
                    public void success(Boolean rlt) {
                        // A false or missing result is reported to the listener through onFailure.
                        if (Boolean.TRUE.equals(rlt)) {
                            listener.onSuccess(rlt);
                        } else {
                            listener.onFailure();
                        }
                    }

                    @Override
                    public void failed(String errTip, int errCode) {
                        // The error text and code are only logged; onFailure passes neither on to
                        // the listener.
                        Logger2.debug(TAG,"errTip=>"+errTip+"errCode"+errCode);
                        listener.onFailure();
                    }
                });
            }
        });
    }
}
