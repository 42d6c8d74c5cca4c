package com.dallalin.bookreader.core.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dallalin.bookreader.base.notify.EventHandler;
import com.dallalin.bookreader.common.core.base.BaseActivity;
import com.dallalin.bookreader.core.setting.event.DisclaimerEvent;
import com.dallalin.bookreader.core.setting.manager.SettingPrefs;
import com.reader.zhuishushenqi.free.ebook.novel.R;

/**
 * Shows the disclaimer text, which arrives later as a DisclaimerEvent after loadAgreementAsync is
 * requested.
 */
public class DisclaimerActivity extends BaseActivity {

    private DisclaimerHandler disclaimerHandler = new DisclaimerHandler(this);

    public DisclaimerActivity() {
        super("disclaimer");
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before loadAgreementAsync is called, so the handler is in place for any event
        // that request produces.
        disclaimerHandler.register();
        setTitle(R.string.disclaimer_title);
        setContentView(R.layout.activity_disclaimer);
        SettingPrefs.getInstance().loadAgreementAsync();
        // Mode 0 stays until an event with content arrives. An event with null content leaves the
        // screen in mode 0.
        setMode(MODE_LOADING);
    }

    @Override
    protected void onDestroy() {
        disclaimerHandler.unregister();
        super.onDestroy();
    }

    /**
     * Holds a reference to the activity from construction until unregister is called in onDestroy.
     */
    private static class DisclaimerHandler extends EventHandler {

        private DisclaimerActivity mView;

        private DisclaimerHandler(final DisclaimerActivity view) {
            mView = view;
        }

        public void onEvent(final DisclaimerEvent event) {
            // The view lookup relies on setContentView having run before loadAgreementAsync, which
            // onCreate ensures by its order.
            if (event.text != null) {
                mView.setMode(MODE_CONTENT);
                final TextView disclaimerContent =
                        mView.findViewById(R.id.disclaimer_content);
                disclaimerContent.setText(event.text);
            }
        }
    }

    public static Intent createIntent(final Context context) {
        final Intent intent = new Intent(context, DisclaimerActivity.class);
        return intent;
    }
}
