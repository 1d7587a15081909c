package com.cyvenex.hoho.utils.transfer;

/**
 * The board file download under the utils.transfer name; it is utils.board.FileDownloader.
 */
public class FileDownloader extends com.cyvenex.hoho.utils.board.FileDownloader {

    /**
     * Private with no factory, so only this class can create one.
     */
    private FileDownloader(String deviceId) {
        super(deviceId);
    }
}
