/*
 * Builds each ranking tab page of a ViewPager by hand: a header plus three sections (hot, praise,
 * search), each showing up to six books and a link to the full list. Data for a tab arrives in
 * pieces through setRankingGroups and the three book setters, and is stored in that page's
 * RankingTab. Once inflated, the page view is kept in pageViews. Every setter stores first and
 * then refreshes, and every refresh step returns quietly while the view or tab is missing, so data
 * and views can come in any order and a page shows whatever has arrived.
 */
package com.dallalin.bookreader.core.index.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallalin.bookreader.common.util.ImageLoader;
import com.dallalin.bookreader.core.index.activity.BookDetailActivity;
import com.dallalin.bookreader.core.index.activity.RankingBookListActivity;
import com.dallalin.bookreader.core.index.api.RankingDetail;
import com.dallalin.bookreader.core.index.domian.RankingGroup;
import com.dallalin.bookreader.core.index.fragment.RankingFragment;
import com.reader.zhuishushenqi.free.ebook.novel.R;

import java.util.List;

public class RankingPagerAdapter extends PagerAdapter {

    // 主界面Fragment
    private RankingFragment fragment;

    // 每个Tab对应的标题，书籍列表
    private SparseArray<RankingTab> tabs;

    // 每页的View
    private SparseArray<View> pageViews = new SparseArray<>();

    public RankingPagerAdapter(RankingFragment fragment, SparseArray<RankingTab> tabs) {
        this.fragment = fragment;
        this.tabs = tabs;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return (tabs != null && (position + 1) <= (tabs.size())) ? tabs.get(position).tabTitle : "";
    }

    @Override
    public int getCount() {
        return tabs == null ? 0 : tabs.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View contentView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.view_ranking_content, container, false);
        // The view must be registered before refreshPage, because every refresh step looks the
        // page up in pageViews and does nothing without it.
        pageViews.put(position, contentView);

        refreshPage(position);
        container.addView(contentView);
        return contentView;
    }

    /**
     * Setting the groups refreshes the whole page, header included, because each section needs its
     * group as well as its books.
     */
    public void setRankingGroups(int page, RankingGroup hot, RankingGroup praise, RankingGroup search) {
        RankingTab rankingTab = this.tabs.get(page);
        rankingTab.hotGroup = hot;
        rankingTab.praiseGroup = praise;
        rankingTab.searchGroup = search;
        refreshPage(page);
    }

    /**
     * Only the hot section is redrawn; it stays hidden until both hotGroup and a non-empty
     * hotBooks list are present.
     */
    public void setHotBooks(int page, List<RankingDetail.RankingBookItem> books) {
        this.tabs.get(page).hotBooks = books;
        refreshHotSection(page);
    }

    public void setPraiseBooks(int page, List<RankingDetail.RankingBookItem> books) {
        this.tabs.get(page).praiseBooks = books;
        refreshPraiseSection(page);
    }

    public void setSearchBooks(int page, List<RankingDetail.RankingBookItem> books) {
        this.tabs.get(page).searchBooks = books;
        refreshSearchSection(page);
    }


    private void refreshPage(int page) {
        RankingTab rankingTab = this.tabs.get(page);
        if(rankingTab == null){
            return;
        }
        // The three sections are drawn first and the header last. Only the header also needs a
        // live activity, so it alone may be skipped while the sections still draw.
        refreshHotSection(page);
        refreshPraiseSection(page);
        refreshSearchSection(page);
        refreshHeader(page);
    }

    private void refreshHeader(int page) {

        View pageView = pageViews.get(page);
        RankingTab rankingTab = this.tabs.get(page);
        if (fragment == null || fragment.getActivity() == null || pageView == null || rankingTab == null) {
            return;
        }

        pageView.findViewById(R.id.book_ranking_header)
                .setOnClickListener(rankingTab.headerClickListener);

        TextView textView = pageView.findViewById(R.id.book_ranking_header_text);
        textView.setText(rankingTab.headerTitle);

        ImageView imageView = pageView.findViewById(R.id.book_ranking_header_image);
        // The header image height keeps a 150:375 ratio to the screen width. On a 1080-pixel-wide
        // screen, 1080 * 150 = 162000, and dividing by 375f gives 432 pixels.
        imageView.getLayoutParams().height = (int) (fragment.getActivity().getResources().getDisplayMetrics().widthPixels * 150 / 375f);
        // male picks the blue button styling and the male header image; otherwise the red ones are
        // used.
        if(rankingTab.male){
            textView.setBackground(fragment.getActivity().getResources().getDrawable(R.drawable.ico_ranking_btn_male));
            textView.setTextColor(fragment.getActivity().getResources().getColor(com.dallalin.bookreader.base.R.color.common_blue));
            imageView.setImageResource(R.drawable.ico_ranking_header_male);
        } else {
            textView.setBackground(fragment.getActivity().getResources().getDrawable(R.drawable.ico_ranking_btn_female));
            textView.setTextColor(fragment.getActivity().getResources().getColor(com.dallalin.bookreader.base.R.color.common_red));
            imageView.setImageResource(R.drawable.ico_ranking_header_female);
        }
    }

    private void refreshHotSection(int page) {
        View pageView = pageViews.get(page);
        RankingTab rankingTab = this.tabs.get(page);
        if (pageView == null || rankingTab == null) {
            return;
        }
        View hot = pageView.findViewById(R.id.book_ranking_item_hot);
        bindSection(hot, rankingTab.hotBooks, rankingTab.hotGroup, rankingTab.hotLabel);
    }

    private void refreshPraiseSection(int page) {
        View pageView = pageViews.get(page);
        RankingTab rankingTab = this.tabs.get(page);
        if (pageView == null || rankingTab == null) {
            return;
        }
        View popular = pageView.findViewById(R.id.book_ranking_item_praise);
        bindSection(popular, rankingTab.praiseBooks, rankingTab.praiseGroup, rankingTab.praiseLabel);
    }

    private void refreshSearchSection(int page) {
        View pageView = pageViews.get(page);
        RankingTab rankingTab = this.tabs.get(page);
        if (pageView == null || rankingTab == null) {
            return;
        }
        View words = pageView.findViewById(R.id.book_ranking_item_search);
        bindSection(words, rankingTab.searchBooks, rankingTab.searchGroup, rankingTab.searchLabel);
    }

    private void bindSection(View view, List<RankingDetail.RankingBookItem> books, final RankingGroup group, String label) {
        // A section without its group, or with no books, is hidden as a whole; the group is needed
        // for the more link below.
        if (group == null || books == null || books.isEmpty()) {
            view.setVisibility(View.GONE);
            return;
        }
        // Set back to VISIBLE each time, since an earlier refresh may have hidden the section.
        view.setVisibility(View.VISIBLE);
        ViewCompat.setElevation(view, 12);


        // book1
        bindBook(view.findViewById(R.id.book_ranking_item_book_1), books, 0);
        // book2
        bindBook(view.findViewById(R.id.book_ranking_item_book_2), books, 1);
        // book3
        bindBook(view.findViewById(R.id.book_ranking_item_book_3), books, 2);
        // book4
        bindBook(view.findViewById(R.id.book_ranking_item_book_4), books, 3);
        // book5
        bindBook(view.findViewById(R.id.book_ranking_item_book_5), books, 4);
        // book6
        bindBook(view.findViewById(R.id.book_ranking_item_book_6), books, 5);

        ((TextView) view.findViewById(R.id.book_ranking_item_label)).setText(label);
        // The listener captures this section's group, so the more link opens the list for the
        // group present at this refresh.
        view.findViewById(R.id.book_ranking_item_more)
                .setOnClickListener(v -> openRankingList(group, v));
    }

    private void openRankingList(RankingGroup group, View view) {
        // Without a short title or a non-empty subject list, the tap does nothing.
        if (group.shortTitle == null || group.bookListSubjectList == null || group.bookListSubjectList.isEmpty()) {
            return;
        }
        fragment.startActivity(RankingBookListActivity.createIntent(fragment.getActivity(), group.shortTitle, group.bookListSubjectList));
    }

    private void bindBook(View bookView, List<RankingDetail.RankingBookItem> books, int index) {
        // Fills slot index only when the list has that many books. With four books, indexes 0 to 3
        // are shown and slots 4 and 5 are hidden. Books past the sixth are never shown by this
        // adapter.
        if (books.size() >= index + 1) {
            bookView.setVisibility(View.VISIBLE);
            final RankingDetail.RankingBookItem book = books.get(index);

            ImageView imageView = bookView.findViewById(R.id.book_ranking_item_book_img);
            BookDetailActivity.prepareCover(imageView);
            ViewCompat.setElevation(imageView, 15);
            ImageLoader.load(imageView.getContext(), book.cover, imageView);

            TextView textView = bookView.findViewById(R.id.book_ranking_item_book_name);
            textView.setText(book.getTitle());
            // On tap, the cover view is passed to BookDetailActivity.start together with the
            // book's id, author and cover.
            bookView.setOnClickListener(v -> openBookDetail(book, imageView, v));
        } else {
            bookView.setVisibility(View.GONE);
        }
    }

    private void openBookDetail(final RankingDetail.RankingBookItem book, ImageView imageView, View view) {
        BookDetailActivity.start(fragment.getActivity(), book.id, book.author, book.cover, imageView);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    /**
     * The public fields are read here but never written here. The private groups and book lists
     * are written only through the adapter's setters.
     */
    public static class RankingTab {
        public String tabTitle;
        public String headerTitle;
        public View.OnClickListener headerClickListener;
        public boolean male;
        public int rankType;

        private RankingGroup hotGroup;
        public String hotLabel;
        private List<RankingDetail.RankingBookItem> hotBooks;

        private RankingGroup praiseGroup;
        public String praiseLabel;
        private List<RankingDetail.RankingBookItem> praiseBooks;

        private RankingGroup searchGroup;
        public String searchLabel;
        private List<RankingDetail.RankingBookItem> searchBooks;
    }
}
