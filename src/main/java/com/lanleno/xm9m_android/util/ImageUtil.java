/*
 * Saves a drawable resource into the device gallery through MediaStore and asks the media scanner
 * to rescan the external storage root. The success toast is always shown, even if the insert did
 * not work.
 */
package com.lanleno.xm9m_android.util;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.lanleno.xm9m_android.global.Xm9mApplication;

public class ImageUtil {
    public static void saveImage(int resource){
        MediaStore.Images.Media.insertImage(Xm9mApplication.getContext().getContentResolver(),
                BitmapFactory.decodeResource(Xm9mApplication.getContext().getResources(), resource), "title", "description");
        Xm9mApplication.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" +  Environment.getExternalStorageDirectory())));
        Toast.makeText(Xm9mApplication.getContext(),"图片保存成功",Toast.LENGTH_SHORT).show();
    }

}
