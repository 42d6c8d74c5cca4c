/*
 * Rotates start-screen ads across four provider pairs, keyed by a stored index. start creates and
 * loads the two providers for the pair given by index % 4, a primary and a backup. showAd tries
 * the same pair in the same order, then advances the index so the next call uses the next pair.
 * The callback is handed to each provider when it is created, so setCallback must come before
 * start.
 */
package com.dallalin.bookreader.ad.wrappers;

import android.app.Activity;

import com.dallalin.bookreader.ad.AdSwitch;
import com.dallalin.bookreader.ad.config.AdPrefKeys;
import com.dallalin.bookreader.ad.config.AdPrefs;
import com.dallalin.bookreader.ad.providers.admob.AdmobStartProvider;
import com.dallalin.bookreader.ad.providers.duapps.DuappsStartVideoProvider;
import com.dallalin.bookreader.ad.providers.fb.FBStartAdProvider;
import com.dallalin.bookreader.ad.providers.unity.UnityRewardVideoAdapter;

public enum StartProviderWrapper
{
    INSTANCE;

    /**
     * Handed to each provider as it is created in start.
     */
    private ProviderCallback callback;

    private AdmobStartProvider admobProvider;
    private DuappsStartVideoProvider duappsProvider;
    private FBStartAdProvider fbProvider;
    private UnityRewardVideoAdapter unityProvider;

    public interface ProviderCallback{
        void onAdClosed();
    }

    public void setCallback(ProviderCallback callback) {
        this.callback = callback;
    }

    /**
     *  Admob:          0
     *  Unity:          1
     *  Facebook:       2
     *  Duapps:         3
     */
    public void start(Activity activity){

        if(!AdSwitch.isEnabled()) return;

        int index = AdPrefs.getInt(AdPrefKeys.providerIndex, 0);
        // Example: stored index 5 → 5 % 4 = 1 → Unity, then Facebook. A negative stored value
        // yields a negative remainder, matches no case and starts nothing.
        switch (index % 4){
            case 0:
                startAdmob(activity);
                startUnity(activity);
                break;
            case 1:
                startUnity(activity);
                startFb();
                break;
            case 2:
                startFb();
                startDuapps(activity);
                break;
            case 3:
                startDuapps(activity);
                startAdmob(activity);
                break;
        }
    }

    private void startAdmob(Activity activity){
        admobProvider = new AdmobStartProvider();
        admobProvider.setCallback(callback);
        admobProvider.start(activity);
    }

    private void startUnity(Activity activity){
        unityProvider = new UnityRewardVideoAdapter();
        // Set through the class, not the instance, so every adapter shares this callback.
        UnityRewardVideoAdapter.setCallback(callback);
        unityProvider.initialize(activity);
    }

    private void startFb(){
        fbProvider = new FBStartAdProvider();
        fbProvider.setCallback(callback);
        fbProvider.loadAd();
    }

    private void startDuapps(Activity activity){
        duappsProvider = new DuappsStartVideoProvider();
        duappsProvider.setCallback(callback);
        duappsProvider.loadAd(activity);
    }

    public boolean showAd(Activity activity){

        if(!AdSwitch.isEnabled()) return false;

        boolean success = false;
        int index = AdPrefs.getInt(AdPrefKeys.providerIndex, 0);
        // Mirrors the pairs in start; the backup is shown only when the primary is missing or not
        // ready.
        switch (index % 4){
            case 0:
                success = showAdmob();
                if(!success) {
                    success = showUnity(activity);
                }
                break;
            case 1:
                success = showUnity(activity);
                if(!success){
                    success = showFb();
                }
                break;
            case 2:
                success = showFb();
                if(!success){
                    success = showDuapps(activity);
                }
                break;
            case 3:
                success = showDuapps(activity);
                if(!success){
                    success = showAdmob();
                }
                break;
        }
        // Advanced even when nothing was shown. Example: index 3 tries Duapps, then Admob, and
        // stores 4, which maps back to case 0.
        advanceIndex(index);
        return success;
    }

    private void advanceIndex(int index){
        AdPrefs.setInt(AdPrefKeys.providerIndex, (index + 1));
    }

    /**
     * True means the provider existed and was ready, not that show succeeded. The field is null
     * when start did not create this provider for the current pair, or after destroy.
     */
    private boolean showAdmob(){
        if(admobProvider != null && admobProvider.isReady()){
            admobProvider.show();
            return true;
        }
        return false;
    }

    private boolean showUnity(Activity activity){
        if(unityProvider != null && unityProvider.isReady()){
            unityProvider.show(activity);
            return true;
        }
        return false;
    }

    private boolean showFb(){
        if(fbProvider != null && fbProvider.isReady()){
            fbProvider.showAd();
            return true;
        }
        return false;
    }

    private boolean showDuapps(Activity activity){
        if(duappsProvider != null && duappsProvider.isReady()){
            duappsProvider.showAd(activity);
            return true;
        }
        return false;
    }

    /**
     * Only the Admob provider takes pause and resume calls.
     */
    public void pauseAdmob(Activity activity){
        if(admobProvider != null){
            admobProvider.pause(activity);
        }
    }

    public void resumeAdmob(Activity activity){
        if(admobProvider != null){
            admobProvider.resume(activity);
        }
    }

    /**
     * Nulling the fields makes showAd return false until start runs again.
     */
    public void destroy(Activity activity){

        if(unityProvider != null){
            unityProvider.release();
            unityProvider = null;
        }

        if(admobProvider != null){
            admobProvider.destroy(activity);
            admobProvider = null;
        }

        if(fbProvider != null){
            fbProvider.release();
            fbProvider = null;
        }

        if(duappsProvider != null){
            duappsProvider.reset();
            duappsProvider = null;
        }

        if(callback != null){
            callback = null;
        }
    }
}
