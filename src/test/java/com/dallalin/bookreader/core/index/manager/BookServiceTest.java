/*
 * Runs the index loaders, chapter downloader, request builders and search requests against the
 * stub book service provided by `BookServiceRule`. It checks that each result matches the stub's
 * data. Book info, tables of contents and chapters are checked on both the ZHUISHU and JIASTON
 * channels. Failures must surface as `ServerException` carrying the status code, which
 * `assertCode` checks. Category results arrive as a `TagListEvent`, so the event handler is
 * registered before each test and unregistered after it.
 */
package com.dallalin.bookreader.core.index.manager;

import com.dallalin.bookreader.BookServiceRule;
import com.dallalin.bookreader.ad.config.AdPrefKeys;
import com.dallalin.bookreader.ad.config.AdPrefs;
import com.dallalin.bookreader.base.net.HttpUtil;
import com.dallalin.bookreader.base.net.ServerException;
import com.dallalin.bookreader.base.notify.EventHandler;
import com.dallalin.bookreader.common.core.base.ZhuishuRequest;
import com.dallalin.bookreader.common.core.enums.ApiChannel;
import com.dallalin.bookreader.core.index.api.BookChapters;
import com.dallalin.bookreader.core.index.api.BookDetail;
import com.dallalin.bookreader.core.index.api.ChapterContent;
import com.dallalin.bookreader.core.index.api.FuzzySearchResult;
import com.dallalin.bookreader.core.index.api.RankingDetail;
import com.dallalin.bookreader.core.index.api.detail.SearchResults;
import com.dallalin.bookreader.core.index.data.entity.RankingHomeItem;
import com.dallalin.bookreader.core.index.domian.CategoryGroup;
import com.dallalin.bookreader.core.index.event.TagListEvent;
import com.dallalin.bookreader.core.reader.controller.ChapterDownloader;
import com.dallalin.bookreader.core.reader.utils.StringUtil;
import com.dallalin.bookreader.stub.BookServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import okhttp3.HttpUrl;

import static com.dallalin.bookreader.TestSupport.poll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The book loads against the book service stand-in, pointed at through AdPrefKeys.
 */
@RunWith(RobolectricTestRunner.class)
public class BookServiceTest {

    @Rule
    public final BookServiceRule server = new BookServiceRule();
    /**
     * Set only by the handler when a `TagListEvent` arrives; the category test polls until it is
     * non-null.
     */
    private TagListEvent categories;

    private final EventHandler handler = new EventHandler() {
        public void onEvent(TagListEvent event) {
            categories = event;
        }
    };

    @Before
    public void setUp() {
        // The handler has to be registered before `loadCategories` runs, or the `TagListEvent` it
        // posts would be missed.
        handler.register();
    }

    @After
    public void tearDown() {
        // Unregistering keeps this instance from collecting events posted by later tests.
        handler.unregister();
    }

    @Test
    public void bookInfoOnBothChannelsAndUnknownBookAsServerException() throws Exception {
        IndexLoader loader = IndexLoader.getInstance();
        BookDetail zhuishu = loader.requestBookInfo("b004", ApiChannel.ZHUISHU);
        assertEquals("Moonlight Over the Lake", zhuishu.title);
        assertEquals("Chapter 3 The Model", zhuishu.lastChapter);
        assertEquals(3, zhuishu.chaptersCount);
        BookDetail jiaston = loader.requestBookInfo("105", ApiChannel.JIASTON);
        assertEquals("The Palace Garden", jiaston.title);
        assertEquals("Su Wan", jiaston.author);
        assertEquals("2022-09-10T09:30:00.000Z", jiaston.updated);
        assertEquals(false, jiaston.isSerial);

        // ZHUISHU reports an unknown book as HTTP 404. JIASTON reports it with the stub's own
        // `NOT_FOUND_STATUS`, so each channel's code is checked on its own.
        assertCode(404, () -> loader.requestBookInfo("nope", ApiChannel.ZHUISHU));
        assertCode(BookServer.NOT_FOUND_STATUS, () -> loader.requestBookInfo("999", ApiChannel.JIASTON));
    }

    @Test
    public void tocAndChapterOnBothChannels() throws Exception {
        BookChapters toc = IndexLoader.getInstance().getBookToc("b002", ApiChannel.ZHUISHU, null);
        assertEquals("Chapter 2 The Pass", toc.chapters.get(1).title);
        // `loadChapter` writes the chapter body to the file for (`b002`, `z2`); `chapterFile`
        // reads that file back to check what was saved.
        ChapterDownloader.getInstance().loadChapter("b002", ApiChannel.ZHUISHU, null, "z2", toc.chapters.get(1).link);
        assertEquals("Forty guards stood where four hundred had stood before.", chapterFile("b002", "z2"));

        BookChapters catalog = IndexLoader.getInstance().getBookToc("102", ApiChannel.JIASTON, null);
        assertEquals(3, catalog.chapters.size());
        // The JIASTON chapter is stored under the ZHUISHU book id `b002`, with `102` passed as the
        // JIASTON book id. Its file is therefore keyed by `b002` and `j3`.
        assertTrue(ChapterDownloader.getInstance().loadChapter("b002", ApiChannel.JIASTON, "102", "j3", catalog.chapters.get(2).link));
        assertEquals("When the ice broke, the pass was still theirs.", chapterFile("b002", "j3"));
        // A failed chapter is not left marked as loading: asked again, it is fetched again.
        for (int i = 0; i < 2; i++) {
            // Each pass must reach the server and throw again. If the first failure left `j9`
            // marked as loading, the second call would not raise the same code.
            assertCode(BookServer.NOT_FOUND_STATUS, () -> ChapterDownloader.getInstance().loadChapter("b002",
                    ApiChannel.JIASTON, "102", "j9", "10299"));
        }

        // A ZHUISHU chapter link with no page behind it yields 404 from the chapter host.
        assertCode(404, () -> ChapterDownloader.getInstance().loadChapter("b002", ApiChannel.ZHUISHU, null, "z9",
                "https://alpha.example.org/b002/9.html"));
    }

    /**
     * A chapter link for another host goes into one path segment as its Base64; with custom hosts,
     * an empty chapter or static host falls back to its own default.
     */
    @Test
    public void chapterLinkIsOnePathSegmentAndEmptyHostsFallBackToDefaults() {
        // The link carries its own slashes and a query. Base64-encoding the whole UTF-8 string
        // keeps it as the single segment after `chapter`, so the URL has exactly two path
        // segments.
        String link = "https://alpha.example.org/book/b002/chapter/2.html?source=alpha";
        assertEquals(Arrays.asList("chapter", Base64.getEncoder().encodeToString(link.getBytes(StandardCharsets.UTF_8))),
                HttpUrl.get(chapterUrl(link)).pathSegments());

        AdPrefs.put(AdPrefKeys.chapterHost, "");
        AdPrefs.put(AdPrefKeys.staticHost, "");
        // The hosts are only re-read from `AdPrefs` here, so the empty values take effect after
        // this call.
        ZhuishuRequest.refreshHosts();
        assertTrue(chapterUrl(link).startsWith("http://chapter2.zhuishushenqi.com/chapter/"));
        assertEquals("http://statics.zhuishushenqi.com", ZhuishuRequest.getStaticHost());
    }

    @Test
    public void categoriesAndRankingComeFromTheData() throws Exception {
        CategoryRepository.getInstance().loadCategories();
        // Blocks until the handler has stored the `TagListEvent` posted by `loadCategories`.
        poll(() -> categories);
        assertEquals(Arrays.asList("Fantasy", "Urban"), names(categories.maleGroups));
        assertEquals(Arrays.asList("Romance", "Historical"), names(categories.femaleGroups));
        assertEquals(Arrays.asList("Literature", "Mystery"), names(categories.pressGroups));

        List<String> titles = new ArrayList<>();
        // The male ranking's book titles must come back in ranking order.
        for (RankingDetail.RankingBookItem item : RankingManager.getInstance().getRankingItems(RankingHomeItem.RANK_TYPE_MALE)) {
            titles.add(item.title);
        }
        assertEquals(Arrays.asList("The Jade Sword", "City of Neon Dreams", "Sword of the North Wind"), titles);
    }

    @Test
    public void searchFindsExactlyTheBooksWhoseTitleOrAuthorHoldsTheWord() throws Exception {
        // "la": two titles (Lake, Palace) and one author (Mei Lan), in any case.
        List<String> ids = new ArrayList<>();
        // `la` matches case-insensitively: `Lake` and `Palace` in titles and `Lan` in an author
        // give exactly three ids, in this order.
        for (FuzzySearchResult.FuzzyBook book : HttpUtil.doGet(new FuzzySearchResult.FuzzySearchRequest("la")).books) {
            ids.add(book._id);
        }
        assertEquals(Arrays.asList("b004", "b005", "b006"), ids);
        ids.clear();
        for (SearchResults.SearchResultItem item : HttpUtil.doGet(new SearchResults.SearchRequest("Su Wan", 1))) {
            ids.add(item.Id);
        }
        // Only the two JIASTON books whose author holds `Su Wan` are returned.
        assertEquals(Arrays.asList("104", "105"), ids);
    }

    private interface Call {
        void run() throws Exception;
    }

    /**
     * Runs the call and expects a `ServerException` with the given code. The `fail` inside the try
     * throws an `AssertionError`, which this catch does not take, so a call that succeeds fails
     * the test. Exceptions other than `ServerException` propagate.
     */
    private static void assertCode(int code, Call call) throws Exception {
        try {
            call.run();
            fail("no ServerException");
        } catch (ServerException e) {
            assertEquals(code, e.getCode());
        }
    }

    /**
     * Reads the private `mUrl` field that `ChapterRequest` builds from the link, so the URL can be
     * checked without sending the request.
     */
    private static String chapterUrl(String link) {
        return ReflectionHelpers.getField(new ChapterContent.ChapterRequest(link), "mUrl");
    }

    /**
     * Reads the saved chapter file whole and decodes it as UTF-8.
     */
    private static String chapterFile(String bookId, String chapterId) throws Exception {
        return new String(Files.readAllBytes(StringUtil.getChapterFile(bookId, chapterId).toPath()), StandardCharsets.UTF_8);
    }

    private static List<String> names(List<CategoryGroup> groups) {
        List<String> names = new ArrayList<>();
        for (CategoryGroup group : groups) {
            names.add(group.name);
        }
        return names;
    }
}
