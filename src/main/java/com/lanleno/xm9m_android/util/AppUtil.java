/*
 * App-level helpers that read the installed version code, download and install an update package,
 * and wipe the app's local data. DownloadAndInstallApk moves a TextView through the update flow.
 * It shows progress text while downloading and an install button once the file's MD5 matches. On
 * any failure it shows a retry button that calls the same method again. The package is always
 * written as xm9m.apk under the external storage root from getSDPath, which deleteApk also uses.
 * The static isDownloading flag stops a second download from starting while one is running.
 */
package com.lanleno.xm9m_android.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.http.callback.ResultCallback;
import com.lanleno.xm9m_android.http.request.OkHttpRequest;

import java.io.File;

public class AppUtil {

    /**
     * Returns 0 when the package name is not found, so a caller cannot tell a missing package from
     * a version code of 0.
     */
    public static int getVersionCode(){
        int versionCode = 0;
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = Xm9mApplication.getContext().getPackageManager().getPackageInfo(
                    "com.lanleno.xm9m_android", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    /**
     * Set before the request starts and cleared in both onError and onResponse. All callers share
     * this one static field.
     */
    public static boolean isDownloading = false;
    /**
     * Calls made while a download is running are ignored. When md5 is null, the finished file is
     * neither checked nor installed. textView may be null, and the toasts still appear.
     */
    public static void DownloadAndInstallApk(final String url,final String md5,final TextView textView){
        LogUtil.e("dir",Xm9mApplication.getContext().getFilesDir().getAbsolutePath());
        if (!isDownloading) {
            isDownloading = true;
            new OkHttpRequest.Builder()
                    .url(url)
                    .destFileDir(getSDPath())
                    .destFileName("xm9m.apk")
                    .download(new ResultCallback<Object>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            // The flag is cleared first so the retry listener set below can start
                            // a new download.
                            isDownloading = false;
                            if (textView!=null) {
                                textView.setText("立即更新");
                                textView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DownloadAndInstallApk(url,md5,textView);
                                    }
                                });
                            }
                            Toast.makeText(Xm9mApplication.getContext(),"下载失败，请稍后重试",Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(Object response) {
                            isDownloading = false;
                            if (md5 != null) {
                                final File file = new File(getSDPath(), "xm9m.apk");
                                String md5f = MD5Util.getFileMD5(file);
                                // equalsIgnoreCase lets the expected hash match a hex string in
                                // either case.
                                if (md5.equalsIgnoreCase(md5f)) {
                                    // The view becomes an install button so the user can install
                                    // again later, and the code below also starts installation
                                    // right away.
                                    if (textView != null) {
                                        textView.setText("安装");
                                        textView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (!InstallApk(file)) {
                                                    textView.setText("立即更新");
                                                    textView.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            DownloadAndInstallApk(url, md5, textView);
                                                        }
                                                    });
                                                    Toast.makeText(Xm9mApplication.getContext(), "文件不存在，请重新下载", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    }
                                    // InstallApk returns false only when the file no longer
                                    // exists, and the view then turns back into a retry button.
                                    if (!InstallApk(file)) {
                                        if (textView != null) {
                                            textView.setText("立即更新");
                                            textView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    DownloadAndInstallApk(url, md5, textView);
                                                }
                                            });
                                        }
                                        Toast.makeText(Xm9mApplication.getContext(), "文件不存在，请重新下载", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    if (textView != null) {
                                        textView.setText("立即更新");
                                        textView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                DownloadAndInstallApk(url, md5, textView);
                                            }
                                        });
                                    }
                                    Toast.makeText(Xm9mApplication.getContext(), "文件校验失败，请重新下载", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void inProgress(float progress) {
                            // progress runs from 0 to 1 and is cut down to a whole percent, so
                            // 0.456 shows as 45%.
                            int percent = (int) (progress * 100);
                            LogUtil.e("downloadProgress", percent + "%");
                            if (textView != null) {
                                textView.setText(percent + "%下载中…");
                                // The click listener is removed during the download, so tapping
                                // the view starts nothing.
                                textView.setOnClickListener(null);
                            }
                        }
                    });
        }
    }

    /**
     * Opens the system installer for the file through ACTION_VIEW with the package MIME type.
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
     * context, not from an activity.
     */
    private static boolean InstallApk(File file){
        if (file.exists()) {

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Xm9mApplication.getContext().startActivity(intent);
            return true;
        }else {
            return false;
        }
    }

    public static String getSDPath(){
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();//获取跟目录
        }
        // Returns null when external storage is not mounted.
        return sdDir != null ? sdDir.toString() : null;
    }

    public static void deleteApk(){
        File file=new File(getSDPath(),"xm9m.apk");
        if(file.exists()){
            file.delete();
        }
    }

    /**
     * Deletes the direct entries of the shared_prefs, cache, files and databases folders under the
     * app's data directory, and skips any of these folders that does not exist. File.delete does
     * not remove a non-empty subfolder, so nested contents can remain.
     */
    public static void clearData() {
        String filesDir = Xm9mApplication.getContext().getFilesDir().getParent();
        File file_xml = new File(filesDir + "/shared_prefs");
        if (file_xml.exists()) {
            File[] files = file_xml.listFiles();
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }
        File file_cache =  Xm9mApplication.getContext().getCacheDir();
        if (file_cache.exists()) {
            File[] files = file_cache.listFiles();
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }
        File file_file =new File(filesDir + "/files");
        if (file_file.exists()) {
            File[] files = file_file.listFiles();
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }
        File file_db =new File(filesDir + "/databases");
        if (file_db.exists()) {
            File[] files = file_db.listFiles();
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }
    }
}
