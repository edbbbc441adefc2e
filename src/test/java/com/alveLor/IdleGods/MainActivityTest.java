package com.alveLor.IdleGods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.ViewGroup;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {

    @Test
    public void launchFetchesConfigAndShowsEngineView() throws Exception {
        launch();
        idleUntil(() -> !GameConfig.getInstance().sVerifyUrl.isEmpty());

        assertEquals("http://127.0.0.1:18080/verify.json", GameConfig.getInstance().sVerifyUrl);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(activity.mPlugin.game_plugin_get_view(), content.getChildAt(0));
    }
}
