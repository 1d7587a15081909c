/*
 * Holds only the nested Callback type, which reports results and completion.
 */
package com.cyvenex.hoho.ui.fragment.group.provider.core;

/**
 * 数据提供者监听
 *
 */
public interface ProviderListener {

    interface Callback {

        void onComplete();

        void onResult(Object items);
    }
}
