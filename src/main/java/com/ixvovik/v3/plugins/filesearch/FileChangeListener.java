package com.ixvovik.v3.plugins.filesearch;

import android.os.FileObserver;
import android.util.Log;

import cn.com.welvilin.MainActivity;

import com.ixvovik.Util.FileDao;

import java.io.File;

/**
 * Watches one directory, not its subdirectories, and copies creations and removals into FileDao.
 */
public class FileChangeListener extends FileObserver {

    private final String directory;

    public FileChangeListener(String path) {
        super(path);
        directory = path;
        Log.i("FileSearch","FileChangeListener public method run");
    }

    @Override
    public void onEvent(int event, String path) {
        // FileObserver hands over the name relative to the watched directory, or null for an event
        // on the directory itself.
        if(path==null){
            return;
        }
        File file=new File(directory, path);
        // Takes the text after the first dot: "a.tar.gz" gives "tar". A name without a dot has no
        // type and is not indexed.
        String[] parts=file.getName().split("\\.");
        if(parts.length<2){
            return;
        }
        String eventType=parts[1];
        FileDao fileDao=new FileDao(MainActivity.getInstance().getApplicationContext());
        Log.i("FileSearch","type is "+eventType);
        Log.i("FileSearch","event is "+event);
        if(event== FileObserver.CREATE||event==FileObserver.MOVED_TO){
            fileDao.add(file.getName(),file.getPath(),file.length()+"",eventType);
        }
        if(event==FileObserver.DELETE||event==FileObserver.MOVED_FROM){
            if(fileDao.query(file.getName())){
                fileDao.delete(file.getName());
            }
        }
    }

}
