// Stand-in for Alibaba member SDK's Environment.
package com.ali.auth.third.core.config;

public enum Environment {
    ONLINE, PRE, TEST
}
