/*
 * Shows a grid of photos or videos loaded by PhotoLoader into a TakePhotoAdapter and collects the
 * user's checked items in selectedPhotos, up to 9. Intent extras switch on modes (emoticon add,
 * single photo, topic photo, send to board, video only), and these change what is loaded, which
 * grid cells are prepended and how a tap or send ends the screen. Side flows run through
 * startActivityForResult: album choice (1000), preview (2), camera (199 and 10002), file pick
 * (10000) and video play (337). onActivityResult merges each result back into the selection. Every
 * successful exit calls setResult with code 8 and an extra of "photoList", "photoName" or
 * "filePath".
 */
package com.cyvenex.hoho.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ChatCache;
import com.cyvenex.hoho.core.interaction.MessageContentHelper;
import com.cyvenex.hoho.database.MessageDao;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.LocalVideoModel;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.PhotoModel;
import com.cyvenex.hoho.ui.activity.video.LocalVideoPlayActivity_;
import com.cyvenex.hoho.ui.adapter.ListBaseAdapter;
import com.cyvenex.hoho.ui.adapter.TakePhotoAdapter;
import com.cyvenex.hoho.ui.fragment.ChatPaintFragment_;
import com.cyvenex.hoho.ui.view.PhotoItemView;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.FileUtils;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.PhotoLoader;
import com.cyvenex.hoho.utils.ThreadPools;
import com.cyvenex.hoho.utils.crop.BitmapCropper;
import com.cyvenex.hoho.utils.crop.ImageCropper2;
import com.cyvenex.hoho.utils.crop.ImageUploadCallback;

import hoho.message.Protocol;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择界面
 */
public class PhotoSelectorActivity extends BaseActivity implements View.OnClickListener, PhotoItemView.OnPhotoItemClickListener, PhotoItemView.OnPhotoCheckedListener {
	/**
	 * Static, so it holds the label from the most recent onCreate. PhotoPreviewActivity compares
	 * album names against it to choose the recent-photos load.
	 */
	public static String recentAlbumName;
	/**
	 * 已经选中的图片列表
	 */
	public ArrayList<PhotoModel> selectedPhotos = new ArrayList<>();
	/**
	 * Kept in a field because the cropper created on a pool thread in uploadEditedImage reports
	 * back through it.
	 */
	ImageUploadCallback cropCallback;
	/**
	 * 是否添加照片作为表情包
	 */
	private boolean emoticonAddMode = false;
	/**
	 * 是否只选取一张照片
	 */
	private boolean singlePhotoMode = false;
	/**
	 * 是否选取照片作为话题封面
	 */
	private boolean topicPhotoMode = false;

	//发送给白板
	private boolean sendToBoardMode = false;

	/**
	 * Hides the bottom toolbar and makes loadAlbum load videos only.
	 */
	private boolean onlyVideoMode = false;

	/**
	 * 图片列表的GridView
	 */
	private GridView photoGrid;
	/**
	 * 发送、添加按钮
	 */
	private TextView sendText;
	/**
	 * 编辑按钮
	 */
	private TextView editText;
	/**
	 * 原图、选取按钮
	 */
	private TextView originalPicText;
	/**
	 * checkbox状态
	 */
	private CheckBox originalCheckBox;
	/**
	 * 发送原图
	 */
	private boolean originalPicChecked = false;

	private PhotoLoader photoLoader;
	private TakePhotoAdapter photoAdapter;
	private TopView topView;
	/**
	 * Drives both the title and which album loadAlbum fetches. A result from AlbumActivity
	 * replaces it.
	 */
	private String albumName;
	/**
	 * 发送的目标
	 */
	private String currentFigureId, contactUserId, contactFigureId, groupId;
	/**
	 * When present, a single-photo pick uploads the image and rewrites this message before
	 * returning, instead of returning the path at once.
	 */
	private MessageObj messageObj;
	/**
	 * list中第一张图的地址
	 */
	private String firstPhotoPath;
	/**
	 * Saved in onSaveInstanceState, so the camera result (199) can still find its file if the
	 * activity is recreated while the camera is open.
	 */
	private String captureFileName;
	/**
	 * Position in photoList, matched by reference, of the one checked photo in single-photo mode.
	 * -1 means none is checked. It is handed to the adapter through setMaxCount.
	 */
	private int checkedIndex = -1;

	/**
	 * Created on the first edit and reused later, so showPaintFragment either shows it again or
	 * adds it.
	 */
	ChatPaintFragment_ paintFragment;
	/**
	 * The exact list given to the adapter, including any placeholder cells prepended at index 0.
	 * Index lookups below count those cells.
	 */
	private List<PhotoModel> photoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restores the capture name before any result can be delivered.
			captureFileName = savedInstanceState.getString("captureFileName");
		}

		// Both get the same resource label. albumName may be replaced just below by an "albumName"
		// extra.
		albumName = recentAlbumName = getResources().getString(R.string.recent_photos);

		// Only the presence of each extra matters, not its value.
		if (getIntent().hasExtra("EMOTICON_ADD")) {
			emoticonAddMode = true;
		}
		if (getIntent().hasExtra("SINGLE_PHOTO")) {
			singlePhotoMode = true;
		}
		if (getIntent().hasExtra("TOPIC_PHOTO")) {
			topicPhotoMode = true;
		}
		if (getIntent().hasExtra("SEND_TO_BOARD")) {
			sendToBoardMode = true;
		}

		if (getIntent().hasExtra("ONLY_VIDEO")) {
			onlyVideoMode = true;
		}

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// An absent "albumName" extra falls back to the recent-photos label.
			albumName = getIntent().hasExtra("albumName") ? bundle.getString("albumName") : recentAlbumName;
			if (getIntent().hasExtra("messageObj")) {
				messageObj = (MessageObj) bundle.getSerializable("messageObj");
			}
			currentFigureId = bundle.getString("currentFigureID");
			contactUserId = (String) bundle.get("contactUserID");
			contactFigureId = (String) bundle.get("contactFigureID");
			groupId = (String) bundle.get("groupID");
		}

		setContentView(R.layout.activity_photoselector);

		initTopView();

		photoLoader = new PhotoLoader(getApplicationContext());
		photoGrid = (GridView) findViewById(R.id.gv_photos_ar);
		sendText = (TextView) findViewById(R.id.tv_send);
		editText = (TextView) findViewById(R.id.tv_pic_edit);
		originalPicText = (TextView) findViewById(R.id.tv_original_pic);
		originalCheckBox = (CheckBox) findViewById(R.id.cb_box);
		View toolbar = findViewById(R.id.layout_toolbar_ar);

		toolbar.setVisibility(onlyVideoMode ? View.GONE : View.VISIBLE);

		if (emoticonAddMode) {
			sendText.setText(R.string.str_add);
		}
		if (topicPhotoMode) {
			// Set after the emoticon label, so topic mode wins when both extras are present.
			sendText.setText(R.string.str_confirm);
		}
		sendText.setOnClickListener(this);
		originalCheckBox.setOnClickListener(this);
		editText.setOnClickListener(this);

		// The edit and original-image controls are shown only when a send target or the topic or
		// single mode is given. Otherwise they keep the layout's default visibility.
		if (!TextUtils.isEmpty(currentFigureId) || !TextUtils.isEmpty(contactUserId)
				|| !TextUtils.isEmpty(contactFigureId) || !TextUtils.isEmpty(groupId) || topicPhotoMode || singlePhotoMode) {
			editText.setVisibility(View.VISIBLE);
			originalPicText.setVisibility(View.VISIBLE);
			originalCheckBox.setVisibility(View.VISIBLE);
		}

		photoAdapter = new TakePhotoAdapter(this, new ArrayList<PhotoModel>(), this, this);
		photoAdapter.setSingleSelect(singlePhotoMode);
		// Only board mode adds the take-photo cell. Picking a file goes to pickFile (result
		// 10000). Taking a photo asks for camera access, then onComplete starts capture through
		// onAuthStarted (result 199) and onStart shows the denial notice.
		if (sendToBoardMode) {
			photoAdapter.setTakePhotoEnabled(sendToBoardMode);
			photoAdapter.setTakePhotoListener(new TakePhotoAdapter.TakePhotoListener() {
				@Override
				public void onTakePhoto(int requestType) {

					if (requestType == TakePhotoAdapter.REQUEST_PICK_PHOTO) {
						pickFile();
					} else if (requestType == TakePhotoAdapter.REQUEST_TAKE_PHOTO) {
						requestCamera(new com.cyvenex.hoho.ui.callback.Callback() {
							@Override
							public void onComplete() {
								onAuthStarted();
							}

							@Override
							public void onStart() {
								super.onStart();
								showPermissionDenied();
							}
						});
					}
				}
			});
		}

		photoGrid.setAdapter(photoAdapter);

		// Runs after the adapter is attached, because the load callback pushes items into that
		// adapter.
		loadAlbum();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("captureFileName", captureFileName);
	}

	private void pickFile() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		//设置类型
		intent.setType("application/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		try {
			startActivityForResult(Intent.createChooser(intent, AppContextUtils.getString2(R.string.str_select_ppt_tip)), 10000);
		} catch (Exception ex) {
			showToast(getString(R.string.str_no_file_manager));
		}
	}

	protected void onAuthStarted() {
		// Capture needs mounted external storage. The file is named from the current milliseconds
		// under captureCutDir, any file already there is deleted and its folder is created, and
		// the camera writes to it through EXTRA_OUTPUT. The path is rebuilt from captureFileName
		// when result 199 arrives.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  //判断是否有SD卡
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  //设置Action
			captureFileName = System.currentTimeMillis() + ".jpg";
			File file = new File(FileUtils2.captureCutDir + captureFileName);
			if (file.exists()) {
				file.delete();
			}
			file.getParentFile().mkdirs();
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(intent, 199);  //打开相机
		} else {
			showToastRes(R.string.make_sure_insert_sdcard);
		}
	}

	private void initTopView() {
		topView = (TopView) findViewById(R.id.topview);
		topView.setAppTitle(albumName);
		topView.setRightText(R.string.cancel);
		topView.setLeftText(R.string.str_album);

		TextView leftTextView = topView.getLeftTextView();
		Drawable drawable = getResources().getDrawable(R.drawable.icon_back);
		// setCompoundDrawables uses the drawable's own bounds, so they must be set first or the
		// icon would have zero size.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		leftTextView.setCompoundDrawablePadding(DeviceInfoUtil.dp2px(5.0F));
		leftTextView.setCompoundDrawables(drawable, null, null, null);


		leftTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(), AlbumActivity.class);
				intent.putExtra("checkName", albumName);
				// AlbumActivity answers with result code 100 and an "albumName" extra, which
				// onActivityResult uses to reload.
				startActivityForResult(intent, 1000);
			}
		});
		topView.getRightTextView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * 加载图片
	 */
	private void loadAlbum() {
		// Checks run in order of priority: video-only first, then board mode, then a named album.
		// If albumName is null and neither mode is on, nothing is loaded.
		if (onlyVideoMode) {
			topView.setAppTitle(R.string.video);
			photoLoader.loadVideos(photoListCallback);

		} else if (sendToBoardMode) {
			photoLoader.loadRecentPhotos(photoListCallback, true);
			topView.setAppTitle(R.string.str_album);
		} else if (albumName != null) {
			// Topic mode always loads recent photos, whatever album name is set.
			if (topicPhotoMode) {
				photoLoader.loadRecentPhotos(photoListCallback, topicPhotoMode);
			} else if (albumName.equals(recentAlbumName)) {
				photoLoader.loadRecentPhotos(photoListCallback, !(emoticonAddMode || singlePhotoMode || topicPhotoMode));
			} else {
				// Resets the scroll before a different album's items replace the grid.
				photoGrid.setScrollY(0);
				photoLoader.loadAlbumPhotos(albumName, !(emoticonAddMode || singlePhotoMode || topicPhotoMode), photoListCallback);
			}
			topView.setAppTitle(albumName);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_pic_edit:
				// firstPhotoPath is non-empty only while exactly one photo is selected (see
				// updateEditButton), so with any other count a tap does nothing.
				if (!TextUtils.isEmpty(firstPhotoPath)) {
					if (paintFragment == null) {
						paintFragment = new ChatPaintFragment_();
					}
					paintFragment.setTargetInfo(currentFigureId, contactUserId, contactFigureId, groupId);
					paintFragment.setPendingPath(firstPhotoPath);
					paintFragment.setMultiSelectMode(topicPhotoMode);
					paintFragment.setSingleSelectMode(sendToBoardMode);
					showPaintFragment(paintFragment);
				}
				break;
			case R.id.cb_box:
				// The flag is toggled here and pushed back to the view, so the field, not the
				// view, is what gets sent.
				originalPicChecked = !originalPicChecked;
				originalCheckBox.setChecked(originalPicChecked);
				break;
			case R.id.tv_send:
				// In single-photo mode the first selection ends the screen: board mode returns
				// only its path, other cases go through finishWithPhoto. Every other case goes
				// through the count checks in finishWithSelection.
				if (singlePhotoMode && selectedPhotos != null && selectedPhotos.size() > 0) {
					if (sendToBoardMode) {
						finishWithFilePath(selectedPhotos.get(0).getOriginalPath());
					} else {
						finishWithPhoto(selectedPhotos.get(0));
					}
				} else {
					finishWithSelection();
				}
				break;
		}
	}

	/**
	 * PhotoPreviewActivity implements this too, so PhotoLoader can report back to either screen.
	 */
	public interface PhotoLoadCallback {
		void onPhotosLoaded(List<PhotoModel> photoList);
	}

	/**
	 * 图片加载完成回调
	 */
	private PhotoLoadCallback photoListCallback = new PhotoLoadCallback() {

		@Override
		public void onPhotosLoaded(List<PhotoModel> photoList) {

			// 如果取消了选择，改了图库接着选
			for (PhotoModel photo : photoList) {
				// Uses contains, which compares with equals, so photos chosen earlier stay checked
				// after the user switches to another album.
				if (selectedPhotos.contains(photo)) {
					photo.setChecked(true);
				}
			}
			if (topicPhotoMode) {
				PhotoModel model = new PhotoModel();
				model.setOriginalPath("default");
				// The "default" cell at index 0 acts as the camera cell in onPhotoItemClick. It
				// shifts every photo by one, which is why onPhotoItemClick subtracts 1 in topic
				// mode before opening the preview.
				photoList.add(0, model);
			}
			PhotoSelectorActivity.this.photoList = photoList;
			if (sendToBoardMode) {
				// Added after the list is stored, but it is the same list object, so photoList
				// also starts with this empty-path cell.
				photoList.add(0, new PhotoModel(""));
			}
			((ListBaseAdapter) photoAdapter).setItems(photoList);
			photoGrid.smoothScrollToPosition(0);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 199 is handled here whatever the resultCode. If the camera wrote the file, it is
		// decoded with sampling for 1080x1920, rotated by its EXIF orientation, saved under a new
		// millisecond name and returned as a file path.
		if (requestCode == 199) {
			String fileName = FileUtils2.captureCutDir + captureFileName;
			File capturedFile = new File(fileName);
			if (capturedFile.exists()) {
				Bitmap photo = BitmapCropper.rotate(BitmapCropper.getOrientation(capturedFile), ImageUtils.decodeSampledFileSize(fileName, 1080, 1920));//进行压缩
				String captureSmallFileName = FileUtils2.captureCutDir + System.currentTimeMillis() + ".jpg";
				ImageUtils.savePngToFile(photo, captureSmallFileName);
				finishWithFilePath(captureSmallFileName);
			}
		} else if (requestCode == 10000) {
			// A cancelled chooser gives null data, and the screen stays open.
			if (data != null) {
				String path = FileUtils2.getPathFromUri(PhotoSelectorActivity.this, data.getData());
				finishWithFilePath(path);
			}
		} else if (requestCode == 1000 && resultCode == 100) {
			albumName = data.getStringExtra("albumName");
			loadAlbum();
		} else {
			// The preview sends back its final checked list and original-image flag. All checks
			// are cleared, then set again only on grid items found by indexOf. Selected items that
			// are not in the current album stay in selectedPhotos without a visible check.
			// RESULT_OK finishes with the selection; any other code just refreshes the buttons.
			if (requestCode == 2) {//预览返回
				if (data == null) {//异常 直接关闭界面
					finish();
					return;
				}
				originalPicChecked = data.getBooleanExtra("picOriginal", false);
				originalCheckBox.setChecked(originalPicChecked);
				Serializable serializable = data.getSerializableExtra("photoList");
				if (serializable instanceof ArrayList) {
					ArrayList<PhotoModel> checkedList = (ArrayList<PhotoModel>) serializable;
					ArrayList<PhotoModel> items = photoAdapter.getItems();
					for (PhotoModel model : items) {
						model.setChecked(false);
					}
					selectedPhotos.clear();
					selectedPhotos.addAll(checkedList);

					for (int i = 0; i < checkedList.size(); i++) {
						int index = items.indexOf(checkedList.get(i));

						if (index >= 0) {
							PhotoModel model = items.get(index);
							model.setChecked(true);
						}
					}
					photoAdapter.notifyDataSetChanged();
					if (resultCode == RESULT_OK) {
						finishWithSelection();
					} else {
						updateSendButton(null);
					}
				}
			}

			if (requestCode == 10002 && resultCode == RESULT_OK) {
				// Reads the capture file held in FileUtils.photoFile. Topic mode returns that
				// single photo at once, replacing any earlier selection.
				if (FileUtils.photoFile != null && FileUtils.photoFile.exists()) {
					String outPhotoPath = FileUtils.photoFile.getAbsolutePath();
					PhotoModel model = new PhotoModel();
					model.setChecked(true);
					model.setOriginalPath(outPhotoPath);
					if (topicPhotoMode) {
						selectedPhotos.clear();
						selectedPhotos.add(model);
						Intent intent = new Intent();
						intent.putExtra("photoList", selectedPhotos);
						setResult(8, intent);
						finish();
						return;
					}
					selectedPhotos.add(model);
					// 通知图库更新
					MediaScannerConnection.scanFile(PhotoSelectorActivity.this, new String[]{outPhotoPath}, null, null);
					// updateSendButton inserts the new photo at index 1, because model is already
					// in selectedPhotos. A "default" cell is put at 0 first so that index exists
					// in an empty grid.
					if (photoAdapter.getCount() == 0) {
						PhotoModel defaultCell = new PhotoModel();
						defaultCell.setOriginalPath("default");
						photoAdapter.insertItem(0, defaultCell);
					}
					updateSendButton(model);

				}
			}

			if (requestCode == 199 && resultCode == RESULT_OK) {
				PhotoModel model = new PhotoModel(FileUtils.getPathFromUri(this.getApplicationContext(), data.getData()));

				//选中图片数量限制
				if (selectedPhotos.size() >= 9) {
					Toast.makeText(this, String.format(getString(R.string.max_img_limit_reached), 9), Toast.LENGTH_SHORT).show();
					model.setChecked(false);
					photoAdapter.notifyDataSetChanged();
				} else if (!selectedPhotos.contains(model)) {
					selectedPhotos.add(model);
				}
				finishWithSelection();
			}
			if (requestCode == 337 && resultCode == RESULT_OK) {
				// Passes the video player's result straight through to the caller with code 8.
				setResult(8, data);
				finish();
			}
		}
	}

	/**
	 * 更新发送按钮
	 *
	 * @param model 拍照返回的照片
	 */
	private void updateSendButton(PhotoModel model) {
		// The model has already been added to selectedPhotos by the caller, so any count here
		// includes it.
		updateEditButton(selectedPhotos.size());
		if (selectedPhotos.size() > 0) {
			if (!emoticonAddMode && !topicPhotoMode) {
				// The label shows the count against the fixed limit of 9, for example 3 and 9. In
				// emoticon mode the label is left unchanged.
				sendText.setText(String.format(getString(R.string.str_send_format), selectedPhotos.size() + "", "9"));
			}
			if (topicPhotoMode) {
				sendText.setText(String.format(getString(R.string.str_confirm_format), selectedPhotos.size() + "", "9"));
			}
			if (model != null) {
				photoAdapter.insertItem(1, model);
			}

		} else {
			if (!emoticonAddMode && !topicPhotoMode) {
				sendText.setText(R.string.str_send);
			}
			if (topicPhotoMode) {
				sendText.setText(R.string.str_confirm);
			}

			if (model != null) {
				photoAdapter.addItem(model);
			}
		}
	}

	/**
	 * 更新编辑按钮
	 *
	 * @param selectSize 选中照片的数量
	 */
	private void updateEditButton(int selectSize) {
		// Editing works on exactly one photo. With 0 or 2+ selected the button is greyed and
		// firstPhotoPath is cleared, which the edit click checks.
		if (selectSize == 1) {
			//确认以第一张有效的图片地址为编辑作用图片 为空 按钮点击无效
			editText.setTextColor(AppContextUtils.getColor2(R.color.app_blue));
			editText.setClickable(true);
			firstPhotoPath = selectedPhotos.get(0).getOriginalPath();
		} else {
			editText.setTextColor(AppContextUtils.getColor2(R.color.gray_120));
			editText.setClickable(false);
			firstPhotoPath = "";
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void finishWithSelection() {
		// More than 9 or none selected shows a toast and keeps the screen open. Otherwise the
		// whole selection and the original-image flag are returned with code 8.
		if (selectedPhotos.size() > 9) {
			showToastText(String.format(getString(R.string.max_img_limit_reached), 9));

		} else if (selectedPhotos.size() == 0) {
			showToastText(getString(R.string.tip_select_image));
		} else {
			Intent intent = new Intent();
			intent.putExtra("photoList", selectedPhotos);
			intent.putExtra("picOriginal", originalPicChecked);
			setResult(8, intent);
			finish();
		}
	}

	/**
	 * 重置并退出界面
	 */
	private void resetAndExit() {
		selectedPhotos.clear();
		// In emoticon mode the button text is left as set in onCreate.
		if (!emoticonAddMode) {
			sendText.setText(R.string.str_send);
		}
		// In single-photo mode an empty "photoName" result is sent, so the caller still gets code
		// 8. Other modes finish without setting a result.
		if (singlePhotoMode) {
			returnPhotoName("");
		} else {
			finish();
		}
		slideOutDown();
	}

	/**
	 * 返回上个界面或发送
	 */
	@Override
	public void onPhotoItemClick(int position) {

		PhotoModel photoModel = (PhotoModel) photoAdapter.getItem(position);
		if (singlePhotoMode || sendToBoardMode) {

			// When one photo is already selected, only a tap on that same photo, matched by
			// reference index, goes on to finish the screen.
			if (selectedPhotos.size() == 1) {
				if (checkedIndex != indexOfPhoto(photoModel)) {
					return;
				}
			}
			if (sendToBoardMode) {
				finishWithFilePath(photoModel.getOriginalPath());
			} else {
				String outPhotoPath = photoModel.getOriginalPath();
				if (messageObj != null) {
					uploadEditedImage(photoModel);
				} else {
					returnPhotoName(outPhotoPath);
				}
			}
		} else {
			// The camera cell is recognised by its "default" path. Capture goes through
			// FileUtils.takePhoto, and onStart shows the permission-denied notice.
			if (photoModel != null && photoModel.getOriginalPath().equals("default")) {
				requestCamera(new com.cyvenex.hoho.ui.callback.Callback() {
					@Override
					public void onComplete() {
						FileUtils.takePhoto(PhotoSelectorActivity.this.context);
					}

					@Override
					public void onStart() {
						showPermissionDenied();
					}
				});
			} else if (photoModel instanceof LocalVideoModel) {
				LocalVideoPlayActivity_.intent(this)
						.setPhotoModel(photoModel).startForResult(337);
			} else if (photoModel != null) {
				// Selected photos that are not in this grid map to -1. In topic mode every index
				// is shifted down by one to drop the camera cell: tapping grid position 3 opens
				// the preview at 2, and a selection at index 5 is sent as 4.
				int[] chacked = PhotoPreviewActivity.selectedIndexes(photoAdapter.getItems(), selectedPhotos);

				if (topicPhotoMode) {
					position -= 1;
					if (chacked != null) {
						for (int i = 0; i < chacked.length; i++) {
							chacked[i] = chacked[i] - 1;
						}
					}
				}
				PhotoPreviewActivity.launchFromActivity(topicPhotoMode, currentFigureId, contactUserId, contactFigureId, groupId, originalPicChecked, this, albumName, position, chacked, 2);
			}
		}

	}

	private void returnPhotoName(String outPhotoPath) {
		Intent intent = new Intent();
		intent.putExtra("photoName", outPhotoPath);
		setResult(8, intent);
		finish();
	}

	private void uploadEditedImage(final PhotoModel photo) {
		// Once the cropper reports the upload, the message's image fields are overwritten with the
		// new name, URL, size and dimensions, and re-encoded content is sent to the server.
		// fileLength is narrowed to int.
		cropCallback = new ImageUploadCallback() {
			@Override
			public void onUploaded(String url, String path, int width, int height, long fileLength) {
				super.onUploaded(url, url, width, height, fileLength);
				String name = FileUtils2.getFileName(path);
				messageObj.dialogMessageObj.imageMessageEntity.name = name;
				messageObj.dialogMessageObj.imageMessageEntity.url = url;
				messageObj.dialogMessageObj.imageMessageEntity.size = (int) fileLength;
				messageObj.dialogMessageObj.imageMessageEntity.width = width;
				messageObj.dialogMessageObj.imageMessageEntity.height = height;
				messageObj.dialogMessageObj.imageMessageEntity.localFilePath = path;
				String content = MessageContentHelper.getInstance().encodeImage(name, url, name, (int) fileLength, width, height);
				updateEditedMessage(messageObj, photo, content, Protocol.ContentType.IMAGE.ordinal());
			}
		};
		// Cropping and upload run on a pooled background thread, so the callback above fires from
		// the cropper, not from this method.
		ThreadPools.getCachedPool().submit(new Runnable() {
			@Override
			public void run() {
				ImageCropper2 imageCropper2 = new ImageCropper2(PhotoSelectorActivity.this, cropCallback);
				imageCropper2.process(photo.getOriginalPath(), null);
			}
		});
	}

	void updateEditedMessage(final MessageObj messageObj, final PhotoModel photo, String content, int contentType) {
		SyncApi.getInstance().updateMessageContent(messageObj.getMsgId(), contentType, content, context, new SyncApi.CallBack() {
			@Override
			public void success(Object object) {

				handleResult((Boolean) object);
			}

			public void handleResult(Boolean result) {
				// Only messages with an empty group id are added to ChatCache. Every success is
				// saved through MessageDao and then returns the photo's path.
				if (TextUtils.isEmpty(messageObj.dialogMessageObj.messageEntity().getGroupId())) {
					ChatCache.getInstance().addMessage(messageObj);
				}
				MessageDao mDao = new MessageDao();
				mDao.updateMessageContent(messageObj);
				returnPhotoName(photo.getOriginalPath());

			}

			@Override
			public void failed(String msg, int errorcode) {
				// On failure the screen closes without setting a result.
				showToast(getString(R.string.tip_fail_to_edit_image));
				finish();
			}
		});

	}


	/**
	 * 选中或取消选中图片
	 * 已选中则从selectedPhotos删除，否则在未达最大数量时加入selectedPhotos
	 */
	@Override
	public void onPhotoChecked(PhotoModel photoModel, Checkable view, boolean isChecked) {
		// A true isChecked means the photo is currently selected, so this tap removes it.
		// Otherwise the photo is added unless 9 are already selected.
		boolean delete = isChecked;
		// In single-photo mode, with photo 4 selected, a tap on photo 7 returns early. A second
		// tap on photo 4 clears checkedIndex to -1 and removes it. With nothing selected, a tap
		// records the photo's index.
		if (singlePhotoMode) {
			if (selectedPhotos.size() == 1) {
				if (checkedIndex != indexOfPhoto(photoModel)) {
					return;
				} else {
					checkedIndex = -1;
				}
			} else {
				updateCheckedIndex(photoModel);
			}
		}
		if (delete) {
			photoModel.setChecked(false);
			selectedPhotos.remove(photoModel);
		} else if (selectedPhotos.size() >= 9) {
			showToastRes(R.string.str_max_select_photo_count);
		} else {
			photoModel.setChecked(true);

			selectedPhotos.add(photoModel);
		}
		//选中图片数量限制
		if (selectedPhotos.size() > 9) {
			Toast.makeText(this, String.format(getString(R.string.max_img_limit_reached), 9), Toast.LENGTH_SHORT).show();
		} else {
			updateSendButton(null);
		}
		if (singlePhotoMode) {
			// The adapter is given the single checked index and then redrawn.
			photoAdapter.setMaxCount(checkedIndex);
			photoAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Matches by reference (==), not equals, so only the exact object held in photoList is found.
	 * The index counts any placeholder cells at 0, and -1 means it is absent.
	 */
	private void updateCheckedIndex(PhotoModel photoModel) {
		int index = -1;
		for (int i = 0; i < photoList.size(); i++) {
			if (photoList.get(i) == photoModel) {
				index = i;
				break;
			}
		}
		checkedIndex = index;
	}

	/**
	 * Same reference search as updateCheckedIndex, but it returns the index instead of storing it.
	 */
	private int indexOfPhoto(PhotoModel photoModel) {
		int index = -1;
		for (int i = 0; i < photoList.size(); i++) {
			if (photoList.get(i) == photoModel) {
				index = i;
				break;
			}
		}
		return index;
	}

	@Override
	public void onBackPressed() {
		// Back does not call super. It goes through resetAndExit, so single-photo callers still
		// get a result.
		resetAndExit();
	}

	public void showPaintFragment(Fragment fragment) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();

		fragmentTransaction.setCustomAnimations(R.anim.paint_in_anim, R.anim.paint_out_anim);
		if (fragment.isAdded()) {
			// commitAllowingStateLoss lets the commit go ahead even after instance state has been
			// saved, instead of throwing.
			fragmentTransaction.show(fragment).commitAllowingStateLoss();
		} else {
			fragmentTransaction.add(R.id.fl_root, fragment).commitAllowingStateLoss();
		}
	}

	/**
	 * Replaces the whole selection and goes through the same 0 and 9 limits as the send button.
	 */
	public void finishWithPhotos(List<PhotoModel> photos) {
		selectedPhotos.clear();
		selectedPhotos.addAll(photos);
		finishWithSelection();
	}

	public void finishWithPhoto(PhotoModel photoModel) {
		// Loading is shown first because the messageObj path uploads on a background thread before
		// the screen finishes.
		showLoading();
		String outPhotoPath = photoModel.getOriginalPath();
		if (messageObj != null) {
			uploadEditedImage(photoModel);
		} else {
			returnPhotoName(outPhotoPath);
		}
	}

	/**
	 * Used by board mode, the camera capture and the file chooser. Each returns a single path
	 * instead of a photo list.
	 */
	public void finishWithFilePath(String path) {
		Intent intent = new Intent();
		intent.putExtra("filePath", path);
		intent.putExtra("picOriginal", originalPicChecked);
		setResult(8, intent);
		finish();
	}

}
