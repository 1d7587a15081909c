// Stand-in for Alibaba member SDK's Session.
package com.ali.auth.third.core.model;

public class Session {
    public String nick;
    public String avatarUrl;
}
