/*
 * Lists every book of one ranking page, loaded by the page's ranking id through RankingManager,
 * and opens a book's detail screen on tap. The RankingGroup comes in through the arguments and is
 * read in onCreate, where RankingHandler is registered. Each new view starts a load, and the
 * KeywordEvent that answers it reaches onBooksLoaded, which drops answers for other ids. Several
 * of these fragments can exist together for the week, month and total pages, and every registered
 * one receives every answer, which is why the id check is needed.
 */
package com.dallalin.bookreader.core.index.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dallalin.bookreader.base.notify.EventHandler;
import com.dallalin.bookreader.common.core.base.StateFragment;
import com.dallalin.bookreader.common.util.ToastUtil;
import com.dallalin.bookreader.core.index.activity.BookDetailActivity;
import com.dallalin.bookreader.core.index.adapter.RankingBookAdapter;
import com.dallalin.bookreader.core.index.api.RankingDetail;
import com.dallalin.bookreader.core.index.domian.RankingGroup;
import com.dallalin.bookreader.core.index.event.KeywordEvent;
import com.dallalin.bookreader.core.index.manager.RankingManager;
import com.reader.zhuishushenqi.free.ebook.novel.R;

/**
 * One page of a ranking's list screen (week, month or total): all books of that ranking.
 */
public class RankingBookListFragment extends StateFragment {

    private static final String ARG_SUBJECT = "bundle_subject";

    private final RankingHandler rankingHandler = new RankingHandler(this);
    private RankingGroup subject;
    private RankingBookAdapter adapter;

    public static RankingBookListFragment newInstance(RankingGroup subject) {
        RankingBookListFragment fragment = new RankingBookListFragment();
        Bundle args = new Bundle();
        // Serializable, so the fragment can rebuild subject from its arguments.
        args.putSerializable(ARG_SUBJECT, subject);
        fragment.setArguments(args);
        return fragment;
    }

    public String getTitle() {
        // Reads the arguments, not subject, so it works before onCreate has run.
        return ((RankingGroup) getArguments().getSerializable(ARG_SUBJECT)).title;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the handler is registered, because every answer is matched on subject.id.
        subject = (RankingGroup) getArguments().getSerializable(ARG_SUBJECT);
        rankingHandler.register();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup rootView) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_ranking_book_list, rootView, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RankingBookAdapter();
        recyclerView.setAdapter(adapter);
        DividerItemDecoration itemDecor = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecor.setDrawable(getResources().getDrawable(R.drawable.shape_list_divider_vertical));
        recyclerView.addItemDecoration(itemDecor);
        adapter.setOnItemClickListener(this::onItemClick);
        return recyclerView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The books are not kept across views: each new view starts from the loading state and
        // loads again.
        loadBooks();
    }

    private void loadBooks() {
        // The loading state stays until onBooksLoaded shows content, empty or error.
        setMode(MODE_LOADING);
        RankingManager.getInstance().loadRankingDetail(subject.id);
    }

    @Override
    protected void onRetry() {
        loadBooks();
    }

    private void onItemClick(BaseQuickAdapter listAdapter, View view, int position) {
        RankingDetail.RankingBookItem book = (RankingDetail.RankingBookItem) listAdapter.getItem(position);
        if (book != null) {
            // Passes the row's image view to the detail screen along with the id, author and
            // cover.
            BookDetailActivity.start(getActivity(), book.id, book.author, book.cover,
                    view.findViewById(R.id.common_book_list_item_img));
        }
    }

    private void onBooksLoaded(KeywordEvent event) {
        // Only the answer for this page's id is used.
        if (!event.matchesRankingId(subject.id)) {
            return;
        }
        // A failure shows the error state whatever was shown before, and retry reloads the whole
        // ranking.
        if (event.code != 0) {
            setMode(MODE_ERROR);
            ToastUtil.show(event.message);
            return;
        }
        // Replaces the rows with the answer's books, which sit in the ranking nested inside
        // event.ranking.
        adapter.setNewData(event.ranking.ranking.books);
        // Emptiness is judged on the adapter's data after the replace.
        setMode(adapter.getData().isEmpty() ? MODE_EMPTY : MODE_CONTENT);
    }

    @Override
    public void onDestroy() {
        rankingHandler.unregister();
        super.onDestroy();
    }

    private static class RankingHandler extends EventHandler {

        private RankingBookListFragment mView;

        private RankingHandler(RankingBookListFragment view) {
            mView = view;
        }

        public void onEvent(KeywordEvent event) {
            mView.onBooksLoaded(event);
        }
    }
}
