package com.ixvovik.Util;

/**
 * One row of the "file" table, as FileDao reads it.
 */
public class File {

	private String fileName;
	private String filePath;
	private String fileSize;

	public File(String fileName, String filePath, String fileSize) {
		this.fileName = fileName;
		this.filePath = filePath;
		this.fileSize = fileSize;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getFileSize() {
		return fileSize;
	}
}
