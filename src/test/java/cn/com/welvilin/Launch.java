package cn.com.welvilin;

import android.content.Intent;

import com.ixvovik.v3.plugins.filesearch.FileSearchService;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does and reaches its plugins as Cordova registers them.
 */
public class Launch {

    public static Intent launcherIntent() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /**
     * Binding creates FileSearchService as Android would, and hands its binder to MainActivity.
     */
    public static ActivityController<MainActivity> start(Intent intent) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent service = new Intent(app, FileSearchService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(service.getComponent(),
                Robolectric.buildService(FileSearchService.class, service).create().get().onBind(service));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(controller.get().getMainLooper()).idle();
        return controller;
    }

    public static MainActivity start() {
        return start(launcherIntent()).get();
    }

    public static CordovaWebView webView(MainActivity activity) throws Exception {
        Field field = CordovaActivity.class.getDeclaredField("appView");
        field.setAccessible(true);
        return (CordovaWebView) field.get(activity);
    }

    public static CordovaPlugin plugin(MainActivity activity, String name) throws Exception {
        return webView(activity).getPluginManager().getPlugin(name);
    }

    /**
     * Runs one action of the named plugin and keeps what it sends back.
     */
    public static Answer exec(MainActivity activity, String plugin, String action, Object... args) throws Exception {
        Answer answer = new Answer();
        // As Cordova's PluginManager answers an action that execute does not take.
        if (!plugin(activity, plugin).execute(action, new JSONArray(args), answer)) {
            answer.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
        }
        return answer;
    }

    public static class Answer extends CallbackContext {
        public final List<PluginResult> results = new CopyOnWriteArrayList<PluginResult>();
        private boolean finished;

        public Answer() {
            super("test", null);
        }

        /** Like Cordova's, drops what comes after a result that does not keep the callback. */
        @Override
        public synchronized void sendPluginResult(PluginResult result) {
            if (!finished) {
                finished = !result.getKeepCallback();
                results.add(result);
            }
        }

        /**
         * The last answer's message (a string, or JSON text), or null while none has come; waits up to 10 s for one, running
         * the main looper meanwhile.
         */
        public String await() throws InterruptedException {
            for (int i = 0; i < 1000 && results.isEmpty(); i++) {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
                if (results.isEmpty()) {
                    Thread.sleep(10);
                }
            }
            if (results.isEmpty()) {
                return null;
            }
            PluginResult last = results.get(results.size() - 1);
            return last.getMessageType() == PluginResult.MESSAGE_TYPE_STRING ? last.getStrMessage() : last.getMessage();
        }

        public boolean ok() {
            return results.get(results.size() - 1).getStatus() == PluginResult.Status.OK.ordinal();
        }
    }
}
