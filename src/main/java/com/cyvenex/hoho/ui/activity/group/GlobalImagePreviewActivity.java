/*
 * Shows the ImageBean array full screen in an ImageMessageDetailFragment, opening at position. A
 * menu can save the current image to the camera folder, forward it to contacts, or pass it to a
 * group. The fragment reports the image now in view through onResult, which keeps currentImage up
 * to date. onPlay builds an image message from that image's URL and opens MessageMenuPopup.
 * onMenuItemSelected routes ids 9, 24 and 1 to saveImage, SendToActivity and TransmitMenuPopup. A
 * tap on the content closes the screen.
 */
package com.cyvenex.hoho.ui.activity.group;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.interaction.MessageActions;
import com.cyvenex.hoho.core.interaction.MessageBuilder;
import com.cyvenex.hoho.core.message.ChatMessageHandler;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.SendToActivity;
import com.cyvenex.hoho.ui.activity.SendToActivity_;
import com.cyvenex.hoho.ui.fragment.msgdetail.BaseMessageDetailFragment;
import com.cyvenex.hoho.ui.fragment.msgdetail.ImageMessageDetailFragment;
import com.cyvenex.hoho.ui.fragment.msgdetail.ImageMessageDetailFragment.ImageBean;
import com.cyvenex.hoho.ui.fragment.msgdetail.ImageMessageDetailFragment_;
import com.cyvenex.hoho.ui.view.popup.MessageMenuPopup;
import com.cyvenex.hoho.ui.view.popup.TransmitMenuPopup;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.ImageUtils;

public class GlobalImagePreviewActivity extends BaseActivity implements BaseMessageDetailFragment.ActionListener, BaseMessageDetailFragment.ResultCallback<ImageBean>, TransmitMenuPopup.TransmitMenuListener, MessageMenuPopup.MessageMenuListener {
    View rootView;

    /**
     * Both must be set before onAuthStarted; images[position] there throws if position is outside
     * the array.
     */
    ImageBean[] images;

    int position;

    private ImageBean currentImage;
    private TransmitMenuPopup transmitMenu;
    private MessageMenuPopup messageMenu;

    void onAuthStarted() {
        setFullscreen();
        ImageMessageDetailFragment imageDetailFragment = ImageMessageDetailFragment_.builder().imageBeans(images).position(position).build();
        imageDetailFragment.setCallback(this);
        imageDetailFragment.setActionListener(this);
        // The fragment takes the place of whatever rl_root holds.
        getSupportFragmentManager().beginTransaction().replace(R.id.rl_root, imageDetailFragment).commit();
        // Starts at the opening image. onResult replaces it as the user pages.
        currentImage = images[position];
    }


    /**
     * Builds a throwaway image message (200x200, no ids) only so the menus have a message to act
     * on. The popups are created each time the menu is opened.
     */
    private void showMenus(final String currentImageUrl) {
        MessageObj messageObj = MessageBuilder.getInstance().createImageMessage(null, null, null, null, null, null, null, currentImageUrl, 200, 200, 0, null, 0, 0, 0, null);
        messageObj.setClientMsgId(null);
        messageMenu = new MessageMenuPopup(this, this);
        messageMenu.showMenu(messageObj);
        transmitMenu = new TransmitMenuPopup(this, 1, this);
        transmitMenu.bindMessage(messageObj);
    }

    @Override
    public void onResult(ImageMessageDetailFragment.ImageBean image, boolean data) {
        this.currentImage = image;
    }

    /**
     * The menus are rebuilt from the image that is current each time they are opened.
     */
    @Override
    public void onPlay() {
        showMenus(currentImage.url);
        messageMenu.show(rootView);
    }


    /**
     * 保存查看图片到相册
     */
    void saveImage() {
        String fileName;
        // Uses localFilePath when set; otherwise uses basePath joined to the file name taken from
        // the URL.
        String filePath = TextUtils.isEmpty(currentImage.localFilePath) ? currentImage.basePath+FileUtils2.getFileName(currentImage.url) : currentImage.localFilePath;
        // The name is "hoho_" plus the current time in milliseconds, so each save normally gets a
        // new file.
        String name = "hoho_" + System.currentTimeMillis() + ".png";
        // If a file with that name already exists, its path is reported as saved and nothing is
        // written.
        if (FileUtils2.getInstance().fileExists(FileUtils2.cameraDir + name)) {
            showToast(String.format(getString(R.string.image_save_to), FileUtils2.cameraDir + name));
        } else {
            // decodeFile returns null when the file cannot be decoded; that is reported as a
            // failed save.
            Bitmap b = BitmapFactory.decodeFile(filePath);
            if (b == null) {
                showToast(getString(R.string.save_fail));
                return;
            }
            // The toast shows either the saved path or the failure text, depending on
            // saveBitmapToFile's result.
            fileName = ImageUtils.saveBitmapToFile(b, name, FileUtils2.cameraDir) ? String.format(getString(R.string.image_save_to), FileUtils2.cameraDir + name) : getString(R.string.save_fail);
            showToast(fileName);
            // The bitmap is recycled only after saving, once its pixels are no longer needed.
            b.recycle();
        }
    }


    @Override
    public void onEmoticonSelected(String emotionUrl) {

    }

    @Override
    public void onMenuItemSelected(int menuId, MessageObj messageObj) {
        switch (menuId) {
            case 9:
                saveImage();
                break;
            case 24:
                SendToActivity_.intent(this).sendToType(SendToActivity.TYPE_CONTACTS).messageObj(messageObj).start();
                break;
            case 1:
                // transmitMenu exists here because the menu that sends this id is only shown after
                // showMenus built both popups.
                transmitMenu.show(rootView);
                break;
        }
    }

    @Override
    public void onGroupSelected(String type, LocalGroupDTO group, MessageObj msg) {
        // Ordinary and seldom types open SendToActivity to choose a target; any other type
        // forwards straight to the given group.
        if (type.equals(SendToActivity.TYPE_ORDINARY) || type.equals(SendToActivity.TYPE_SELDOM)) {
            SendToActivity_.intent(this).sendToType(type).messageObj(msg).start();
        } else {
            MessageActions.forwardMessage(group, msg, new ChatMessageHandler(false), false);
        }
    }


    @Override
    public void onContentClick() {
        this.finish();
    }
}
