/*
 * Shows a phone screen-casting help text: the header is set up and the UTF-8 text of the asset
 * "phone_miracast.txt" is placed in the tip view.
 */
package com.cyvenex.hoho.ui.activity.k12;

import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.mobile.common.log.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * @ClassName : MiracastTipActivity
 * @Description : 手机投屏说明
 */
public class MiracastTipActivity extends BaseActivity {

    TopView topView;

    TextView tipView;

    /**
     * Runs once the subclass has bound topView and tipView.
     */
    void onAuthStarted() {
        topView.setAppTitle(R.string.str_phone_miracast);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();

        tipView.setText(readAssetText("phone_miracast.txt"));
    }

    /**
     * Reads the whole asset into memory and decodes it as UTF-8; on any failure it logs the error
     * and returns null.
     */
    private String readAssetText(String assetPath) {
        String text = null;
        try {
            //Open the asset file as the input stream
            InputStream fis = getResources().getAssets().open((assetPath));
            ByteArrayOutputStream bos=new ByteArrayOutputStream();
            // Reads one byte at a time until read returns -1 at the end of the stream.
            int c=fis.read();
            while(c!=-1){
                bos.write(c);
                c=fis.read();
            }
            byte [] jsonBuffer = bos.toByteArray();
            bos.close();
            fis.close();
            // Decoding happens only after all bytes are read, so a multi-byte UTF-8 character
            // split across reads is still decoded whole.
            text = new String(jsonBuffer,"UTF-8");
        } catch (Exception e) {
            Logger2.error(tag, "getStringFromAssert fail,"+e);
        }
        return text;
    }
}
