/*
 * Shows recent device media in a horizontal two-row grid, led by a camera tile and an album tile,
 * and sends the chosen items as chat messages. readArguments stores the chat target and builds the
 * grid through loadPhotos. Taps arrive in onPhotoAction, which opens the camera or album selector,
 * toggles a check mark, or opens a preview or video player. onActivityResult sends a captured
 * photo or video directly, or rebuilds selectedPhotos from the preview. selectedPhotos is shared
 * by every path, and updateSendButton must follow each change so the send label, edit button and
 * singlePhotoPath stay in step.
 */
package com.cyvenex.hoho.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.cache.SelectionCache;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.core.interaction.MessageBuilder;
import com.cyvenex.hoho.core.message.AlbumController;
import com.cyvenex.hoho.core.message.ChatMessageHandler;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.LocalVideoModel;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.PhotoModel;
import com.cyvenex.hoho.model.enums.LocalContactsType;
import com.cyvenex.hoho.ui.activity.PhotoPreviewActivity;
import com.cyvenex.hoho.ui.activity.PhotoSelectorActivity;
import com.cyvenex.hoho.ui.activity.video.LocalVideoPlayActivity_;
import com.cyvenex.hoho.ui.adapter.PhotoGridAdapter;
import com.cyvenex.hoho.ui.callback.Callback;
import com.cyvenex.hoho.ui.view.reply.MessageExtras;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.EmotionKeyboard;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.PhotoLoader;
import com.cyvenex.mobile.common.log.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatPictureFragment extends BaseFragment implements PhotoGridAdapter.OnPhotoActionListener {

    /**
     * Receives the message reported by MessageBuilder's send listener after sendPhotos or
     * sendVideo, but only when one has been set through setMessageListener.
     */
    public interface MessageListener{
        void onMessageSent(MessageObj messageObj);
    }

    /**
     * The view fields are assigned in ChatPictureFragment_.onViewChanged and cleared in its
     * onDestroyView, so they are null before the view exists and after it is destroyed.
     */
    RecyclerView imageRecycler;

    Button sendButton;

    TextView editButton;

    TextView originalPicView;

    CheckBox originalCheckBox;

    PhotoGridAdapter photoAdapter;
    /**
     * Grid data: index 0 is the "add" camera tile, index 1 the "more" album tile, and real media
     * start at index 2.
     */
    private ArrayList<PhotoModel> photoList;
    /**
     * Checked items in the order they were checked, capped at 9 by onPhotoAction; when it holds
     * exactly one item, that item's path becomes singlePhotoPath.
     */
    private ArrayList<PhotoModel> selectedPhotos;
    private String currentFigureId;
    private String contactUserId;
    private String contactFigureId;
    private String groupId;
    /**
     * File name only, relative to FileUtils2.captureCutDir; takePhoto sets it and it is read back
     * when request 8 returns.
     */
    private String cameraImagePath;
    /**
     * Path of the only selected photo, or empty when zero or several are selected; the edit button
     * opens the paint editor on it.
     */
    private String singlePhotoPath;
    /**
     * Whether to send full-size images; it is passed to MessageBuilder and to the preview, and
     * replaced by the preview's "picOriginal" result.
     */
    private boolean originalPicChecked = false;
    private MessageExtras mediaCallback;
    private MessageBuilder.MessageCallback sendCallback;
    private MessageListener messageListener;
    public static int pageSize = 30;
    private Handler handler;

    public void init(){
    }

    /**
     * Opens the paint editor on the single selected photo, creating the editor once and reusing
     * it; nothing happens unless exactly one photo is selected, since only then is singlePhotoPath
     * non-empty.
     */
    void openPaintFragment(){
        if(!TextUtils.isEmpty(singlePhotoPath)){
            if(paintFragment==null){
                paintFragment = new ChatPaintFragment_();
            }
            paintFragment.setTargetInfo(currentFigureId,contactUserId, contactFigureId, groupId);
            paintFragment.setPendingPath(singlePhotoPath);
            showPaintFragment(paintFragment);
        }
    }

    /**
     * Called from onViewChanged after the views are bound, because loadPhotos needs them. A
     * missing "groupID" leaves groupId null, which the send methods treat as a one-to-one chat.
     */
    void readArguments() {
        Bundle arguments = getArguments();
        currentFigureId = arguments.getString("currentFigureID");
        contactUserId = (String) arguments.get("contactUserID");
        contactFigureId = (String) arguments.get("contactFigureID");
        groupId = (String) arguments.get("groupID");
        loadPhotos();
    }

    /**
     * Flips the original-image flag and mirrors it in the check box so the two cannot drift apart.
     */
    void toggleOriginalPic() {
        originalPicChecked = !originalPicChecked;
        originalCheckBox.setChecked(originalPicChecked);
    }

    /**
     * Rebuilds the grid from scratch and loads every recent item, using Integer.MAX_VALUE as the
     * limit. A new list and adapter replace the old ones, so selectedPhotos is also reset and the
     * send button refreshed.
     */
    void loadPhotos() {
        // clear all selected photos
        for (int i = 0; i < SelectionCache.items.size(); i++) {
            SelectionCache.items.get(i).setChecked(false);
        }
        // The saved soft-keyboard height is passed to the adapter together with the list.
        int softInputHeight = EmotionKeyboard.create(activity).getSavedSoftInputHeight();
        photoList = new AlbumController(getContext()).getRecentPhotos(Integer.MAX_VALUE, true);
        PhotoModel add = new PhotoModel();
        PhotoModel more = new PhotoModel();
        add.setOriginalPath("add");
        more.setOriginalPath("more");
        // Inserting "more" and then "add" at index 0 leaves "add" at 0 and "more" at 1, which
        // matches the offset of 2 that the preview index subtracts.
        photoList.add(0, more);
        photoList.add(0, add);
        photoAdapter = new PhotoGridAdapter(context, photoList, softInputHeight, this);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2, LinearLayoutManager.HORIZONTAL, false);
        imageRecycler.setLayoutManager(layoutManager);
        imageRecycler.setAdapter(photoAdapter);
        selectedPhotos = new ArrayList<>();
        updateSendButton();
    }


    /**
     * Starts the system camera writing to a file named from System.currentTimeMillis() plus ".jpg"
     * under FileUtils2.captureCutDir; request code 8 brings control back to onActivityResult.
     */
    protected void takePhoto() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraImagePath = System.currentTimeMillis() + ".jpg";
            File file = new File(FileUtils2.captureCutDir
                    + cameraImagePath);
            // Removing any old file of that name lets the existence check on return reflect only
            // this capture, and mkdirs makes sure the target directory exists.
            if (file.exists())
                file.delete();
            file.getParentFile().mkdirs();
            Uri imageUri = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, 8);
        } else {
            // Without mounted external storage, no capture is attempted.
            showTitle(R.string.make_sure_insert_sdcard);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 8: camera capture, 337: local video player, 331: photo preview
        if(requestCode == 8){
            // takePhoto deleted any earlier file, so a missing file means nothing was captured and
            // nothing is sent.
            String path = FileUtils2.captureCutDir + cameraImagePath;
            if(!new File(path).exists()){
                return;
            }
            List<PhotoModel> selected = new ArrayList<>();
            selected.add(new PhotoModel(path));
            sendPhotos(selected);
            // mediaCallback is reset only after a camera send.
            if (mediaCallback != null) {
                mediaCallback.reset();
            }
        }else if(requestCode == 337 && resultCode == Activity.RESULT_OK){
            Toast.makeText(activity, R.string.send_video, Toast.LENGTH_SHORT).show();
            sendVideo((LocalVideoModel) data.getSerializableExtra("photoList"), data.getStringExtra("thumbUrl"));
        }
        // Preview results: the current selection is first unchecked and emptied, then rebuilt from
        // the returned "photoList" extra.
        if(requestCode == 331 || resultCode == 8){
            // get selected photos
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    originalPicChecked = data.getBooleanExtra("picOriginal", false);
                    Object object = bundle.getSerializable("photoList");
                    for (PhotoModel photo : selectedPhotos) {
                        photo.setChecked(false);
                    }
                    selectedPhotos.clear();
                    if (object instanceof ArrayList) {
                        ArrayList<PhotoModel> list = (ArrayList<PhotoModel>) bundle.getSerializable("photoList");
                        // On cancel, the preview's items are mapped back onto the grid's own
                        // PhotoModel instances through contains and indexOf, so the check marks
                        // and selectedPhotos share objects; items not found in the grid are
                        // dropped.
                        if(resultCode == Activity.RESULT_CANCELED){
                            if(list!=null){
                                for ( PhotoModel photo: list) {
                                    if(photoList.contains(photo)){
                                        int photoIndex = photoList.indexOf(photo);
                                        PhotoModel photoModel =  photoList.get(photoIndex);
                                        photoModel.setChecked(true);
                                        selectedPhotos.add(photoModel);
                                    }
                                }
                            }

                        }else{
                            // Any other result means send: the returned list is sent at once
                            // through clearSelection, which then empties the selection again.
                            selectedPhotos.addAll(list);
                            clearSelection();
                        }
                        photoAdapter.notifyDataSetChanged();
                        updateSendButton();
                    }else if(object instanceof LocalVideoModel){
                        Toast.makeText(activity, R.string.send_video, Toast.LENGTH_SHORT).show();
                        sendVideo((LocalVideoModel) data.getSerializableExtra("photoList"), data.getStringExtra("thumbUrl"));
                    }
                }
            }
        }
    }

    /**
     * The callback passed to MessageBuilder with each send, and reset after a camera send.
     */
    public void setMediaCallback(MessageExtras callback){
        this.mediaCallback = callback;
    }

    ChatPaintFragment_ paintFragment;

    /**
     * Adds the fragment into R.id.paint_panel_id the first time and only shows it afterwards;
     * commitAllowingStateLoss lets this run even after the activity's state has been saved.
     */
    public void showPaintFragment(Fragment fragment) {
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.paint_in_anim,R.anim.paint_out_anim);
        if (fragment.isAdded()) {
            transaction.show(fragment).commitAllowingStateLoss();
        } else {
            transaction.add(R.id.paint_panel_id,fragment).commitAllowingStateLoss();
        }
    }

    /**
     * position is an action code from the adapter, not a grid index; the grid index comes from
     * holder.getAdapterPosition().
     */
    @Override
    public void onPhotoAction(int position, PhotoGridAdapter.PhotoViewHolder holder) {
        Intent intent;
        switch (position) {
            case 0:
                // open the camera
                baseActivity.requestCamera(new Callback() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        hideKeyboard();
                    }

                    @Override
                    public void onComplete() {
                        takePhoto();
                    }
                });
                break;
            case 1:
                // open the album selector
                intent = new Intent(baseActivity, PhotoSelectorActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("currentFigureID", currentFigureId);
                bundle.putString("contactUserID", contactUserId);
                bundle.putString("contactFigureID", contactFigureId);
                bundle.putString("groupID", groupId);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1101);
                baseActivity.slideInUp();
                break;
            case 2:
                // toggle the check box of a photo
                boolean isChecked = holder.checkBox.isChecked();
                int checkIndex = holder.getAdapterPosition();
                // The index comes from the holder, so with the two tiles in front the first photo
                // sits at 2.
                PhotoModel checkedPhoto = photoList.get(checkIndex);
                if (isChecked) {
                    checkedPhoto.setChecked(false);
                    holder.checkBox.setChecked(false);
                    selectedPhotos.remove(checkedPhoto);
                } else {
                    // A tenth photo is refused with a message, and the selection stays unchanged.
                    if (selectedPhotos.size() >= 9) {
                        showTitle(R.string.str_max_select_photo_count);
                        return;
                    }
                    checkedPhoto.setChecked(true);
                    holder.checkBox.setChecked(true);
                    selectedPhotos.add(checkedPhoto);
                }
                updateSendButton();
                break;
            case 3:
                // preview a photo or play a video
                int clickIndex = holder.getAdapterPosition();
                PhotoModel pickPhoto = photoList.get(clickIndex);
                // This is an exact class check. A video opens the player only when no photos are
                // selected, because a video and images cannot be chosen together.
                if (pickPhoto.getClass() == LocalVideoModel.class) {
                    if (selectedPhotos.size() > 0) {
                        showToast(getString(R.string.cannot_select_video_with_image));
                        break;
                    }
                    LocalVideoPlayActivity_.intent(ChatPictureFragment.this).setPhotoModel(pickPhoto).startForResult(337);
                } else {
                    PhotoSelectorActivity.recentAlbumName = getString(R.string.recent_photos);

                    // index without the two leading "add" and "more" entries
                    int photoPreviewIndex = holder.getAdapterPosition() - 2;
                    // preview selected photos
                    int[] selectedIndexes = PhotoPreviewActivity.selectedIndexes(photoList.subList(2, photoList.size()), selectedPhotos);
                    PhotoPreviewActivity.launchFromFragment(false, currentFigureId, contactUserId, contactFigureId, groupId,
                            originalPicChecked, ChatPictureFragment.this, PhotoSelectorActivity.recentAlbumName,
                            photoPreviewIndex,
                            selectedIndexes, 331);
                }
                break;
        }
    }

    /**
     * Derives all selection-dependent UI from selectedPhotos. With 0 selected, the button shows
     * the plain send text on gray; with 3 selected, it shows send_size formatted with "3". Exactly
     * one selection enables the edit button and records its path, and any other count disables it
     * and clears singlePhotoPath.
     */
    void updateSendButton() {
        int count = selectedPhotos.size();
        if (count == 0) {
            sendButton.setText(R.string.str_send);
            sendButton.setBackgroundResource(R.drawable.bg_btn_rounded_corner_gray);
        } else {
            sendButton.setText(getString(R.string.send_size, "" + count));
            sendButton.setBackgroundResource(R.drawable.bg_btn_rounded_corner_blue_gray);
        }
        if(count==1){
            editButton.setTextColor(AppContextUtils.getColor2(R.color.app_blue));
            editButton.setClickable(true);
            singlePhotoPath = selectedPhotos.get(0).getOriginalPath();
        }else{
            editButton.setTextColor(AppContextUtils.getColor2(R.color.gray_120));
            editButton.setClickable(false);
            singlePhotoPath = "";
        }
    }


    /**
     * Handler for the send button: it unchecks the items, sends a copy of the selection, then
     * empties it. The copy is sent because the live list is cleared right after the call.
     */
    void clearSelection() {
        // send photos
        for(PhotoModel photoModel : selectedPhotos){
            photoModel.setChecked(false);
        }
        sendPhotos(new ArrayList<>(selectedPhotos));
        selectedPhotos.clear();
        photoAdapter.notifyDataSetChanged();
        updateSendButton();
    }

    /**
     * send photos..
     */
    private void sendPhotos(List<PhotoModel> photos) {
        // A non-null currentFigureId and a non-empty groupId pick the group path with
        // sendCallback. Otherwise the message goes to the contact ids with a ChatMessageHandler
        // whose flag is true only when the contact is found and its type is not UMKNOWN.
        if (null != currentFigureId && null != groupId && !groupId.isEmpty()) {
            MessageBuilder.getInstance().sendImagesInternal(originalPicChecked, null, null, groupId, currentFigureId, getActivity(), photos, 0, mediaCallback, sendCallback, null);
        } else {
            Contact contact = ContactManager.getInstance().findContact(contactFigureId, currentFigureId);
            MessageBuilder.getInstance().sendImagesWithHandler(originalPicChecked, contactUserId, contactFigureId, null, currentFigureId, getActivity(),photos, 0, mediaCallback, new ChatMessageHandler(contact!=null && contact.contactsType != LocalContactsType.UMKNOWN));
        }
        // The send listener is registered on the MessageBuilder singleton after the send call, and
        // only when a MessageListener exists.
        if(messageListener!=null) {
            MessageBuilder.getInstance().setSendListener(new MessageBuilder.MessageSendListener() {
                @Override
                public void onSent(MessageObj messageObj) {
                    messageListener.onMessageSent(messageObj);
                }
            });
        }
    }

    /**
     * send video..
     */
    private void sendVideo(LocalVideoModel video, String thumbPath) {
        // Uses the same group-or-contact choice as sendPhotos, but without the original-image
        // flag.
        if (null != currentFigureId && null != groupId && !groupId.isEmpty()) {
            MessageBuilder.getInstance().sendVideoInternal(null, null, groupId, currentFigureId, getActivity(), video, thumbPath, mediaCallback, sendCallback, null);
        } else {
            Contact contact = ContactManager.getInstance().findContact(contactFigureId, currentFigureId);
            MessageBuilder.getInstance().sendVideo(contactUserId, contactFigureId, null, currentFigureId, getActivity(), video, thumbPath, mediaCallback, new ChatMessageHandler(contact!=null && contact.contactsType != LocalContactsType.UMKNOWN));
        }
        if(messageListener!=null) {
            MessageBuilder.getInstance().setSendListener(new MessageBuilder.MessageSendListener() {
                @Override
                public void onSent(MessageObj messageObj) {
                    messageListener.onMessageSent(messageObj);
                }
            });

        }
    }

    public void setMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
    }

    public void setSendCallback(MessageBuilder.MessageCallback callback){
        this.sendCallback = callback;
    }

    @Override
    public int[] getPrimaryEvents() {
        // These are the two event codes that onEvent handles.
        return new int[] {EventCenter.LOCAL_PHOTOS_CHANGED, EventCenter.CLEAR_PHOTO_SELECTION};
    }

    @Override
    public void onEvent(int eventCode, Object... eventArgs) {
        // Events that arrive while the fragment is detached are ignored.
        if (getActivity() == null) return;
        if (eventCode == EventCenter.LOCAL_PHOTOS_CHANGED) {
            // The reload is delayed by 1000 ms and checks attachment and the recycler again, since
            // the view may be gone by then; reloading also clears the selection.
            AppContextUtils.postDelayed2(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    if(imageRecycler!=null) {
                        loadPhotos();
                    }
                }
            }, 1000);
        } else if (eventCode == EventCenter.CLEAR_PHOTO_SELECTION) {
            // Clears the selection without sending anything.
            for(PhotoModel photoModel : selectedPhotos){
                photoModel.setChecked(false);
            }
            selectedPhotos.clear();
            photoAdapter.notifyDataSetChanged();
            updateSendButton();
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible resets every check mark and the selection; note the log labels are
        // swapped with respect to the branch. Nothing is done until loadPhotos has built the grid.
        if (photoAdapter == null || selectedPhotos == null) return;
        if (isVisibleToUser) {
            Logger2.debug("ChatPictureFragment", "hidden");
            for(PhotoModel photoModel : photoList){
                photoModel.setChecked(false);
            }
            selectedPhotos.clear();
            updateSendButton();
        } else {
            Logger2.debug("ChatPictureFragment", "show");
            photoAdapter.notifyDataSetChanged();
            updateSendButton();

        }
    }
}
