/*
 * Fragment base that wraps its view in a shared frame with switchable loading, content, empty and
 * error views, using BaseActivity's layouts and mode values. The helper is created in onAttach.
 * onCreateView then inflates the frame, adds whatever createContentView returns and registers the
 * mode views, so mode and text calls work only once the view exists. Subclasses choose which views
 * the helper may clear through isViewClearable.
 */
package com.dallalin.bookreader.common.core.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallalin.bookreader.base.StateViewHelper;
import com.reader.zhuishushenqi.free.ebook.novel.R;

/**
 * StateView的Fragment。
 */
public abstract class StateFragment extends BaseFragment {

    public static final int MODE_LOADING = 0;
    public static final int MODE_CONTENT = 1;
    public static final int MODE_EMPTY = 2;
    public static final int MODE_ERROR = 3;

    protected StateViewHelper stateViewHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A new helper is made on every attach, so views from an earlier attach are not reused.
        stateViewHelper = new FragmentStateViewHelper(context, this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager itself adds the returned view to the
        // container.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_base, container, false);
        // A null content view is allowed; content can be supplied later through setContent.
        View contentView = createContentView(inflater, rootView);
        if (contentView != null) {
            rootView.addView(contentView);
        }
        initStateViews(rootView);
        return rootView;
    }

    private void initStateViews(ViewGroup root) {
        stateViewHelper.setContentRoot(root);
        stateViewHelper.setModeView(R.layout.activity_common_loading, MODE_LOADING);
        stateViewHelper.setModeView(R.layout.activity_common_empty, MODE_EMPTY);
        stateViewHelper.setModeView(R.layout.activity_common_error, MODE_ERROR);
        View btnRetry = stateViewHelper.findViewById(R.id.common_error_button);
        if (btnRetry != null) {
            btnRetry.setOnClickListener(this::onRetryClicked);
        }
    }

    /**
     * 错误页面中点击重试按钮的回调。
     * <p>
     * 会调用{@link #onRetry()}
     *
     * @param v 重试按钮
     */
    private void onRetryClicked(View v) {
        onRetry();
    }

    /**
     * Supplies no content by default; override it to inflate the fragment body. rootView is the
     * frame the result goes into. Do not add the view to it yourself, since onCreateView adds it.
     */
    public View createContentView(LayoutInflater inflater, ViewGroup rootView) {
        return null;
    }

    protected void setEmptyText(String string) {
        TextView textView = stateViewHelper.findViewById(R.id.common_empty_text);
        textView.setText(string);
    }

    protected void setErrorText(String string) {
        TextView textView = stateViewHelper.findViewById(R.id.common_error_text);
        textView.setText(string);
    }

    public void setContent(View contentView) {
        stateViewHelper.setContentView(contentView);
    }

    public void setMode(int mode) {
        stateViewHelper.setMode(mode);
    }

    public int getMode() {
        return stateViewHelper.getMode();
    }

    /**
     * Looks in the given content view first and falls back to the helper's mode views, e.g. to
     * reach the retry button.
     */
    protected <T extends View> T findViewWithFallback(@NonNull View contentView, @IdRes int id) {
        T view = contentView.findViewById(id);
        return view != null ? view : stateViewHelper.findViewById(id);
    }

    protected void onRetry() {

    }

    /**
     * The helper asks this for each view; returning false keeps that view in place. By default
     * every view may be cleared.
     */
    public boolean isViewClearable(View view) {
        return true;
    }

    private class FragmentStateViewHelper extends StateViewHelper {

        private StateFragment fragment;

        private FragmentStateViewHelper(Context context, StateFragment fragment) {
            super(context);
            this.fragment = fragment;
        }

        @Override
        public boolean isClearable(View view) {
            return fragment.isViewClearable(view);
        }
    }

}
