/*
 * Answers a Cordova call with the indexed files whose stored type is any of the types given in the
 * arguments, read through FileDao. execute posts the lookup to a Handler with a 1 ms delay and
 * returns at once. The posted task first resets the shared result fields through initData. It then
 * queries FileDao once per type and appends {fileName, filePath, fileSize} objects to one array,
 * which goes to the callback in a single success call.
 */
package com.ixvovik.v3.plugins.filesearch;

import android.Manifest;
import android.os.Handler;

import com.ixvovik.Util.File;
import com.ixvovik.Util.FileDao;
import com.ixvovik.Util.Util;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileSearchPlugin extends CordovaPlugin {

    private JSONObject jsonObject;
    private JSONArray jsonArray;
    private final String TAG = "FileSearchPlugin";
    private int count = 0;
    private JSONArray fileTypes;
    private String fileType;
    private List<File> files;
    private FileDao fileDao;
    private CallbackContext currentCallbackContext;

    /**
     * Returns the callback of the latest run that has started, since only initData sets this
     * field.
     */
    public CallbackContext getCallbackContext() {
        return this.currentCallbackContext;
    }

    /**
     * @param action          要执行的特定方法的名称
     * @param args            要查询的文件类型列表
     * @param callbackContext 回调函数对象的实例.
     * @return 始终返回 true.
     * @throws JSONException 如果一个问题发生时，并应"throw"
     */
    @Override
    public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {

        Util util = new Util();
        util.checkPermission(cordova.getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});

        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
        pluginResult.setKeepCallback(true);

        // A new FileDao is built on each call, from the application context rather than the
        // activity.
        fileDao = new FileDao(cordova.getActivity().getApplicationContext());
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Resets the shared fields for this call. The posted tasks run one at a time, so
                // each call keeps its own args and callback.
                initData(args, callbackContext);
                // fileTypes is the argument array as given, so ["jpg","png"] makes two queries; an
                // empty array sends back an empty result array.
                for (int i = 0; i < fileTypes.length(); i++) {
                    try {
                        fileType = fileTypes.getString(i);
                        files = fileDao.queryWithType(fileType);
                        for (File file : files) {
                            // 将文件信息保存到jsonObject中，再通过循环添加到JSONArray中
                            jsonObject = new JSONObject();
                            jsonObject.put("fileName", file.getFileName());
                            jsonObject.put("filePath", file.getFilePath());
                            jsonObject.put("fileSize", file.getFileSize());
                            // count carries the next free index across all types, so results form
                            // one flat array; two jpg files and one png file fill indexes 0, 1 and
                            // 2.
                            jsonArray.put(count++, jsonObject);
                        }
                    } catch (JSONException e) {
                        // A JSONException skips the rest of that type only; the loop goes on with
                        // the next type, and whatever was gathered is still sent.
                        e.printStackTrace();
                    }
                }
                // Sent once, without keepCallback, to this call's context.
                currentCallbackContext.success(jsonArray);
            }
        }, 1);
        // Returns before the lookup runs; the result reaches JavaScript later, from the posted
        // task.
        return true;
    }

    /**
     * Has to run before the loop: it replaces the array and restarts count at 0, so one call's
     * results are not appended to the previous call's.
     */
    private void initData(JSONArray args, CallbackContext callbackContext) {
        jsonArray = new JSONArray();
        count = 0;
        fileTypes = args;
        currentCallbackContext = callbackContext;
    }
}
