/*
 * Holds the state shared by one upload or download of a single file: the server file id, local
 * path, byte offset, total size, a volatile state and the listener that receives callbacks.
 * Instances are made only through the nested Builder, which validates its fields and builds either
 * subclass. The subclass's execute then advances filePosition and state over a connection it is
 * handed. State is volatile because FileTaskManager changes it from other threads through setState
 * while execute reads it in its transfer loop.
 */
package com.cyvenex.hoho.client.common.file.task;

import com.cyvenex.hoho.client.common.file.connection.Connection;

import java.io.File;

/**
 * 只上传、下载一个文件的任务
 *
 */
/*
 * 文件传输相关公共代码
 */
public abstract class FileTask {
	/**
	 * Key under which FileTaskManager tracks the task, and the sole basis of equals and hashCode.
	 */
	protected String id;
	// 文件服务器上的文件id
	protected String fileId;
	/**
	 * Set only by FileUploadTask, which sends it with the upload application; the base constructor
	 * does not copy it.
	 */
	protected String scope;
	// 文件在本地的路径
	protected String filePath;
	protected File file;
	/**
	 * Number of bytes already transferred; the next chunk starts at this offset.
	 */
	protected long filePosition = 0;
	protected long fileSize = 0;
	protected volatile TaskState state = TaskState.WAITTING;

	protected FileTaskListener listener;

	/**
	 * Copies id, fileId, filePath and listener from the builder and creates the File for the path;
	 * scope and fileSize are left to the subclass constructors.
	 */
	public FileTask(Builder builder) {
		this.id = builder.id;
		this.fileId = builder.fileId;
		this.filePath = builder.filePath;
		this.file = new File(this.filePath);
		this.listener = builder.listener;
	}

	public String getId() {
		return id;
	}

	public String getScope() {
		return scope;
	}

	public String getFileId() {
		return fileId;
	}

	public String getFilePath() {
		return filePath;
	}

	public long getFilePosition() {
		return filePosition;
	}

	public long getFileSize() {
		return fileSize;
	}

	public TaskState getState() {
		return state;
	}

	/**
	 * Package-private so FileTaskManager can mark a task WAITTING on submit or PAUSE on remove and
	 * shutdown, which makes a running transfer loop stop at its next check.
	 */
	void setState(TaskState state) {
		this.state = state;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	/**
	 * Two tasks with the same id are equal whatever their paths or states, so removing a task from
	 * the manager's queue removes the first queued task with that id.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		FileTask other = (FileTask) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("FileTask [file=");
		builder.append(file);
		builder.append(", scope=");
		builder.append(scope);
		builder.append(", fileId=");
		builder.append(fileId);
		builder.append(", filePath=");
		builder.append(filePath);
		builder.append(", filePosition=");
		builder.append(filePosition);
		builder.append(", fileSize=");
		builder.append(fileSize);
		builder.append("]");
		return builder.toString();
	}

	public abstract void execute(Connection connection);

	public static class Builder {
		private String id;
		private String scope;
		private String fileId;
		private String filePath;
		private long fileSize = 0;

		private FileTaskListener listener;

		public Builder() {
		}

		public Builder id(String id) {
			this.id = id;
			return this;
		}

		public Builder scope(String scope) {
			this.scope = scope;
			return this;
		}

		public Builder fileId(String fileId) {
			this.fileId = fileId;
			return this;
		}

		public Builder filePath(String filePath) {
			this.filePath = filePath;
			return this;
		}

		/**
		 * @param fileSize 文件大小，可为0，这种情况下载任务会先向服务器请求
		 */
		public Builder fileSize(long fileSize) {
			this.fileSize = fileSize;
			return this;
		}

		public Builder listener(FileTaskListener listener) {
			this.listener = listener;
			return this;
		}

		public String getId() {
			return id;
		}

		public String getScope() {
			return scope;
		}

		public String getFileId() {
			return fileId;
		}

		public String getFilePath() {
			return filePath;
		}

		public long getFileSize() {
			return fileSize;
		}

		public FileTaskListener getListener() {
			return listener;
		}

		/**
		 * A download needs a fileId, unlike an upload, where an empty fileId makes the task apply
		 * to the server for a new one.
		 */
		public FileDownloadTask buildDownloadTask() {
			if (id == null || id.length() == 0) {
				throw new RuntimeException("id can not be empty!");
			}
			if (fileId == null || fileId.length() == 0) {
				throw new RuntimeException("fileId can not be empty!");
			}
			if (filePath == null || filePath.length() == 0) {
				throw new RuntimeException("filePath can not be empty!");

			}
			if (fileSize < 0) {
				throw new RuntimeException("fileSize can not little than 0!");
			}
			if (listener == null) {
				throw new RuntimeException("listener can not be null!");
			}
			return new FileDownloadTask(this);
		}

		/**
		 * FileUploadTask's constructor also throws when no file exists at filePath.
		 */
		public FileUploadTask buildUploadTask() {
			if (id == null || id.length() == 0) {
				throw new RuntimeException("id can not be empty!");
			}
			if (filePath == null || filePath.length() == 0) {
				throw new RuntimeException("filePath can not be empty!");

			}
			if (fileSize < 0) {
				throw new RuntimeException("fileSize can not little than 0!");
			}
			if (listener == null) {
				throw new RuntimeException("listener can not be null!");
			}
			return new FileUploadTask(this);
		}
	}
}
