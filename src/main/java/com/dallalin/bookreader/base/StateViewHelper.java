/*
 * Switches a screen's content root between its content and per-mode views kept in a SparseArray
 * keyed by mode. setContentRoot() must come first, because setModeView() and setContentView() add
 * to the root; each of them then re-applies the current mode so that new views get the right
 * visibility. Any number other than MODE_CONTENT can serve as a mode, and a mode with no
 * registered view hides all content and shows nothing.
 */
package com.dallalin.bookreader.base;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows one mode of a screen inside its content root: the content, or the view set for the
 * loading, empty or error mode. The content is every child of the root that is no mode view and
 * that {@link #isClearable} lets go (e.g. not the title bar).
 */
public class StateViewHelper {

    public static final int MODE_CONTENT = 1;

    private final Context context;
    private final SparseArray<View> modeViews = new SparseArray<>();
    private ViewGroup contentRoot;
    /**
     * Starts in content mode and is remembered even without a root, so setContentRoot() applies
     * whatever mode was set before it.
     */
    private int mode = MODE_CONTENT;

    public StateViewHelper(Context context) {
        this.context = context;
    }

    /**
     * Whether the view is part of the content: removed when new content is set, hidden in the
     * other modes.
     */
    public boolean isClearable(View view) {
        return true;
    }

    public void setContentRoot(ViewGroup root) {
        contentRoot = root;
        setMode(mode);
    }

    public void setModeView(int layoutId, int mode) {
        // Inflated against the root so that its layout params match the root's type, but not
        // attached; setModeView(View, int) adds it.
        setModeView(LayoutInflater.from(context).inflate(layoutId, contentRoot, false), mode);
    }

    public void setModeView(View view, int mode) {
        View old = modeViews.get(mode);
        if (old != null) {
            // Replacing a mode's view first removes the old one from the root, so each mode has at
            // most one view there.
            contentRoot.removeView(old);
        }
        modeViews.put(mode, view);
        contentRoot.addView(view);
        setMode(this.mode);
    }

    public void setContentView(int layoutId) {
        setContentView(LayoutInflater.from(context).inflate(layoutId, contentRoot, false));
    }

    public void setContentView(View view) {
        setContentView(view, view.getLayoutParams() != null ? view.getLayoutParams()
                : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Walks backwards so that removing a child does not shift the indices still to be visited.
        for (int i = contentRoot.getChildCount() - 1; i >= 0; i--) {
            View child = contentRoot.getChildAt(i);
            if (isContent(child)) {
                contentRoot.removeViewAt(i);
            }
        }
        contentRoot.addView(view, params);
        setMode(mode);
    }

    public void setMode(int mode) {
        this.mode = mode;
        if (contentRoot == null) {
            return;
        }
        for (int i = 0; i < contentRoot.getChildCount(); i++) {
            View child = contentRoot.getChildAt(i);
            // SparseArray.indexOfValue compares by reference, so a mode view is recognised only as
            // the exact instance that was registered.
            int index = modeViews.indexOfValue(child);
            if (index >= 0) {
                // With views for modes 2 and 3 and mode 3 set, the mode-3 view shows, the mode-2
                // view and all clearable content go GONE, and non-clearable children keep their
                // visibility.
                child.setVisibility(modeViews.keyAt(index) == mode ? View.VISIBLE : View.GONE);
            } else if (isClearable(child)) {
                child.setVisibility(mode == MODE_CONTENT ? View.VISIBLE : View.GONE);
            }
        }
    }

    public int getMode() {
        return mode;
    }

    public <T extends View> T findViewById(@IdRes int id) {
        for (int i = 0; i < modeViews.size(); i++) {
            // Mode views are searched first, so an id used both in a mode view and in the content
            // resolves to the mode view's child.
            T view = modeViews.valueAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return contentRoot != null ? contentRoot.findViewById(id) : null;
    }

    private boolean isContent(View view) {
        return modeViews.indexOfValue(view) < 0 && isClearable(view);
    }

}
