/*
 * Tests the main screen. It covers the three tab buttons backed by fragments, switching by tap and
 * by MainTabManager, the start ad shown at launch, and the buttons that open search, settings and
 * downloads. BookServiceRule serves book data for each run. Every test starts from a MainActivity
 * that setUp has created, started and resumed. tearDown destroys it unless a test has already done
 * so and cleared controller.
 */
package com.dallalin.bookreader.common.main;

import android.support.v4.app.Fragment;

import com.dallalin.bookreader.BookServiceRule;
import com.dallalin.bookreader.ad.config.AdPrefKeys;
import com.dallalin.bookreader.ad.config.AdPrefs;
import com.dallalin.bookreader.core.index.activity.SearchActivity;
import com.dallalin.bookreader.core.index.fragment.BookshelfFragment;
import com.dallalin.bookreader.core.index.fragment.CategoryFragment;
import com.dallalin.bookreader.core.index.fragment.RankingFragment;
import com.dallalin.bookreader.core.setting.activity.DownloadListActivity;
import com.dallalin.bookreader.core.setting.activity.SettingActivity;
import com.reader.zhuishushenqi.free.ebook.novel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final BookServiceRule server = new BookServiceRule();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Checks both the manager's current tab and that exactly one fragment is visible, and that it
     * is of the expected type.
     */
    private void assertShown(MainTab tab, Class<? extends Fragment> type) {
        assertEquals(tab, MainTabManager.getInstance().getTab());
        int visible = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                visible++;
                assertTrue(type.isInstance(fragment));
            }
        }
        assertEquals(1, visible);
    }

    @Test
    public void showsThreeTabsSwitchedByTapAndByManager() {
        for (int id : new int[]{R.id.main_tab_bookshelf, R.id.main_tab_ranking, R.id.main_tab_category}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        assertShown(MainTab.TAB_BOOKSHELF, BookshelfFragment.class);
        activity.findViewById(R.id.main_tab_ranking).performClick();
        assertShown(MainTab.TAB_RANKING, RankingFragment.class);
        activity.findViewById(R.id.main_tab_category).performClick();
        assertShown(MainTab.TAB_CATEGORY, CategoryFragment.class);
        assertTrue(activity.findViewById(R.id.main_tab_category).isSelected());

        MainTabManager.getInstance().selectTab(MainTab.TAB_RANKING);
        assertShown(MainTab.TAB_RANKING, RankingFragment.class);
        MainTabManager.getInstance().selectTab(MainTab.TAB_BOOKSHELF);
        assertShown(MainTab.TAB_BOOKSHELF, BookshelfFragment.class);
        // Each tab's fragment is made once.
        assertEquals(3, activity.getSupportFragmentManager().getFragments().size());

        controller.pause().stop().destroy();
        // Cleared so tearDown does not destroy the activity a second time.
        controller = null;
        // After the activity is destroyed, the manager's tab reads null.
        assertNull(MainTabManager.getInstance().getTab());
    }

    /**
     * The launch shows the start ad pair of the stored index: its close calls back and the index
     * moves on.
     */
    @Test
    public void launchShowsTheStartAdAndAdvancesItsIndex() {
        // The test needs no action of its own. setUp's launch has already shown the ad, so the
        // stored index and the single log entry under the main tag are read as they stand.
        assertEquals(1, AdPrefs.getInt(AdPrefKeys.providerIndex, 0));
        assertEquals(1, ShadowLog.getLogsForTag("main").size());
    }

    @Test
    public void opensSearchSettingsAndDownloads() {
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.main_search).performClick();
        // getNextStartedActivity takes each started intent off the queue, so every assert sees the
        // intent its own click produced.
        assertEquals(SearchActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.main_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.main_download).performClick();
        assertEquals(DownloadListActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
