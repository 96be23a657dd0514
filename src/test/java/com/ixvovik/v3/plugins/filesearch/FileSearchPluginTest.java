/*
 * Checks that files created under the external storage root get indexed and that
 * FileSearchPlugin's search action finds them by extension. Each answer row carries the name, the
 * full path and the size in bytes. Launch.start binds the index service, so searches are retried
 * until the expected number of rows appears. The test also reads the service's binder result
 * directly, and it checks that deleting a file drops it from later searches.
 */
package com.ixvovik.v3.plugins.filesearch;

import android.os.Environment;

import cn.com.welvilin.Launch;
import cn.com.welvilin.MainActivity;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FileSearchPluginTest {

    private MainActivity activity;

    /** Asks the plugin until it answers with count files, as the watcher indexes in the background. */
    private JSONArray search(int count, String... types) throws Exception {
        JSONArray found = null;
        // Up to 500 tries 10 ms apart, about 5 s; the loop stops as soon as the count matches, and
        // after the last try it returns whatever came back, so the caller's assertions catch a
        // wrong count.
        for (int i = 0; i < 500 && (found == null || found.length() != count); i++, Thread.sleep(10)) {
            // The types go in as separate action arguments, not as one nested array.
            found = new JSONArray(Launch.exec(activity, "FileSearchPlugin", "search", (Object[]) types).await());
        }
        return found;
    }

    /** Moves a file with the given bytes into dir, so that it is whole when the watcher sees it. */
    private static File put(File dir, String name, byte[] content) throws Exception {
        File file = new File(dir, name);
        // The temp file is written in dir's parent, so it never sits in dir; Files.move throws if
        // name already exists there.
        Files.move(Files.write(Files.createTempFile(dir.getParentFile().toPath(), "new", ".tmp"), content), file.toPath());
        return file;
    }

    @Test
    public void indexesFilesCreatedInTheStorageRootByTheirFullPath() throws Exception {
        // Mounted before start, so the state is already set when the service is created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Launch.start();
        File root = Environment.getExternalStorageDirectory();
        new File(root, "Music").mkdir();
        File jpg = put(root, "a.jpg", new byte[3]);
        File png = put(root, "b.png", new byte[5]);

        JSONArray found = search(2, "jpg", "png");
        JSONObject first = found.getJSONObject(0);
        assertEquals("a.jpg", first.getString("fileName"));
        assertEquals(jpg.getPath(), first.getString("filePath"));
        // Sizes come back as text of the byte count: 3 bytes written gives "3".
        assertEquals("3", first.getString("fileSize"));
        assertEquals(png.getPath(), found.getJSONObject(1).getString("filePath"));
        assertEquals("5", found.getJSONObject(1).getString("fileSize"));

        // Both searches are sent before either is awaited, and each must still get its own answer.
        Launch.Answer jpgs = Launch.exec(activity, "FileSearchPlugin", "search", "jpg");
        Launch.Answer pngs = Launch.exec(activity, "FileSearchPlugin", "search", "png");
        assertEquals(jpg.getPath(), new JSONArray(jpgs.await()).getJSONObject(0).getString("filePath"));
        assertEquals(png.getPath(), new JSONArray(pngs.await()).getJSONObject(0).getString("filePath"));
        // A service created separately answers the same index through its binder, with a.jpg
        // first.
        FileSearchService service = Robolectric.buildService(FileSearchService.class).create().get();
        JSONArray scanned = ((FileSearchService.MyBinder) service.onBind(null)).getServiceMethod();
        assertEquals(jpg.getPath(), scanned.getJSONObject(0).getString("filePath"));

        jpg.delete();
        // After the delete, retrying until one row remains shows that b.png is left; dwg matches
        // nothing, so that loop ends at the first empty answer.
        assertEquals("b.png", search(1, "jpg", "png").getJSONObject(0).getString("fileName"));
        assertEquals(0, search(0, "dwg").length());
    }
}
