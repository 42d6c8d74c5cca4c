/*
 * Tests BaseActivity's switchable screen states through a small subclass that starts in
 * MODE_LOADING, supplies a TextView as content and counts onRetry calls. After each setMode,
 * exactly one of content, loading, empty and error must be visible, and the error screen's button
 * must reach onRetry. A second test checks that the language stored in SettingPrefs sets the
 * activity's resource locale.
 */
package com.dallalin.bookreader.common.core.base;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieCompositionFactory;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.common.view.LoadingView;
import com.dallalin.bookreader.core.setting.manager.SettingPrefs;
import com.reader.zhuishushenqi.free.ebook.novel.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class TestActivity extends BaseActivity {
        int retries;
        /**
         * Created in onCreate after super, so this is the view passed to setContentView.
         */
        TextView content;

        public TestActivity() {
            super("test", MODE_LOADING);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            content = new TextView(this);
            setContentView(content);
        }

        @Override
        protected void onRetry() {
            retries++;
        }
    }

    @Before
    public void setUp() {
        CommonUtil.context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void showsLoadingContentEmptyAndErrorViews() {
        // The stored language is shared state: it is set to 0 here, and the other test puts it
        // back to 0 when it ends.
        SettingPrefs.getInstance().setLanguage(0);
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        View loading = activity.findViewById(R.id.animation_view);
        TextView empty = activity.findViewById(R.id.common_empty_text);
        View error = activity.findViewById(R.id.common_error_text);
        // While loading, the animation view is visible and sits inside a LoadingView.
        assertTrue(loading.isShown() && loading.getParent() instanceof LoadingView);
        assertFalse(activity.content.isShown() || empty.isShown() || error.isShown());
        // Separately checks that the animation resource itself parses.
        assertNotNull(LottieCompositionFactory.fromRawResSync(activity, R.raw.logo_animation).getValue());

        activity.setMode(BaseActivity.MODE_CONTENT);
        assertTrue(activity.content.isShown());
        assertFalse(loading.isShown() || empty.isShown() || error.isShown());

        activity.setMode(BaseActivity.MODE_EMPTY);
        // Text set after the switch to empty mode still appears in the empty view.
        activity.setEmptyText("none");
        assertTrue(empty.isShown());
        assertEquals("none", empty.getText().toString());
        assertFalse(activity.content.isShown() || loading.isShown() || error.isShown());

        activity.setMode(BaseActivity.MODE_ERROR);
        assertTrue(error.isShown());
        assertFalse(activity.content.isShown() || loading.isShown() || empty.isShown());
        // The title bar stays visible in error mode.
        assertTrue(activity.getTitleBar().isShown());
        activity.findViewById(R.id.common_error_button).performClick();
        assertEquals(1, activity.retries);
    }

    @Test
    public void screenOpensInTheStoredLanguage() {
        SettingPrefs.getInstance().setLanguage(2);
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        // getLocales exists from API 24 (N); older levels read the single locale field.
        Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? activity.getResources().getConfiguration().getLocales().get(0)
                : activity.getResources().getConfiguration().locale;
        assertEquals(Locale.TRADITIONAL_CHINESE, locale);
        // Reset so later tests start from language 0.
        SettingPrefs.getInstance().setLanguage(0);
    }
}
