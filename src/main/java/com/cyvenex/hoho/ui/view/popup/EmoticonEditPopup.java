/*
 * Small non-focusable bubble shown above a PasteEditText that previews an emoticon and turns it,
 * together with the typed text, into an image to send. showEditPopup loads the preview, clears the
 * input and installs a click handler on the bubble. For a static image that handler renders a PNG
 * synchronously. For a GIF it builds the file on a single-thread pool. In both cases the resulting
 * PhotoModel list goes to EmoticonSendListener.onSend on the UI thread. The PopupWindow is built
 * once in the constructor and rebound on each showEditPopup call.
 */
package com.cyvenex.hoho.ui.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.PhotoModel;
import com.cyvenex.hoho.ui.view.AutofitTextView;
import com.cyvenex.hoho.ui.view.PasteEditText;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.ThreadPools;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class EmoticonEditPopup {

    private Context context;

    private PopupWindow popupWindow;

    private View contentView;
    
    private EmoticonSendListener listener;

    public EmoticonEditPopup(Context context, EmoticonSendListener listener) {
        this.context = context;
        this.listener = listener;
        initPopup();
    }

    private void initPopup() {
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_emoticon_edit, null);
        popupWindow = new PopupWindow(contentView, 
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //要为popupWindow设置一个背景才有效
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
        //设置外部不可点击
        popupWindow.setOutsideTouchable(false);
        //设置能否获取焦点
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
    
    public boolean isShowing(){
        return null == popupWindow ? false : popupWindow.isShowing();
    }

    public void showEditPopup(String emoticonPath, final PasteEditText editText) {
        // A null or empty path returns at once, leaving the bubble and the input untouched.
        if (TextUtils.isEmpty(emoticonPath)) {
            return;
        }

        SimpleDraweeView emoticonImageView = (SimpleDraweeView) contentView.findViewById(R.id.emoticon_image);
        // The path is first tried as a drawable resource name in this package. A result of 0 means
        // no such resource, so the path is decoded as a file, sampled toward 1080x1920. The cast
        // requires context to be an Activity on the resource path.
        int resId = context.getResources().getIdentifier(emoticonPath, "drawable", context.getPackageName());
        if (resId != 0) {
            ImageUtils.setImageResourceSafe((Activity) context, emoticonImageView, resId);
        } else {
            emoticonImageView.setImageBitmap(ImageUtils.decodeSampledFileSize(emoticonPath, 1080, 1920));
        }

        // Input and preview text are reset on each call, so a new emoticon starts with no caption.
        editText.setText("");
        setEmoticonText("");
        // The listener is replaced on every call, so a click always uses the latest emoticonPath,
        // editText and resId.
        contentView.findViewById(R.id.ll_emoticon_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Random random = new Random(System.currentTimeMillis());
                // The temporary name is the file name plus a random suffix in 1000..1999. When the
                // name has a dot, the part from the last dot on is dropped, so smile.png becomes,
                // for example, smile_1437.
                String tmpName = FileUtils2.getFileName(emoticonPath) + "_" + (random.nextInt(1000) + 1000);
                if (FileUtils2.getFileName(emoticonPath).contains(".")) {
                    tmpName = FileUtils2.getFileName(emoticonPath).substring(0, FileUtils2.getFileName(emoticonPath).lastIndexOf("."))
                            + "_" + (random.nextInt(1000) + 1000);
                }
                final List<PhotoModel> models = new ArrayList<>();
                // GIF detection uses only the .gif or .GIF suffix; everything else takes the PNG
                // path on the UI thread.
                if (!emoticonPath.endsWith(".gif") && !emoticonPath.endsWith(".GIF")) {
                    Bitmap bitmap = null;
                    // resId chooses the same source as the preview: file decode when 0, the
                    // drawable otherwise.
                    if (resId == 0) {
                        bitmap = ImageUtils.createTextImage(ImageUtils.decodeSampledFileSize(emoticonPath, 1080, 1920),
                                editText.getText().toString());
                    } else {
                        bitmap = ImageUtils.createTextImage(ImageUtils.drawableToBitmap(context.getResources().getDrawable(resId)),
                                editText.getText().toString());
                    }
                    // The text was already passed to createTextImage, so clearing it here does not
                    // change the image.
                    editText.setText("");
                    String fileName = tmpName + ".png";
                    ImageUtils.savePngQuality90(bitmap, fileName, FileUtils2.messageDir);
                    models.add(new PhotoModel(FileUtils2.messageDir + fileName));

                    listener.onSend(models);
                } else {
                    final String fileName = tmpName + ".gif";
                    // Captured before clearing, because the background task runs later and would
                    // otherwise read an empty field.
                    final String text = editText.getText().toString();
                    editText.setText("");
                    ThreadPools.getSinglePool().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ImageUtils.createGifFromUrls(emoticonPath, FileUtils2.imagesDir + fileName,
                                        text);
                                
                            }catch (Exception e){
                                e.printStackTrace();
                            }finally {
                                // Done in finally, so onSend still fires with the GIF path when
                                // createGifFromUrls throws.
                                models.add(new PhotoModel(FileUtils2.imagesDir + fileName));

                                // The listeners clear the input and change fragments: UI thread only.
                                AppContextUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onSend(models);
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });

        // Positioned only when not already showing; a repeat call just refreshes the contents in
        // place. The bubble is centred over the edit text and lifted 30 px above it. For example,
        // an edit text at x=100 with width 600 and a bubble width of 200 give x=100+300-100=300.
        if (!popupWindow.isShowing()) {
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int measureHeight = contentView.getMeasuredHeight();
            int measuredWidth = contentView.getMeasuredWidth();
            int[] points = new int[2];
            editText.getLocationOnScreen(points);
            int x = points[0] + editText.getWidth() / 2 - measuredWidth / 2;

            popupWindow.showAtLocation(editText, Gravity.NO_GRAVITY, x, points[1] - measureHeight - 30);
        }
        // Focus returns to the edit text so the caption can be typed while the bubble is up.
        editText.requestFocus();
    }

    public void setEmoticonText(String text) {
        ((AutofitTextView) contentView.findViewById(R.id.emoticon_text)).setText(text);
    }

    public interface EmoticonSendListener {
        void onSend(List<PhotoModel> photoModels);
    }
}
