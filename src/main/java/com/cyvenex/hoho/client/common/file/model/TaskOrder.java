package com.cyvenex.hoho.client.common.file.model;

/**
 * Order in which queued tasks are taken.
 */
public enum TaskOrder {

	/**
	 *  先进先出 (old 优先 new)
	 */
	FIFO, 
	
	/**
	 *  后进先出 (new 优先 old)
	 */
	LIFO;

}
