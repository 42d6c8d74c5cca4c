/*
 * Opens DisclaimerActivity and waits until its text is filled. The text must name the app through
 * CommonUtil.getAppName and keep no APPNAME placeholder.
 */
package com.dallalin.bookreader.core.setting.activity;

import android.widget.TextView;

import com.dallalin.bookreader.base.CommonUtil;
import com.reader.zhuishushenqi.free.ebook.novel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.dallalin.bookreader.TestSupport.idleUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DisclaimerActivityTest {

    @Test
    public void showsTheAgreementWithTheAppName() throws Exception {
        // Set before the activity starts, since the assertion compares against
        // CommonUtil.getAppName() read through it.
        CommonUtil.context = RuntimeEnvironment.getApplication();
        DisclaimerActivity activity = Robolectric.setupActivity(DisclaimerActivity.class);
        TextView content = activity.findViewById(R.id.disclaimer_content);
        // The text is filled after the activity is set up, so the test waits until it is not
        // empty.
        idleUntil(() -> content.getText().length() > 0);
        String text = content.getText().toString();
        assertTrue(text.contains(CommonUtil.getAppName() + " is a reading tool"));
        assertFalse(text.contains("APPNAME"));
    }
}
