/*
 * Loads one CategorySection's books from CategoryRepository page by page and lists them; a tap
 * opens the book's detail screen. The section comes in through the arguments and is read in
 * onCreate. loadBooks records the start it asked for in loadingStart, and CategoryHandler passes
 * every FilterEvent to onBooksLoaded, which keeps only the answer that matches this section and
 * that start. loadingStart and hasMore together gate onListScrolled, so at most one page is in
 * flight and no page is asked for after the last one.
 */
package com.dallalin.bookreader.core.index.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dallalin.bookreader.base.notify.EventHandler;
import com.dallalin.bookreader.common.core.base.StateFragment;
import com.dallalin.bookreader.common.util.ToastUtil;
import com.dallalin.bookreader.core.index.activity.BookDetailActivity;
import com.dallalin.bookreader.core.index.adapter.BookListAdapter2;
import com.dallalin.bookreader.core.index.api.BookListResult;
import com.dallalin.bookreader.core.index.domian.CategorySection;
import com.dallalin.bookreader.core.index.event.FilterEvent;
import com.dallalin.bookreader.core.index.manager.CategoryRepository;
import com.reader.zhuishushenqi.free.ebook.novel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of a category's list screen. The books come a page at a time; reaching the last
 * row loads the page starting at the current count, until the service's total is shown.
 */
public class CategoryBookListFragment extends StateFragment {

    private static final String ARG_SECTION = "bundle_section";

    private final CategoryHandler categoryHandler = new CategoryHandler(this);
    /**
     * Belongs to the fragment, not the view, so a recreated view gets the loaded pages back.
     */
    private final List<BookListResult.BookSummary> books = new ArrayList<>();
    private CategorySection section;
    private BookListAdapter2 adapter;
    private LinearLayoutManager layoutManager;
    // start of the page being loaded, -1 when none is
    private int loadingStart = -1;
    /**
     * Cleared once the shown count reaches the total in an answer.
     */
    private boolean hasMore = true;

    public static CategoryBookListFragment newInstance(CategorySection section) {
        CategoryBookListFragment fragment = new CategoryBookListFragment();
        Bundle args = new Bundle();
        // The section travels as a Serializable, so the fragment can be rebuilt from its
        // arguments.
        args.putSerializable(ARG_SECTION, section);
        fragment.setArguments(args);
        return fragment;
    }

    public String getTitle() {
        // Reads the arguments rather than section, which is set only in onCreate, so the title is
        // available before that.
        return ((CategorySection) getArguments().getSerializable(ARG_SECTION)).label;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        section = (CategorySection) getArguments().getSerializable(ARG_SECTION);
        // Registered here so the handler is in place before the first load in onViewCreated.
        categoryHandler.register();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup rootView) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_category_book_list, rootView, false);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BookListAdapter2();
        // The adapter gets the fragment's own list, which onBooksLoaded appends to.
        adapter.setNewData(books);
        recyclerView.setAdapter(adapter);
        DividerItemDecoration itemDecor = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecor.setDrawable(getResources().getDrawable(R.drawable.shape_list_divider_vertical));
        recyclerView.addItemDecoration(itemDecor);
        adapter.setOnItemClickListener(this::onItemClick);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                onListScrolled();
            }
        });
        return recyclerView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A view recreated over books that are already loaded shows them without asking again.
        if (books.isEmpty()) {
            setMode(MODE_LOADING);
            loadBooks(0);
        } else {
            setMode(MODE_CONTENT);
        }
    }

    private boolean isPress() {
        // Press sections are told apart by their gender value; this flag goes to the repository
        // and must match isPress in the answer.
        return "press".equals(section.gender);
    }

    /**
     * section.major is both the name the answer is matched by and the service's major category.
     */
    private void loadBooks(int start) {
        // Set before the request so the answer can be matched to it; onBooksLoaded or onDestroy
        // clears it.
        loadingStart = start;
        CategoryRepository.getInstance().loadCategoryBooks(section.major, isPress(),
                section.gender, section.major, section.listType, start);
    }

    @Override
    protected void onRetry() {
        setMode(MODE_LOADING);
        // Starts over at the first page; the error state is reached only while no books are shown,
        // so starting at 0 adds no row twice.
        loadBooks(0);
    }

    private void onListScrolled() {
        // Loads only when no load is in flight, more books exist, a first page is shown and the
        // last visible position equals the adapter's last index; with 20 rows shown, the next call
        // asks for start 20.
        if (loadingStart < 0 && hasMore && !books.isEmpty()
                && layoutManager.findLastVisibleItemPosition() == adapter.getLastIndex()) {
            loadBooks(books.size());
        }
    }

    private void onItemClick(BaseQuickAdapter listAdapter, View view, int position) {
        BookListResult.BookSummary book = (BookListResult.BookSummary) listAdapter.getItem(position);
        if (book != null) {
            // Passes the row's image view to the detail screen along with the id, author and
            // cover.
            BookDetailActivity.start(getActivity(), book.id, book.author, book.cover,
                    view.findViewById(R.id.common_book_list_item_img));
        }
    }

    /**
     * Answers for another section or another page than the one loading are ignored. A failed
     * first page shows the error state; a failed later page is tried again at the next scroll.
     */
    private void onBooksLoaded(FilterEvent event) {
        // All four must match: the major name, the press flag, the start being loaded and the list
        // type carried in label. A late answer, for example for start 0 while start 20 loads,
        // returns here without changing any state.
        if (!event.matchesName(section.major) || event.isPress != isPress() || event.start != loadingStart
                || !TextUtils.equals(event.label, section.listType)) {
            return;
        }
        // Cleared before the code is checked, so after a failure the next scroll or a retry can
        // ask again.
        loadingStart = -1;
        if (event.code != 0) {
            if (books.isEmpty()) {
                setMode(MODE_ERROR);
            }
            ToastUtil.show(event.message);
            return;
        }
        // A page without a books list adds nothing, but hasMore is still updated from the total.
        if (event.result.books != null) {
            books.addAll(event.result.books);
        }
        // With a total of 45 and pages of 20, the checks 20 < 45 and 40 < 45 let more pages load,
        // and 45 < 45 stops them.
        hasMore = books.size() < event.result.total;
        adapter.setNewData(books);
        // An empty first answer shows the empty state.
        setMode(books.isEmpty() ? MODE_EMPTY : MODE_CONTENT);
    }

    @Override
    public void onDestroy() {
        // The pager may add this fragment again; an answer to a load in flight is lost with the
        // handler.
        loadingStart = -1;
        categoryHandler.unregister();
        super.onDestroy();
    }

    private static class CategoryHandler extends EventHandler {

        private CategoryBookListFragment mView;

        private CategoryHandler(CategoryBookListFragment view) {
            mView = view;
        }

        public void onEvent(FilterEvent event) {
            mView.onBooksLoaded(event);
        }
    }
}
