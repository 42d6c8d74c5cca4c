/*
 * Binds each DownloadItem to a list row showing its title, progress text and colour, progress bar,
 * and a status button. The button label names the action that DownloadListActivity takes on a tap,
 * such as pause while downloading. The button and the delete view are registered as child click
 * targets so the activity's child click listener receives them.
 */
package com.dallalin.bookreader.core.setting.adapter;

import android.content.Context;
import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.core.setting.model.DownloadItem;
import com.dallalin.bookreader.core.setting.service.DownloadService;
import com.reader.zhuishushenqi.free.ebook.novel.R;

public class DownloadListAdapter extends BaseQuickAdapter<DownloadItem, BaseViewHolder> {

    private int normalTextColor;
    private int highlightTextColor;

    public DownloadListAdapter(final Context context) {
        super(R.layout.view_download_list_item);
        // Both colours are read once here and reused for every row.
        normalTextColor = context.getResources().getColor(com.dallalin.bookreader.base.R.color.load_txt_color_9);
        highlightTextColor = context.getResources().getColor(com.dallalin.bookreader.base.R.color.common_blue);
    }

    @Override
    protected void convert(BaseViewHolder helper, DownloadItem item) {
        helper.setText(R.id.download_list_item_title, item.getDisplayName());
        helper.setText(R.id.download_list_item_progress_text,
                formatProgressText(item.status, item.progress, item.max));
        helper.setTextColor(R.id.download_list_item_progress_text, getProgressColor(item.status));
        final ProgressBar bar = (ProgressBar) helper.getView(R.id.download_list_item_progress_bar);
        bar.setMax(item.max);
        bar.setProgress(item.progress);
        helper.setText(R.id.download_list_item_button, getStatusText(item.status));
        // Without these registrations the activity's OnItemChildClickListener would receive no
        // taps from these views.
        helper.addOnClickListener(R.id.download_list_item_button);
        helper.addOnClickListener(R.id.download_list_item_delete);
    }

    private String formatProgressText(final int status, final int progress, final int max) {
        // With a known size the text formats progress and max, for example 30 and 120. With max 0,
        // a downloading task shows the starting text and any other status shows the no-progress
        // text.
        if (max > 0)
            return CommonUtil.context.getString(R.string.download_progress_format, progress, max);
        return status == DownloadService.STATUS_DOWNLOADING ?
                CommonUtil.context.getString(R.string.download_progress_init) :
                CommonUtil.context.getString(R.string.download_progress_none);
    }

    private int getProgressColor(final int status) {
        // Only a downloading row uses the highlight colour.
        return status == DownloadService.STATUS_DOWNLOADING ? highlightTextColor : normalTextColor;
    }

    private String getStatusText(final int status) {
        // Each label names the action a tap will take: a downloading row shows pause, and a paused
        // row shows download. The default covers finished and any unlisted status.
        switch (status) {
            case DownloadService.STATUS_WAIT:
                return CommonUtil.context.getString(R.string.download_status_wait);
            case DownloadService.STATUS_DOWNLOADING:
                return CommonUtil.context.getString(R.string.download_status_pause);
            case DownloadService.STATUS_FAILED:
                return CommonUtil.context.getString(R.string.download_status_failure);
            case DownloadService.STATUS_PAUSED:
                return CommonUtil.context.getString(R.string.download_status_download);
            default:
                return CommonUtil.context.getString(R.string.download_status_finish);
        }
    }
}
