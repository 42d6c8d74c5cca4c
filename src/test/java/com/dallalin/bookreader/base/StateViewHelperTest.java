package com.dallalin.bookreader.base;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class StateViewHelperTest {

    @Test
    public void showsOneModeAndKeepsViewsItMustNotClear() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout root = new FrameLayout(context);
        View titleBar = new View(context);
        root.addView(titleBar);
        StateViewHelper helper = new StateViewHelper(context) {
            @Override
            public boolean onViewClear(View view) {
                return view != titleBar;
            }
        };
        helper.setMode(0);
        helper.setContentRoot(root);
        TextView loading = new TextView(context);
        loading.setId(42);
        helper.setModeView(loading, 0);
        helper.setModeView(new View(context), 2);
        View content = new View(context);
        helper.setContentView(content);

        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(View.VISIBLE, titleBar.getVisibility());
        assertSame(loading, helper.findViewById(42));

        helper.setMode(1);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, content.getVisibility());

        View next = new View(context);
        helper.setContentView(next);
        assertNull(content.getParent());
        assertSame(root, titleBar.getParent());
        assertSame(root, loading.getParent());
        assertEquals(View.VISIBLE, next.getVisibility());
    }

}
