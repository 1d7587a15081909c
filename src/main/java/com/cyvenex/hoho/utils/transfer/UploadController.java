package com.cyvenex.hoho.utils.transfer;

/**
 * The board upload under the utils.transfer name; it is utils.upload.UploadController.
 */
public class UploadController extends com.cyvenex.hoho.utils.upload.UploadController {

    /**
     * Private; the inherited getInstance creates utils.upload controllers, never this type.
     */
    private UploadController(String deviceId) {
        super(deviceId);
    }
}
