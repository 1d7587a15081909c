/*
 * Keeps a config archive in internal storage fresh without blocking startup. The constructor
 * submits load to a cached thread pool, and load triggers a download when the file is missing or
 * more than a day old. Downloads run as OkHttp async calls: the primary URL is tried first, and on
 * a network error or non-success status a version-specific URL is tried once, whose own failure is
 * ignored. Either successful path overwrites config.zip, records the download time in UserPrefs
 * and extracts the archive into the files directory.
 */
package com.cyvenex.hoho.startup;

import android.content.Context;

import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.config.AppConfig;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.ThreadPools;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.hoho.utils.ZipUtils;
import com.cyvenex.mobile.common.log.Logger2;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

class ConfigLoader implements Module{

    private Context context;

    /**
     * Set by load before any download starts; read later by unzipConfig on the OkHttp callback
     * thread.
     */
    private File configFile;

    /**
     * Returns immediately; all file and network work happens on the pool thread and the HTTP
     * callbacks.
     */
    ConfigLoader(Context context){
        this.context = context;

        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                load();
            }
        });


    }

    public void load(){
        String configPath = context.getFilesDir()+ File.separator+"config.zip";
        configFile = new File(configPath);
        // With the file present, a download happens only when the last recorded download is over
        // 86400 s old: 25 h ago gives 90000 s and downloads, exactly 24 h does not.
        if(!configFile.exists()){
            downloadConfig(configPath);
        }else{
            Date date = new Date();
            long seconds = (date.getTime() - UserPrefs.getConfigDownloadTime()) / 1000;
            if(seconds > 24*60*60){
                downloadConfig(configPath);
            }
        }

    }

    private void downloadConfig(final String filePath){
        OkHttpClient httpClient = HHApplication.getHttpClient();
        String url = AppConfig.BASE_URL + "config/lasted/config.zip";
        Request request = new Request.Builder().url(url).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                downloadFallbackConfig(filePath);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The unsuccessful response is closed before falling back to the versioned URL.
                if(!response.isSuccessful()){
                    response.close();
                    downloadFallbackConfig(filePath);
                    return;
                }
                InputStream  is = response.body().byteStream();
                File file = new File(filePath);
                // The old archive is replaced, then the body is streamed into it in 1 KB chunks.
                if(file.exists()){
                    file.delete();
                }
                file.createNewFile();
                OutputStream os = new FileOutputStream(file);
                int temp = 0;
                byte[] buffer = new byte[1024];
                while((temp=is.read(buffer)) != -1){
                    os.write(buffer,0,temp);
                }
                os.flush();
                os.close();
                is.close();

                // The timestamp is written only after the whole body is saved, so an interrupted
                // download is retried on the next load.
                UserPrefs.setConfigDownloadTime(new Date().getTime());
                unzipConfig();

            }
        });

    }

    private void downloadFallbackConfig(final String filePath){
        OkHttpClient httpClient = HHApplication.getHttpClient();
        // Falls back to an archive published under the app's formatted version name.
        String url = AppConfig.BASE_URL + "config/" + DeviceInfoUtil.getFormattedVersionName() + "/config.zip";
        Request request = new Request.Builder().url(url).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //we do nothing for it.
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(!response.isSuccessful()){
                    response.close();
                    return;
                }
                InputStream is = response.body().byteStream();
                File file = new File(filePath);
                if(file.exists()){
                    file.delete();
                }
                file.createNewFile();
                OutputStream os = new FileOutputStream(file);
                int temp = 0;
                byte[] buffer = new byte[1024];
                while((temp=is.read(buffer)) != -1){
                    os.write(buffer,0,temp);
                }
                os.flush();
                os.close();
                is.close();

                UserPrefs.setConfigDownloadTime(new Date().getTime());
                unzipConfig();
            }
        });

    }

    /**
     * Extracts into the files directory twice, 200 ms apart; if the sleep is interrupted, the
     * second pass is skipped and the error is logged.
     */
    private void unzipConfig(){
        String rootPath = context.getFilesDir().toString();
        ZipUtils.unzip(configFile, rootPath);
        try{
            Thread.sleep(200);
            ZipUtils.unzip(configFile, rootPath);
        }catch (InterruptedException e){
            Logger2.errorWithStack("ConfigLoader", "decompression error! " ,e);
        }

    }

}
