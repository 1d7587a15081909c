/*
 * Integer codes 0, 1 and 2 for pull, push and clear actions.
 */
package com.cyvenex.hoho.ui.activity.k12.webrtc.client;

public class RemoteAction {

    public final static int PULL = 0;

    public final static int PUSH = 1;

    public final static int CLEAR = 2;

}
