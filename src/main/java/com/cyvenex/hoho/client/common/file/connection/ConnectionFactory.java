/*
 * Supplies the pool with Connection objects for one host and port. create opens a connection and
 * throws an IOException when connect returns false. wrap gives each one the pool's default
 * bookkeeping, validation reports whether it is still connected, and destroy closes it.
 */
package com.cyvenex.hoho.client.common.file.connection;

import org.apache.commons.pool2.BasePooledObjectFactory;
import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.impl.DefaultPooledObject;

/**
 * Makes connected sockets to one file server for the pool; a connection that is no longer
 * connected fails validation and is closed.
 */
public class ConnectionFactory extends BasePooledObjectFactory<Connection> {

	private final String	host;
	private final int		port;

	public ConnectionFactory(String host, int port) {
		this.host = host;
		this.port = port;
	}

	@Override
	public Connection create() throws Exception {
		Connection connection = new Connection(host, port);
		// Throwing here instead of returning an unconnected object makes the pool's borrow fail
		// with this exception rather than hand out a dead socket.
		if (!connection.connect()) {
			throw new java.io.IOException("can not connect to file server " + host + ":" + port);
		}
		return connection;
	}

	@Override
	public PooledObject<Connection> wrap(Connection connection) {
		return new DefaultPooledObject<Connection>(connection);
	}

	@Override
	public boolean validateObject(PooledObject<Connection> pooledObject) {
		// A false result leads the pool to destroy the object.
		return pooledObject.getObject().isConnected();
	}

	@Override
	public void destroyObject(PooledObject<Connection> pooledObject) throws Exception {
		pooledObject.getObject().close();
	}
}
