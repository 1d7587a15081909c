/*
 * Runs a product search seeded from a chat message or an initial keyword and shows the results in
 * two tabbed pages. For plain keywords and for text or choice messages, SyncApi returns a result
 * link and a keyword list. Image messages, camera shots and album picks are uploaded as multipart
 * form data, and the returned image name becomes the query. Either path ends in setupResultPages,
 * which fills the ViewPager. NewSearchActivity, the camera and the photo selector come back
 * through onActivityResult, which sets pendingReset so the next page build replaces the old tabs.
 */
package com.cyvenex.hoho.ui.activity.search;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.hhnet.longlink.entities.ImageMessageEntity;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.TBUploadImageResult;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.PhotoSelectorActivity;
import com.cyvenex.hoho.ui.adapter.SearchFragmentAdapter;
import com.cyvenex.hoho.ui.callback.Callback;
import com.cyvenex.hoho.ui.view.popup.BasePopup;
import com.cyvenex.hoho.ui.view.popup.BottomMenuPopup;
import com.cyvenex.hoho.utils.BitmapSaver;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.GsonUtil;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.AnsjSearchResultDTO;
import hoho.appserv.common.service.facade.model.GroupDTO;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 手淘搜索
 */
public class SearchActivity extends BaseActivity {


    /**
     * The search is taken from this message when initialKeyword is empty; its content type chooses
     * the text, choice or image path in performSearch.
     */
    MessageObj sourceMessage;

    TextView searchInput;
    FrameLayout frameContainer;
    ImageView searchIcon;
    RelativeLayout groupPanel;

    LinearLayout anchorLayout;

    LinearLayout contentLayout;

    GroupDTO group;

    Contact contact;

    /**
     * Takes priority over sourceMessage in performSearch and also decides which factory builds the
     * web page.
     */
    String initialKeyword;

    TabLayout tabLayout;
    ViewPager viewPager;

    private SearchFragmentAdapter pagerAdapter;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * The term shown in the input and passed to the shopping page. For image searches it is first
     * the placeholder and then the image name returned by the upload.
     */
    private String currentKeyword;
    /**
     * Target file for the camera. startImageSearch sets it before the capture intent carries it as
     * EXTRA_OUTPUT, and searchImage later reads it.
     */
    Uri cameraImageUri;
    /**
     * Set by onActivityResult and searchImage before a new search; setupResultPages clears it
     * after removing the old pages.
     */
    private boolean pendingReset = false;

    void onAuthStarted() {
        // The group panel is visible only when a group was supplied.
        groupPanel.setVisibility(group == null ? View.GONE : View.VISIBLE);
        performSearch();
    }


    void finishActivity() {
        finish();
    }

    void openNewSearch() {
        // Request code 0 is the code onActivityResult pairs with result code 10001 from
        // NewSearchActivity.
        NewSearchActivity_
                .intentBuilder(this)
                .setContent(currentKeyword)
                .startForResult(0);

    }

    void openGroupSearch() {
        // Without a group nothing starts; otherwise HohoSearchActivity_ is opened with
        // usingScenes(1), the current term and the group id.
        if (group != null) {
            HohoSearchActivity_
                    .intentBuilder(this)
                    .usingScenes(1)
                    .keyword(currentKeyword)
                    .groupId(group.getGroupId())
                    .start();
        }
    }
    void startImageSearch() {
        // The URI is set before the picker opens because both the capture intent and the camera
        // branch of onActivityResult read this field.
        cameraImageUri = Uri.fromFile(new File(FileUtils2.captureCutDir + "temp.jpg"));
        setWindowAlpha(0.7f);
        showImagePicker();
    }

    private void showImagePicker() {
        String[] menu = new String[]{
                getString(R.string.take_a_photo),
                getString(R.string.choose_from_album)
        };
        final BottomMenuPopup popup = new BottomMenuPopup(this, menu);
        ((BasePopup) popup).show(anchorLayout);
        popup.setItemClickListener(new BottomMenuPopup.MenuItemListener() {
            @Override
            public void onItemSelected(View view, int position, String value) {
                popup.dismiss();
                // The choice is matched by comparing the tapped label with the string resources,
                // not by its position.
                if (value.equals(getString(R.string.take_a_photo))) {
                    requestCamera(new Callback() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            showPermissionDenied();
                        }

                        @Override
                        public void onComplete() {

                            Intent intent = new Intent();
                            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                            // 10002 and 10003 are the request codes onActivityResult uses to tell
                            // a camera return from an album pick.
                            startActivityForResult(intent, 10002);

                        }
                    });

                } else if (value.equals(getString(R.string.choose_from_album))) {
                    Intent intent = new Intent(context, PhotoSelectorActivity.class);
                    intent.putExtra("SINGLE_PHOTO", "single-select");
                    startActivityForResult(intent, 10003);

                }
            }
        });

    }

    public TextView getSearchInput() {
        return searchInput;
    }

    public ImageView getSearchIcon() {
        return searchIcon;
    }

    private void performSearch() {
        // A non-empty initialKeyword wins. Otherwise the message's content type picks TEXT, IMAGE
        // or CHOICE, and any other type starts no search.
        if (!TextUtils.isEmpty(initialKeyword)) {

            currentKeyword = initialKeyword;
            searchInput.setText(currentKeyword);
            // Every keyword search in this class uses these same page, size, sort and flag
            // arguments.
            fetchSearchLink(currentKeyword, 1, 20, 5, 1);

        } else if (sourceMessage.dialogMessageObj.contentType.toString().equals("TEXT")) {

            currentKeyword = sourceMessage.dialogMessageObj.textMessageEntity.contentValue;
            searchInput.setText(currentKeyword);
            fetchSearchLink(currentKeyword, 1, 20, 5, 1);

        } else if (sourceMessage.dialogMessageObj.contentType.toString().equals("IMAGE")) {

            searchInput.setHint("[图片]");
            currentKeyword = "[图片]";
            ImageMessageEntity imageMessageEntity = sourceMessage.dialogMessageObj.imageMessageEntity;

            // The image source falls back in order: the local file if its path is set, then the
            // thumbnail path, then the cached copy in the images directory named after the URL's
            // file name.
            if (!TextUtils.isEmpty(imageMessageEntity.localFilePath)) {
                uploadImageSearch("https://s.taobao.com/image", new File(imageMessageEntity.localFilePath));
            } else if (!TextUtils.isEmpty(imageMessageEntity.thumbnail)) {
                uploadImageSearch("https://s.taobao.com/image", new File(imageMessageEntity.thumbnail));
            } else {
                uploadImageSearch("https://s.taobao.com/image", new File(FileUtils2.imagesDir + FileUtils2.getFileName(imageMessageEntity.url)));
            }

        } else if (sourceMessage.dialogMessageObj.contentType.toString().equals("CHOICE")) {

            currentKeyword = sourceMessage.dialogMessageObj.choiceMessageEntity.titleDescription;
            searchInput.setText(currentKeyword);
            fetchSearchLink(currentKeyword, 1, 20, 5, 1);

        }

    }

    // Posts the image as multipart form data, then builds the result pages from the returned image id
    void uploadImageSearch(final String requestURL, final File uploadFile) {
        HttpURLConnection con = null;
        String result = "";
        try {
            URL url = new URL(requestURL);
            con = (HttpURLConnection) url.openConnection();
            // The connection waits at most 5 s to connect and 30 s to read the response; a timeout
            // lands in the catch block.
            con.setConnectTimeout(5000);
            con.setReadTimeout(30000);
            con.setDoOutput(true);
            con.setDoInput(true);
            con.setUseCaches(false);
            con.setRequestMethod("POST");
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/50.0.2661.102 Safari/537.36)");
            // This boundary must match the Content-Type header and both the opening and closing
            // delimiters written below.
            String boundaryString = "----WebKitFormBoundarywsXeWm0GXWi9w4zw";
            con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundaryString);
            DataOutputStream out = new DataOutputStream(con.getOutputStream());
            String filename = uploadFile.getName();
            String contentType = null;
            // The content type comes from the file extension only: a.webp gives image/webp, while
            // a.jpeg or a name without an extension falls through to application/octet-stream.
            if (filename.endsWith(".png")) {
                contentType = "image/png";
            } else if (filename.endsWith(".jpg")) {
                contentType = "image/jpg";
            } else if (filename.endsWith(".webp")) {
                contentType = "image/webp";
            }
            if (contentType == null || contentType.equals("")) {
                contentType = "application/octet-stream";
            }
            StringBuffer strBuf = new StringBuffer();
            // The part header is a CRLF, two dashes plus the boundary, the imgfile form field with
            // the file name and its content type, and a blank line before the raw bytes.
            strBuf.append("\r\n").append("--").append(boundaryString).append("\r\n");
            strBuf.append("Content-Disposition: form-data; name=\"imgfile\"; filename=\""
                    + filename + "\"\r\n");
            strBuf.append("Content-Type:" + contentType + "\r\n\r\n");
            out.write(strBuf.toString().getBytes());
            DataInputStream in = new DataInputStream(
                    new FileInputStream(uploadFile));
            int bytes = 0;
            byte[] bufferOut = new byte[1024];
            // File bytes are streamed in 1 KB chunks straight after the part header.
            while ((bytes = in.read(bufferOut)) != -1) {
                out.write(bufferOut, 0, bytes);

            }
            in.close();
            // The closing delimiter adds two trailing dashes after the boundary to end the
            // multipart body.
            byte[] endData = ("\r\n--" + boundaryString + "--\r\n").getBytes();
            out.write(endData);
            out.flush();
            out.close();
            strBuf = new StringBuffer();
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    con.getInputStream()));
            String line = null;
            // Response lines are joined with newline separators before JSON parsing.
            while ((line = reader.readLine()) != null) {
                strBuf.append(line).append("\n");
            }
            result = strBuf.toString();
            reader.close();
        } catch (Exception e) {
            // On failure result stays empty, the JSON parse below yields nothing usable, and no
            // pages are built; the app's own network message is shown.
            Logger2.error(tag, "发送POST请求出错。" + requestURL);
            showToastRes(R.string.net_failure);
        } finally {
            if (con != null) {
                con.disconnect();
            }

        }

        final String responseText = result;
        // Parsing and page building run on the UI thread because setupResultPages changes the
        // ViewPager and TabLayout.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TBUploadImageResult uploadImageResult = (TBUploadImageResult) GsonUtil.fromJson(responseText, TBUploadImageResult.class);
                // Pages are rebuilt only for a parsed, non-error result; otherwise the current
                // tabs stay as they are.
                if (uploadImageResult != null && !uploadImageResult.isError()) {
                    String imageURL = uploadImageResult.getName();
                    // The returned name is embedded in the results query string that the shopping
                    // page loads.
                    String link = "https://s.taobao.com/search?data-key=cat&data-action=add&ajax=true&stats_click=search_radio_all%253A1&ie=utf8&tfsid=" + imageURL + "&app=imgsearch";
                    currentKeyword = imageURL;
                    // Image searches pass no keyword list to the shopping page.
                    setupResultPages(link, null);
                }
            }
        });

    }

    void fetchSearchLink(String keyword, int page, int size, int sort, int flag) {
        // Asks SyncApi for a result link and suggested keywords; the success callback casts the
        // returned object to AnsjSearchResultDTO.
        SyncApi.getInstance().getTaobaoSearchLink(keyword, page, size, sort, flag, this, new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {
                AnsjSearchResultDTO result = (AnsjSearchResultDTO) obj;
                handleResult(result);
            }

            @Override
            public void failed(String error, int code) {

            }

            public void handleResult(final AnsjSearchResultDTO result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String link = result.getLink();
                        // The keywords are copied into a new list, which setupResultPages hands to
                        // the shopping page.
                        final ArrayList<String> keywords = new ArrayList<String>();
                        keywords.clear();
                        keywords.addAll(result.getKeywords());
                        setupResultPages(link, keywords);
                    }
                });
            }
        });
    }

    private void setupResultPages(String link, ArrayList<String> words) {

        // reset all pages
        if (pendingReset) {
            // Old fragments are removed from the manager and the list is emptied. Without this,
            // each search would append two more pages, so a second search would leave four.
            pendingReset = false;
            FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
            for (Fragment oldFragment : fragments) {
                tx.remove(oldFragment);
            }
            tx.commit();
            fragments.clear();
            pagerAdapter = null;
        }

        // Page order is fixed with shopping results first and web search second. The web page uses
        // initialKeyword when it is set, and the source message otherwise.
        fragments.add(ShoppingFragment_.newInstance(link, words, currentKeyword,group,contact));
        fragments.add(TextUtils.isEmpty(initialKeyword) ? WebSearchFragment_.newInstanceFromMessage(sourceMessage) : WebSearchFragment_.newInstanceFromQuery(initialKeyword));

        // A new adapter is created on each call, and TabLayout is re-linked to the pager so the
        // tabs follow it.
        pagerAdapter = new SearchFragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 重新搜索的时候 执行这个方法
        if (requestCode == 0 && resultCode == 10001) {

            // Setting the flag before the new search means the next setupResultPages replaces the
            // current tabs instead of adding to them.
            pendingReset = true;
            String keyword = data.getStringExtra("search_content");
            // An empty returned term leaves currentKeyword and the pages unchanged.
            if (!TextUtils.isEmpty(keyword)) {

                currentKeyword = keyword;
                fetchSearchLink(currentKeyword, 1, 20, 5, 1);

            }
        } else if (requestCode == 10002) {
            // Runs only when the camera returned a capture.
            if (resultCode == RESULT_OK) {
                // The capture activity wrote the photo to cameraImageUri, so that URI is what gets
                // searched.
                searchImage(cameraImageUri);
            }
        } else if (requestCode == 10003 && data != null && data.getExtras() != null) {
            // Skipped when the picker returns without data or extras.
            String photName = (String) data.getExtras().getSerializable("photoName");
            // A non-empty file path from the photo selector is turned into a file URI and searched
            // like a camera shot.
            if (null != photName && !photName.equals("")) {
                Uri uri = Uri.fromFile(new File(photName));
                searchImage(uri);
            }
        }
    }

    private void searchImage(Uri imageUri) {
        // The flag is set first so the pages built from this upload replace the current ones.
        pendingReset = true;
        Bitmap bmp;

        try {


            // The image is decoded from the URI, shrunk by compressToThumb with 200, and cropped
            // square before it is saved.
            bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
            bmp = ImageUtils.compressToThumb(bmp, 200);
            bmp = ImageUtils.cropToSquare(bmp);

            // The file is saved under the user's figure id with a .webp name, so uploadImageSearch
            // labels the uploaded part image/webp.
            String downloadPath = FileUtils2.imagesDir + UserPrefs.getFigureId() + ".webp";
            File file = new File(downloadPath);
            BitmapSaver.getInstance(context).save(bmp,file);
            ImageUtils.savePngQuality90(bmp, "temp.jpg", FileUtils2.headImageDir);// 保存 jpg

            searchInput.setHint("[图片]");
            currentKeyword = "[图片]";
            // The generated subclass runs uploadImageSearch on a background thread.
            uploadImageSearch("https://s.taobao.com/image", new File(downloadPath));

        } catch (Exception e) {
            // Any decode, save or upload exception is printed, and the method returns without
            // starting a search.
            e.printStackTrace();
        }
    }

}
