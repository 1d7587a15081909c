/*
 * Submits a request to join a group and reports the outcome through ApplyCallback as a boolean or
 * an error message. The request's apply type picks the server call. VERIFY sends the request
 * through SyncApi.apply and passes the returned Boolean straight on. QUIZ attaches any token set
 * earlier and calls answerAndJoin, counting a non-null returned group as success. setToken must be
 * called before applyToGroup for the token to be sent.
 */
package com.cyvenex.hoho.core.interaction;

import android.content.Context;
import android.text.TextUtils;

import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;

import hoho.appserv.common.service.facade.model.GroupApplyRequest;
import hoho.appserv.common.service.facade.model.GroupDTO;
import hoho.appserv.common.service.facade.model.enums.GroupEntryType;

public class GroupApplier {

    private String token;
    private GroupApplyRequest request;
    private Context context;

    public GroupApplier(GroupApplyRequest request, Context context) {
        this.request = request;
        this.context = context;
    }

    public void setToken(String token) {
        this.token = token;
    }


    /**
     * An apply type other than VERIFY or QUIZ sends nothing, and neither callback method is
     * invoked.
     */
    public void applyToGroup(final ApplyCallback callback) {
        if (request.getApplyType().equals(GroupEntryType.VERIFY.toString())) {
            SyncApi.getInstance().apply(request, context, new SyncApi.CallBack() {
                @Override
                public void success(Object data) {
                    handleResult((Boolean)data);
                }

                public void handleResult(Boolean data) {
                    callback.onSuccess(data);
                }

                @Override
                public void failed(String errorMsg, int errorCode) {
                    callback.onFailure(errorMsg);
                }
            });
        }  else if (request.getApplyType().equals(GroupEntryType.QUIZ.toString())) {
            // A null or empty token leaves whatever token the request already carries.
            if(!TextUtils.isEmpty(token)) {
                request.setToken(token);
            }
            SyncApi.getInstance().answerAndJoin(request, context, new SyncApi.CallBack() {
                @Override
                public void success(Object data) {
                    handleResult((GroupDTO)data);
                }

                public void handleResult(GroupDTO data) {
                    // A null GroupDTO is reported as onSuccess(false), not as a failure; onFailure
                    // is reached only through failed.
                    callback.onSuccess(data != null);
                }

                @Override
                public void failed(String errorMsg, int errorCode) {
                    callback.onFailure(errorMsg);
                }
            });
        }
    }

    public interface ApplyCallback {

        void onSuccess(Boolean data);

        void onFailure(String errorMsg);
    }
}
