/*
 * A JUnit rule that runs BookServer around each test and points the app's service hosts at it.
 */
package com.dallalin.bookreader;

import com.dallalin.bookreader.ad.config.AdPrefKeys;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.common.core.base.ZhuishuRequest;
import com.dallalin.bookreader.stub.BookServer;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/**
 * The book service stand-in as a test's rule: started before each test, stopped after it. Each
 * start points the app at it.
 */
public class BookServiceRule extends BookServer implements TestRule {

    @Override
    public void start() throws IOException {
        super.start();
        // The hosts are set after super.start, so the URLs belong to the running server;
        // refreshHosts then has requests pick them up.
        AdPrefKeys.setServiceHosts(getBaseUrl(), getJiastonUrl());
        ZhuishuRequest.refreshHosts();
    }

    @Override
    public Statement apply(Statement base, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                // Set first, so app code run during the test has the Robolectric application as
                // its context.
                CommonUtil.context = RuntimeEnvironment.getApplication();
                start();
                try {
                    base.evaluate();
                } finally {
                    // Inside finally, so the server stops even when the test fails.
                    stop();
                }
            }
        };
    }
}
