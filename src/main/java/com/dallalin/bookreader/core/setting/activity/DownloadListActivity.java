/*
 * Lists the download tasks held by a bound DownloadService and lets the user pause, resume or
 * delete them. onCreate builds the RecyclerView and adapter first, then binds the service.
 * onServiceConnected stores the binder, attaches the task and progress listeners, takes the
 * service's item list and shows it. The listener callbacks then redraw single rows by index or the
 * whole list, and switch to the empty mode when downloadItems is empty. The pause and start button
 * needs a subscription, deletion goes through a confirm dialog and a loading indicator, and
 * onDestroy unbinds and detaches both listeners.
 */
package com.dallalin.bookreader.core.setting.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dallalin.bookreader.common.core.base.BaseActivity;
import com.dallalin.bookreader.common.dialog.ConfirmDialog;
import com.dallalin.bookreader.core.setting.adapter.DownloadListAdapter;
import com.dallalin.bookreader.core.setting.model.DownloadItem;
import com.dallalin.bookreader.core.setting.service.DownloadService;
import com.dallalin.googleplay.Subscription;
import com.reader.zhuishushenqi.free.ebook.novel.R;

import java.util.List;

public class DownloadListActivity extends BaseActivity {

    /**
     * Kept in a field so onDestroy can pass the same connection object to unbindService.
     */
    private ServiceConnection serviceConnection;
    /**
     * Null until onServiceConnected runs and again after a disconnect or onDestroy; the click
     * handlers check it before sending any command.
     */
    private DownloadService.DownloadBinder downloadService;
    /**
     * Both listeners are built in bindDownloadService before bindService is called, so they
     * already exist when onServiceConnected registers them with the binder.
     */
    private DownloadService.DownloadTaskListener taskListener;
    private DownloadService.DownloadProgressListener progressListener;
    /**
     * The list last returned by getDownloadItems; refreshList hands it to the adapter, and
     * updateEmptyState reads it after removals and finished tasks.
     */
    private List<DownloadItem> downloadItems;
    private DownloadListAdapter adapter;

    public DownloadListActivity() {
        super("download_list");
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.download_title);
        setContentView(R.layout.activity_download_list);
        // Must run before bindDownloadService, because refreshList and every listener callback use
        // the adapter created here.
        initStateViews();
        bindDownloadService();
        // Binding is asynchronous, so this loading mode shows until onServiceConnected calls
        // refreshList on the main thread.
        setMode(MODE_LOADING);
    }

    private void initStateViews() {
        final RecyclerView recyclerView = findViewById(R.id.download_recycler_view);
        adapter = new DownloadListAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final DividerItemDecoration decoration =
                new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.shape_list_divider_vertical));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
        // Child clicks arrive only for the views that DownloadListAdapter.convert registers with
        // addOnClickListener, which are the status button and the delete view.
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        adapter.setOnItemChildLongClickListener(this::onItemChildLongClick);
    }

    private void onItemChildClick(final BaseQuickAdapter adapter, final View view, final int position) {
        final DownloadItem item = (DownloadItem) adapter.getItem(position);
        if (item != null && downloadService != null) {
            if (R.id.download_list_item_button == view.getId()) {
                // Check if subscribed
                if (!Subscription.getInstance().isSubscribed()) {
                    // For a non-subscriber the tap only opens the subscribe dialog and returns,
                    // leaving the task unchanged.
                    new ConfirmDialog(this, false)
                            .setOnConfirmListener(this::onSubscribeConfirm)
                            .show();
                    return;
                }

                // The button acts on the current status. A waiting or downloading task is paused,
                // and a failed or paused task is started. Any other status, such as finished, does
                // nothing. For example, a STATUS_PAUSED row shows the download label from
                // getStatusText, and a tap calls startTask with its id.
                switch (item.status) {
                    case DownloadService.STATUS_WAIT:
                        downloadService.pauseTask(item.id);
                        break;
                    case DownloadService.STATUS_DOWNLOADING:
                        downloadService.pauseTask(item.id);
                        break;
                    case DownloadService.STATUS_FAILED:
                        downloadService.startTask(item.id);
                        break;
                    case DownloadService.STATUS_PAUSED:
                        downloadService.startTask(item.id);
                        break;
                    default:
                        break;
                }
            } else if (R.id.download_list_item_delete == view.getId()) {
                // Deletion is not gated by the subscription check; it only asks for confirmation.
                confirmDelete(item);
            }
        }
    }

    private void onSubscribeConfirm(final DialogInterface dialog, final int which) {
        Subscription.getInstance().subscribe(this);
    }

    /**
     * A long press on a child view also offers deletion. Returning true marks the long press as
     * consumed, including when no dialog was shown.
     */
    private boolean onItemChildLongClick(final BaseQuickAdapter adapter,
                                         final View view,
                                         final int position) {
        final DownloadItem item = (DownloadItem) adapter.getItem(position);
        if (item != null && downloadService != null) {

            confirmDelete(item);
        }
        return true;
    }

    private void bindDownloadService() {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(final ComponentName name, final IBinder service) {
                // The service's onBind must return a DownloadBinder, or this cast throws
                // ClassCastException.
                downloadService = (DownloadService.DownloadBinder) service;
                downloadService.addTaskListener(taskListener);
                downloadService.addProgressListener(progressListener);
                // The list is read after both listeners are attached, then refreshList replaces
                // the loading mode with content or empty.
                downloadItems = downloadService.getDownloadItems();
                refreshList();
            }

            @Override
            public void onServiceDisconnected(final ComponentName name) {
                // Detaches the listeners and clears the reference, so clicks stop sending commands
                // until the service connects again.
                downloadService.removeTaskListener(taskListener);
                downloadService.removeProgressListener(progressListener);
                downloadService = null;
            }
        };
        taskListener = new DownloadService.DownloadTaskListener() {
            @Override
            public void onDataChanged(final int index,
                                      final String id,
                                      final DownloadItem item) {
                // A data change rebuilds the whole list through refreshList, which also picks the
                // content or empty mode again.
                refreshList();
            }

            @Override
            public void onItemUpdated(final int index,
                                      final String id,
                                      final DownloadItem item) {
                // Row updates use the service's index as the adapter position, because the adapter
                // shows the same downloadItems list.
                adapter.notifyItemChanged(index);
            }

            @Override
            public void onItemStatusChanged(final int index,
                                            final String id,
                                            final DownloadItem item) {
                adapter.notifyItemChanged(index);
            }

            @Override
            public void onItemRemoved(final int index,
                                      final String id,
                                      final DownloadItem item) {
                // Ends the loading shown by deleteItem and redraws all rows, since later positions
                // shift. If the last task went away, it switches to the empty mode.
                dismissLoading();
                adapter.notifyDataSetChanged();
                updateEmptyState();
            }

            @Override
            public void onAllChanged() {
                adapter.notifyDataSetChanged();
            }
        };
        progressListener = new DownloadService.DownloadProgressListener() {
            @Override
            public void onStatusChanged(final int index, final String id) {
                adapter.notifyItemChanged(index);
            }

            @Override
            public void onProgressChanged(final int index,
                                          final String id,
                                          final int progress,
                                          final int max) {
                adapter.notifyItemChanged(index);
            }

            @Override
            public void onFinished(final int index, final String id, final int result) {
                // A finished task redraws every row and then checks for an empty list, the same
                // way a removal does.
                adapter.notifyDataSetChanged();
                updateEmptyState();
            }

            @Override
            public void onError(final int index, final String id) {
                adapter.notifyItemChanged(index);
            }
        };
        // BIND_AUTO_CREATE starts the service if it is not running; the binder arrives later in
        // onServiceConnected.
        bindService(new Intent(this, DownloadService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Called from onServiceConnected and onDataChanged. The adapter gets the service's list even
     * when it is empty, so tasks added later show; an empty list gives mode 2.
     */
    private void refreshList() {
        adapter.setNewData(downloadItems);
        if (downloadItems.isEmpty()) {
            setMode(MODE_EMPTY);
        } else {
            setMode(MODE_CONTENT);
        }
    }

    /**
     * This can only switch to the empty mode; a return to content happens only through
     * refreshList.
     */
    private void updateEmptyState() {
        if (downloadItems.isEmpty()) {
            setMode(MODE_EMPTY);
        }
    }

    /**
     * The dialog title includes the item's name. Cancel only dismisses, and the delete button
     * calls deleteItem with the item captured here.
     */
    private void confirmDelete(final DownloadItem item) {
        showDialogWithButtons(
                null,
                getString(R.string.download_dialog_delete_title, item.name),
                getString(com.dallalin.bookreader.base.R.string.common_string_cancel),
                getString(com.dallalin.bookreader.base.R.string.common_string_delete),
                DownloadListActivity::dismissDialog,
                (dialog, which) -> deleteItem(item, dialog, which));
    }

    private static void dismissDialog(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }

    private void deleteItem(final DownloadItem item,
                            final DialogInterface dialog,
                            final int which) {
        dialog.dismiss();
        // The loading shown here stays until the service reports onItemRemoved for the deleted
        // task.
        showDefaultLoading();
        downloadService.deleteTask(item.id);
    }

    @Override
    protected void onDestroy() {
        // onServiceDisconnected is not called for an explicit unbind, so the listeners are removed
        // here directly.
        unbindService(serviceConnection);
        if (downloadService != null) {
            downloadService.removeTaskListener(taskListener);
            downloadService.removeProgressListener(progressListener);
            downloadService = null;
        }
        super.onDestroy();
    }

    public static Intent createIntent(final Context context) {
        final Intent intent = new Intent(context, DownloadListActivity.class);
        return intent;
    }
}
