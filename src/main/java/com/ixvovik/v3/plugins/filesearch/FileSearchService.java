/*
 * Android service that scans external storage for files by name suffix and, from creation until
 * destruction, watches the storage root for changes. Binding returns MyBinder. Each
 * getServiceMethod call resets the result fields with initData, walks the whole storage tree for
 * each of the fixed suffixes "jpg", "png" and "dwg", and returns the filled array. onCreate starts
 * a FileChangeListener on the storage root, and onDestroy stops it.
 */
package com.ixvovik.v3.plugins.filesearch;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;

import java.io.File;
import java.util.Collection;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.DirectoryFileFilter;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileSearchService extends Service {

    private String fileType;
    private JSONObject jsonObject;
    private JSONArray jsonArray;
    private JSONArray fileTypes;
    private int count =0;
    // Held here: a FileObserver that is garbage collected stops watching.
    private FileChangeListener fileChangeListener;

    public FileSearchService() {
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but every binder fills and returns this service's shared
        // fields.
        return new MyBinder();
    }

    public class MyBinder extends Binder {
        /**
         * Scans anew and returns the results, as [{fileName, filePath, fileSize}].
         */
        public JSONArray getServiceMethod(){
            initData();
            fileSearch();
            return jsonArray;
        }
    }

    private void fileSearch() {
        // With storage not mounted no scan runs, and getServiceMethod returns the empty array made
        // by initData.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            for (int i = 0; i < fileTypes.length(); i++) {
                try {
                    fileType = fileTypes.getString(i);
                    File parentPath = Environment.getExternalStorageDirectory();

                    //根据后缀名获取文件
                    Collection<File> collection = FileUtils.listFiles(parentPath, FileFilterUtils.suffixFileFilter(fileType), DirectoryFileFilter.INSTANCE);
                    // suffixFileFilter compares the end of the name case-sensitively, so "png"
                    // matches "a.png" and "apng" but not "A.PNG". DirectoryFileFilter.INSTANCE
                    // makes listFiles descend into every subdirectory.
                    for (File file : collection) {
                        jsonObject = new JSONObject();
                        jsonObject.put("fileName", file.getName());
                        jsonObject.put("filePath", file.getPath());
                        jsonObject.put("fileSize", file.length());
                        // count runs on across all suffixes, so the results of later types follow
                        // the earlier ones in one array.
                        jsonArray.put(count++, jsonObject);
                    }
                } catch (JSONException e) {
                    // A failure drops the rest of that suffix only; the loop continues with the
                    // next suffix.
                    e.printStackTrace();
                }

            }
        }
    }

    private void initData() {
        try {
            jsonArray = new JSONArray();
            count = 0;
            fileTypes = new JSONArray(new String[]{"jpg", "png", "dwg"});
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        //监听SDCard根目录下文件变化
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File file=Environment.getExternalStorageDirectory();
            fileChangeListener=new FileChangeListener(file.getPath());
            // FileObserver is not recursive, so only changes directly inside the storage root are
            // reported. When storage is not mounted the field stays null, which is why onDestroy
            // checks it.
            fileChangeListener.startWatching();
        }
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if (fileChangeListener != null) {
            fileChangeListener.stopWatching();
        }
        super.onDestroy();
    }
}
