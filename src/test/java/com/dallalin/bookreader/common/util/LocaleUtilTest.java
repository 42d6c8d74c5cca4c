/*
 * Checks how the stored language maps to a locale and to display text. Language 2 gives
 * Traditional Chinese and converts simplified characters, language 1 gives Simplified Chinese and
 * leaves them as they are, and language 0 gives no locale.
 */
package com.dallalin.bookreader.common.util;

import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.core.setting.manager.SettingPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LocaleUtilTest {

    @Test
    public void storedLanguageGivesLocaleAndDisplayText() {
        CommonUtil.context = RuntimeEnvironment.getApplication();
        SettingPrefs.getInstance().setLanguage(2);
        assertEquals(Locale.TRADITIONAL_CHINESE, LocaleUtil.getLocale(CommonUtil.context));
        assertEquals("書", StringUtil.toDisplayText("书"));

        SettingPrefs.getInstance().setLanguage(1);
        assertEquals(Locale.SIMPLIFIED_CHINESE, LocaleUtil.getLocale(CommonUtil.context));
        assertEquals("书", StringUtil.toDisplayText("书"));

        SettingPrefs.getInstance().setLanguage(0);
        // Language 0 gives null, and leaving the stored language at 0 keeps later tests on the
        // default.
        assertNull(LocaleUtil.getLocale(CommonUtil.context));
    }
}
