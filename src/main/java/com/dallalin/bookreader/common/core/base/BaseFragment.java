/*
 * Fragment base that stores a page name and a keep-alive flag and tracks the user-visible hint. It
 * keeps a reference to its host when that host is a BaseActivity. Its start overrides play the
 * same slide-in transition the activity base uses, through that host reference.
 */
package com.dallalin.bookreader.common.core.base;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.reader.zhuishushenqi.free.ebook.novel.R;

/**
 * 基础Fragment。
 */
public abstract class BaseFragment extends Fragment {

    protected final String pageName;
    protected boolean visible;
    protected boolean keepAlive;
    protected BaseActivity activity;

    public BaseFragment() {
        this(null);
    }

    public BaseFragment(String pageName) {
        this(pageName, false);
    }

    public BaseFragment(String pageName, boolean keepAlive) {
        this.pageName = pageName;
        this.keepAlive = keepAlive;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host leaves activity null, and the start overrides below call it, so they need
        // a BaseActivity host.
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Mirrors only what setUserVisibleHint receives; hidden or resumed state does not change
        // it.
        visible = isVisibleToUser;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

}
