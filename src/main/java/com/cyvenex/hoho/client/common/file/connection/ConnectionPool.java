/*
 * A commons-pool GenericObjectPool of file-server connections, built from the factory that opens
 * them and a pool configuration.
 */
package com.cyvenex.hoho.client.common.file.connection;

import org.apache.commons.pool2.impl.GenericObjectPool;

/**
 * The pooled connections of one FileTaskManager.
 */
public class ConnectionPool extends GenericObjectPool<Connection> {

	public ConnectionPool(ConnectionFactory factory, ConnectionPoolConfig config) {
		super(factory, config);
	}
}
