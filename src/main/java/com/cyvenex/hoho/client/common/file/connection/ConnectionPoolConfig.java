/*
 * Commons Pool2 settings: no idle minimum, at most one idle object, a caller-chosen maximum, a
 * check on borrow, up to 5 s of blocking when the pool is exhausted, and eviction of objects idle
 * one minute, checked every minute.
 */
package com.cyvenex.hoho.client.common.file.connection;

import org.apache.commons.pool2.impl.GenericObjectPoolConfig;

public class ConnectionPoolConfig extends GenericObjectPoolConfig {

	public ConnectionPoolConfig(int maxTotal) {

		setMinIdle(0);
		setMaxIdle(1);
		setMaxTotal(maxTotal);

		setTestOnBorrow(true);
		setBlockWhenExhausted(true);
		setMaxWaitMillis(5 * 1000);

		setMinEvictableIdleTimeMillis(1 * 60 * 1000);// 逐出连接的最小空闲时间，1分钟
		setTimeBetweenEvictionRunsMillis(1 * 60 * 1000);// 逐出检查的运行间隔，1分钟
	}
	
}
