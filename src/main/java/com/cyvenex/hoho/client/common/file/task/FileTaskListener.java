package com.cyvenex.hoho.client.common.file.task;

/**
 * 文件任务监听器
 *
 */
public class FileTaskListener {

	/**
	 * All callbacks are empty by default; override only the ones needed. They run on the thread
	 * executing the task.
	 */
	public void onStart(FileTask task) {
		
	}
	
	/**
	 * 进度更新
	 * @param task
	 */
	public void onProgress(FileTask task) {
		
	}
	
	/**
	 * 任务执行出现异常
	 * @param task
	 * @param throwable
	 */
	public void onException(FileTask task, Throwable throwable) {
		
	}
	
	/**
	 * 任务执行成功
	 * @param task
	 */
	public void onSuccess(FileTask task) {
		
	}
	
	/**
	 * 任务执行失败
	 * @param task
	 */
	public void onFail(FileTask task) {
		
	}
	
	/**
	 * 更新Task相关的信息，比如fileId
	 * @param task
	 */
	public void onUpdate(FileTask task) {
		
	}
}
