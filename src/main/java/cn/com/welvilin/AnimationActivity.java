package cn.com.welvilin;

import android.app.Activity;
import android.os.Bundle;

/**
 * The splash that MainActivity opens over the web app; the page closes it through CloseActivty.
 */
public class AnimationActivity extends Activity {

    private static AnimationActivity instance;

    /**
     * The splash on screen, or null when there is none.
     */
    public static AnimationActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_animation);
        instance = this;
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
