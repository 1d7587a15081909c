// Stand-in for BGA's QRCodeView: a plain view with no camera behind it, so starting a scan reports the camera error.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Has no camera behind it, so startCamera and startSpot only post the open-camera error, and no
 * scan ever succeeds, unlike the library.
 */
public class QRCodeView extends FrameLayout {
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    private Delegate delegate;

    public QRCodeView(Context context) {
        super(context);
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void startCamera() {
        if (delegate != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (delegate != null) {
                        delegate.onScanQRCodeOpenCameraError();
                    }
                }
            });
        }
    }

    public void stopCamera() {
    }

    public void startSpot() {
        startCamera();
    }

    public void stopSpot() {
    }

    public void showScanRect() {
    }

    public void openFlashlight() {
    }

    public void closeFlashlight() {
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }
}
