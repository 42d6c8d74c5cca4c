// Stand-in for the ironSource SDK interstitial listener com.ironsource.mediationsdk.d.m (called under its obfuscated name).
package com.ironsource.mediationsdk.d;

import com.ironsource.mediationsdk.logger.b_2;

public interface m {

    /**
     * The interstitial is ready.
     */
    void a();

    /**
     * The interstitial failed to load.
     */
    void a(b_2 error);

    /**
     * The interstitial opened.
     */
    void b();

    /**
     * The interstitial closed.
     */
    void c();

    /**
     * The interstitial was shown.
     */
    void d();

    /**
     * The interstitial failed to show.
     */
    void a_(b_2 error);

    /**
     * The interstitial was clicked.
     */
    void e();
}
