/*
 * Numbered upload and download states, with codes 0 to 3 for uploads and 4 to 8 for downloads. A
 * state can be looked up from an int code or from the constant name, and either lookup falls back
 * to FILE_NOT_DOWNLOAD. Codes live in a mutable field on the shared constants, so setValue affects
 * every later lookup.
 */
package com.cyvenex.hoho.model.enums;

public enum FileState {
    FILE_UPLOADING(0), // 上传中
    FILE_UPLOAD_CANCEL(1), // 上传取消
    FILE_UPLOAD_FAIL(2),//上传失败
    FILE_UPLOAD_OK(3),//上传成功

    FILE_NOT_DOWNLOAD(4),//文件没有下载
    FILE_DOWNLOADING(5),//文件下载中
    FILE_DOWNLOAD_CANCEL(6),//文件下载取消
    FILE_DOWNLOAD_FAIL(7),//文件下载失败
    FILE_DOWNLOAD_OK(8);//文件下载成功

    /**
     * Starts at -1, but each constructor overwrites it; afterwards it changes only through
     * setValue.
     */
    private int value = -1;

    FileState(int val) {
        this.value = val;
    }

    public int getValue() {
        return value;
    }

    /**
     * Changes the code on the single shared constant and returns that constant for chaining; since
     * fileState(int) reads codes through getValue, a changed code changes which int maps to this
     * constant.
     */
    public FileState setValue(int value) {
        this.value = value;
        return this;
    }

    /**
     * Tests each constant's current code in order and takes the first match, e.g. 5 gives
     * FILE_DOWNLOADING, while 9 or -1 fall through to FILE_NOT_DOWNLOAD.
     */
    public static FileState fileState(int value) {
        return value == FILE_UPLOADING.getValue() ? FILE_UPLOADING :
                value == FILE_UPLOAD_CANCEL.getValue() ? FILE_UPLOAD_CANCEL :
                        value == FILE_UPLOAD_FAIL.getValue() ? FILE_UPLOAD_FAIL :
                                value == FILE_UPLOAD_OK.getValue() ? FILE_UPLOAD_OK :
                                        value == FILE_NOT_DOWNLOAD.getValue() ? FILE_NOT_DOWNLOAD :
                                                value == FILE_DOWNLOADING.getValue() ? FILE_DOWNLOADING :
                                                        value == FILE_DOWNLOAD_CANCEL.getValue() ? FILE_DOWNLOAD_CANCEL :
                                                                value == FILE_DOWNLOAD_FAIL.getValue() ? FILE_DOWNLOAD_FAIL :
                                                                        value == FILE_DOWNLOAD_OK.getValue() ? FILE_DOWNLOAD_OK :
                                                                                FILE_NOT_DOWNLOAD;
    }

    /**
     * Matches the exact, case-sensitive constant name; unknown names keep the FILE_NOT_DOWNLOAD
     * default, and a null string makes the switch throw NullPointerException.
     */
    public static FileState fileState(String value) {
        FileState fileState = FILE_NOT_DOWNLOAD;
        switch (value) {
            case "FILE_UPLOADING":
                fileState = FILE_UPLOADING;
                break;
            case "FILE_UPLOAD_CANCEL":
                fileState = FILE_UPLOAD_CANCEL;
                break;
            case "FILE_UPLOAD_FAIL":
                fileState = FILE_UPLOAD_FAIL;
                break;
            case "FILE_UPLOAD_OK":
                fileState = FILE_UPLOAD_OK;
                break;
            case "FILE_NOT_DOWNLOAD":
                fileState = FILE_NOT_DOWNLOAD;
                break;
            case "FILE_DOWNLOADING":
                fileState = FILE_DOWNLOADING;
                break;
            case "FILE_DOWNLOAD_CANCEL":
                fileState = FILE_DOWNLOAD_CANCEL;
                break;
            case "FILE_DOWNLOAD_FAIL":
                fileState = FILE_DOWNLOAD_FAIL;
                break;
            case "FILE_DOWNLOAD_OK":
                fileState = FILE_DOWNLOAD_OK;
                break;
        }

        return fileState;
    }
}
