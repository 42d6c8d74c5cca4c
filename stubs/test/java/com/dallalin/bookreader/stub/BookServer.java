// Stands in for the two book web services (ZHUISHU api/chapter/statics hosts, JIASTON api and search),
// compiled with the tests and the start command only.
package com.dallalin.bookreader.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/**
 * Stands in for the two book web services the app reads (ZHUISHU: api, chapter and statics hosts;
 * JIASTON: api and search) on a free loopback port. Every answer is computed from books.json beside
 * this class. ZHUISHU paths sit at {@link #getBaseUrl()}, JIASTON paths at {@link #getJiastonUrl()};
 * point the app at them with AdPrefKeys.setServiceHosts(getBaseUrl(), getJiastonUrl()) followed by
 * ZhuishuRequest.refreshHosts(). An unknown book, source, chapter or ranking answers HTTP 404 on
 * ZHUISHU and status -1 on JIASTON. Covers are solid PNGs served under /cover/.
 */
public class BookServer {

    /**
     * The services have separate hosts, but here one loopback port serves them all, and this path
     * prefix alone tells JIASTON requests from ZHUISHU ones.
     */
    public static final String JIASTON = "/jiaston";
    public static final int NOT_FOUND_STATUS = -1;

    private static final Gson GSON = new Gson();

    private final Data data;
    private HttpServer server;
    private ExecutorService executor;
    private String baseUrl;

    public BookServer() {
        data = GSON.fromJson(new InputStreamReader(
                BookServer.class.getResourceAsStream("books.json"), StandardCharsets.UTF_8), Data.class);
    }

    public static void main(String[] args) throws IOException {
        BookServer server = new BookServer();
        server.start();
        System.out.println("ZHUISHU " + server.getBaseUrl() + "  JIASTON " + server.getJiastonUrl());
    }

    public void start() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        String host = loopback.getHostAddress();
        baseUrl = "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getJiastonUrl() {
        return baseUrl + JIASTON;
    }

    /** The data the answers are computed from, for tests that compare against it. */
    public Data getData() {
        return data;
    }

    // ---------------------------------------------------------------- data file

    public static class Data {
        public List<Source> sources;
        public List<Book> books;
        public List<Ranking> rankings;
        public List<String> hotWords;
    }

    public static class Source {
        public String key;
        public String name;
    }

    public static class Book {
        public String id;
        public String jid;
        public String title;
        public String author;
        public String gender;
        public String majorCate;
        public String minorCate;
        public String intro;
        public String updated;
        public String[] tags;
        public boolean serial;
        public boolean monthly;
        public int followers;
        public double retention;
        public double score;
        public List<String> sources;
        public List<Chapter> chapters;
    }

    public static class Chapter {
        public String title;
        public String text;
    }

    public static class Ranking {
        public String id;
        public String gender;
        public String title;
        public String shortTitle;
        public boolean collapse;
        public List<String> week;
        public List<String> month;
        public List<String> total;
    }

    private static class NotFound extends Exception {
        NotFound(String what) {
            super(what + " not found");
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> params = query(ex.getRequestURI().getRawQuery());
        try {
            if (path.startsWith("/cover/")) {
                send(ex, 200, "image/png", cover(path));
            } else if (path.startsWith(JIASTON + "/")) {
                Object result;
                try {
                    result = wrap(1, "", jiaston(path.substring(JIASTON.length()), params));
                } catch (NotFound e) {
                    result = wrap(NOT_FOUND_STATUS, e.getMessage(), null);
                }
                sendJson(ex, 200, result);
            } else {
                sendJson(ex, 200, zhuishu(path, params));
            }
        } catch (NotFound e) {
            sendJson(ex, 404, map("ok", false, "msg", e.getMessage()));
        } catch (RuntimeException e) {
            sendJson(ex, 500, map("ok", false, "msg", String.valueOf(e)));
        }
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                params.put(URLDecoder.decode(k, "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static void sendJson(HttpExchange ex, int code, Object body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> wrap(int status, String info, Object data) {
        return map("status", status, "info", info, "data", data);
    }

    private byte[] cover(String path) throws IOException {
        BufferedImage img = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        float hue = (path.hashCode() & 0xff) / 255f;
        int rgb = Color.HSBtoRGB(hue, 0.35f, 0.75f);
        for (int x = 0; x < 60; x++) {
            for (int y = 0; y < 80; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- ZHUISHU

    private Object zhuishu(String path, Map<String, String> params) throws NotFound {
        String[] segments = path.substring(1).split("/", 3);
        switch (segments[0]) {
            case "book":
                if (segments.length == 2) {
                    switch (segments[1]) {
                        case "by-categories":
                            return byCategories(params);
                        case "by-tags":
                            return byTags(params);
                        case "accurate-search":
                            return map("books", summaries(filter(b -> b.author.equals(params.get("author")))), "ok", true);
                        case "fuzzy-search":
                            return fuzzySearch(params.get("query"));
                        case "auto-suggest":
                            return suggest(params.get("query"));
                        case "hot-word":
                            return hotWords();
                        default:
                            return detail(book(segments[1]));
                    }
                }
                if (segments.length == 3 && segments[2].equals("recommend")) {
                    return recommend(book(segments[1]));
                }
                break;
            case "toc":
                if (segments.length == 1) {
                    Book b = book(params.get("book"));
                    List<Object> list = new ArrayList<>();
                    for (String key : b.sources) {
                        list.add(sourceSummary(b, key));
                    }
                    return list;
                }
                // fall through: toc/<sourceId> as atoc and btoc
            case "atoc":
            case "btoc":
                if (segments.length == 2) {
                    return toc(segments[1]);
                }
                break;
            case "mix-atoc":
                if (segments.length == 2) {
                    Book b = book(segments[1]);
                    return map("ok", true, "mixToc", map("_id", "mix-" + b.id, "book", b.id, "updated", b.updated,
                            "chaptersUpdated", b.updated, "chaptersCount1", String.valueOf(b.chapters.size()),
                            "chapters", tocChapters(b, b.sources.get(0))));
                }
                break;
            case "chapter":
                return chapter(path.substring("/chapter/".length()));
            case "cats":
                if (path.equals("/cats/lv2/statistics")) {
                    return categoryStats();
                }
                break;
            case "ranking":
                if (segments.length == 2) {
                    return segments[1].equals("gender") ? rankingList() : rankingDetail(segments[1]);
                }
                break;
            default:
                break;
        }
        throw new NotFound(path);
    }

    private Book book(String id) throws NotFound {
        for (Book b : data.books) {
            if (b.id.equals(id)) {
                return b;
            }
        }
        throw new NotFound("book " + id);
    }

    private List<Book> filter(Predicate<Book> test) {
        List<Book> list = new ArrayList<>();
        for (Book b : data.books) {
            if (test.test(b)) {
                list.add(b);
            }
        }
        return list;
    }

    private static boolean holds(String text, String word) {
        return word != null && !word.isEmpty() && text.toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT));
    }

    private static boolean titleOrAuthorHolds(Book b, String word) {
        return holds(b.title, word) || holds(b.author, word);
    }

    private String coverUrl(String id) {
        return baseUrl + "/cover/" + id + ".png";
    }

    private String lastChapter(Book b) {
        return b.chapters.get(b.chapters.size() - 1).title;
    }

    /** The fields every ZHUISHU book list shares (lists, searches, rankings, recommendations). */
    private Map<String, Object> summary(Book b) {
        return map("_id", b.id, "title", b.title, "author", b.author, "shortIntro", b.intro,
                "cover", coverUrl(b.id), "site", b.sources.get(0), "majorCate", b.majorCate,
                "minorCate", b.minorCate, "tags", b.tags, "contentType", "txt", "lastChapter", lastChapter(b),
                "latelyFollower", b.followers, "retentionRatio", b.retention, "allowMonthly", b.monthly,
                "isSerial", b.serial, "wordCount", wordCount(b), "banned", 0);
    }

    private List<Object> summaries(List<Book> books) {
        List<Object> list = new ArrayList<>();
        for (Book b : books) {
            list.add(summary(b));
        }
        return list;
    }

    private static int wordCount(Book b) {
        int n = 0;
        for (Chapter c : b.chapters) {
            n += c.text.length();
        }
        return n;
    }

    private Map<String, Object> detail(Book b) {
        Map<String, Object> m = summary(b);
        m.put("longIntro", b.intro);
        m.put("majorCateV2", b.majorCate);
        m.put("minorCateV2", b.minorCate);
        m.put("gender", new String[]{b.gender});
        m.put("updated", b.updated);
        m.put("chaptersCount", b.chapters.size());
        m.put("followerCount", b.followers);
        m.put("hasCopyright", true);
        m.put("rating", map("count", b.followers / 10, "score", b.score, "isEffect", true));
        return m;
    }

    private static List<Book> page(List<Book> books, Map<String, String> params) {
        int start = Math.min(intParam(params, "start", 0), books.size());
        int limit = intParam(params, "limit", 20);
        return books.subList(start, Math.min(books.size(), start + limit));
    }

    private static int intParam(Map<String, String> params, String name, int def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : Integer.parseInt(v);
    }

    /** gender and major select the category, minor narrows it; type sorts or filters; then paged. */
    private Object byCategories(Map<String, String> params) {
        String minor = params.get("minor");
        String type = params.get("type");
        List<Book> books = filter(b -> b.gender.equals(params.get("gender")) && b.majorCate.equals(params.get("major"))
                && (minor == null || b.minorCate.equals(minor))
                && !("over".equals(type) && b.serial) && !("monthly".equals(type) && !b.monthly));
        if ("new".equals(type)) {
            books.sort(Comparator.comparing((Book b) -> b.updated).reversed());
        } else if ("reputation".equals(type)) {
            books.sort(Comparator.comparingDouble((Book b) -> b.retention).reversed());
        } else if (type != null) {
            books.sort(Comparator.comparingInt((Book b) -> b.followers).reversed());
        }
        return map("total", books.size(), "books", summaries(page(books, params)), "ok", true);
    }

    /** Books holding any of the comma-joined tags, paged by start and limit. */
    private Object byTags(Map<String, String> params) {
        Set<String> tags = new LinkedHashSet<>(Arrays.asList(params.getOrDefault("tags", "").split(",")));
        List<Book> books = filter(b -> {
            for (String t : b.tags) {
                if (tags.contains(t)) {
                    return true;
                }
            }
            return false;
        });
        return map("total", books.size(), "books", summaries(page(books, params)), "ok", true);
    }

    private Object fuzzySearch(String query) {
        List<Object> list = new ArrayList<>();
        for (Book b : filter(b -> titleOrAuthorHolds(b, query))) {
            Map<String, Object> m = summary(b);
            m.put("highlight", map("title", holds(b.title, query) ? new String[]{query} : null,
                    "author", holds(b.author, query) ? new String[]{query} : null));
            list.add(m);
        }
        return map("books", list, "total", list.size(), "ok", true);
    }

    /** Titles, authors, categories and tags holding the query, one keyword each. */
    private Object suggest(String query) {
        List<Object> list = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        for (Book b : data.books) {
            if (holds(b.title, query)) {
                list.add(map("text", b.title, "tag", "bookname", "id", b.id, "author", b.author,
                        "gender", b.gender, "contentType", "txt"));
            }
        }
        for (Book b : data.books) {
            if (holds(b.author, query) && seen.add("a:" + b.author)) {
                list.add(map("text", b.author, "tag", "bookauthor", "author", b.author));
            }
        }
        for (Book b : data.books) {
            if (holds(b.majorCate, query) && seen.add("c:" + b.majorCate)) {
                list.add(map("text", b.majorCate, "tag", "cat", "gender", b.gender, "major", b.majorCate));
            }
            for (String t : b.tags) {
                if (holds(t, query) && seen.add("t:" + t)) {
                    list.add(map("text", t, "tag", "tag"));
                }
            }
        }
        return map("keywords", list, "ok", true);
    }

    /** The data's hot words; each new hot word names the first book whose title or author holds it. */
    private Object hotWords() {
        List<Object> words = new ArrayList<>();
        for (String w : data.hotWords) {
            List<Book> hits = filter(b -> titleOrAuthorHolds(b, w));
            words.add(map("word", w, "book", hits.isEmpty() ? null : hits.get(0).id));
        }
        return map("hotWords", data.hotWords, "newHotWords", words, "ok", true);
    }

    /** Other books, those of the same category and with more shared tags first. */
    private Object recommend(Book book) {
        List<Book> others = filter(b -> b != book);
        others.sort(Comparator.comparingInt((Book b) -> -related(book, b)));
        List<Object> list = new ArrayList<>();
        for (Book b : others) {
            Map<String, Object> m = summary(b);
            m.put("otherReadRatio", related(book, b) / 10.0);
            list.add(m);
        }
        return map("books", list, "ok", true);
    }

    private static int related(Book a, Book b) {
        int n = a.majorCate.equals(b.majorCate) ? 5 : a.gender.equals(b.gender) ? 2 : 0;
        for (String t : b.tags) {
            n += Arrays.asList(a.tags).contains(t) ? 1 : 0;
        }
        return n;
    }

    private String sourceName(String key) {
        for (Source s : data.sources) {
            if (s.key.equals(key)) {
                return s.name;
            }
        }
        return key;
    }

    private static String sourceId(Book b, String key) {
        return b.id + "_" + key;
    }

    private static String chapterLink(Book b, String key, int n) {
        return "https://" + key + ".example.org/" + b.id + "/" + n + ".html";
    }

    private Object sourceSummary(Book b, String key) {
        return map("_id", sourceId(b, key), "name", sourceName(key), "source", key,
                "link", "https://" + key + ".example.org/" + b.id, "host", key + ".example.org",
                "chaptersCount", b.chapters.size(), "updated", b.updated, "lastChapter", lastChapter(b),
                "isCharge", key.equals("zhuishuvip"), "starting", false);
    }

    private List<Object> tocChapters(Book b, String key) {
        List<Object> list = new ArrayList<>();
        for (int n = 1; n <= b.chapters.size(); n++) {
            list.add(map("title", b.chapters.get(n - 1).title, "link", chapterLink(b, key, n),
                    "unreadble", false, "isVip", key.equals("zhuishuvip"), "order", n));
        }
        return list;
    }

    /** sourceId is bookId_sourceKey, as the source list gives it. */
    private Object toc(String sourceId) throws NotFound {
        int i = sourceId.lastIndexOf('_');
        Book b = book(i < 0 ? sourceId : sourceId.substring(0, i));
        String key = sourceId.substring(i + 1);
        if (i < 0 || !b.sources.contains(key)) {
            throw new NotFound("source " + sourceId);
        }
        return map("_id", sourceId, "book", b.id, "name", sourceName(key), "source", key,
                "link", "https://" + key + ".example.org/" + b.id, "chapters", tocChapters(b, key), "ok", true);
    }

    /** The link comes URL-encoded (a zhuishu chapter host) or Base64-encoded (any other host). */
    private Object chapter(String encoded) throws NotFound {
        String link = encoded;
        if (!encoded.contains("://")) {
            try {
                link = new String(Base64.getMimeDecoder().decode(encoded), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                throw new NotFound("chapter " + encoded);
            }
        }
        for (Book b : data.books) {
            for (String key : b.sources) {
                for (int n = 1; n <= b.chapters.size(); n++) {
                    if (chapterLink(b, key, n).equals(link)) {
                        Chapter c = b.chapters.get(n - 1);
                        return map("ok", true, "chapter", map("title", c.title, "body", c.text));
                    }
                }
            }
        }
        throw new NotFound("chapter " + link);
    }

    /** Per gender, one entry per major category in data order, counted from the books. */
    private Object categoryStats() {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String gender : new String[]{"male", "female", "picture", "press"}) {
            Map<String, List<Book>> cats = new LinkedHashMap<>();
            for (Book b : filter(b -> b.gender.equals(gender))) {
                cats.computeIfAbsent(b.majorCate, k -> new ArrayList<>()).add(b);
            }
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, List<Book>> e : cats.entrySet()) {
                List<String> covers = new ArrayList<>();
                int monthly = 0;
                for (Book b : e.getValue()) {
                    covers.add(coverUrl(b.id));
                    monthly += b.monthly ? 1 : 0;
                }
                list.add(map("name", e.getKey(), "bookCount", e.getValue().size(), "monthlyCount", monthly,
                        "icon", covers.get(0), "bookCover", covers));
            }
            m.put(gender, list);
        }
        m.put("ok", true);
        return m;
    }

    private Object rankingList() {
        Map<String, Object> m = map("ok", true, "male", new ArrayList<>(), "female", new ArrayList<>(),
                "picture", new ArrayList<>(), "epub", new ArrayList<>());
        for (Ranking r : data.rankings) {
            @SuppressWarnings("unchecked")
            List<Object> list = (List<Object>) m.get(r.gender);
            list.add(map("_id", r.id, "title", r.title, "shortTitle", r.shortTitle, "cover", coverUrl(r.id),
                    "collapse", r.collapse, "monthRank", r.month == null ? null : r.id + "-month",
                    "totalRank", r.total == null ? null : r.id + "-total"));
        }
        return m;
    }

    /** id is a ranking's own id (its week list) or that id with -month or -total. */
    private Object rankingDetail(String id) throws NotFound {
        for (Ranking r : data.rankings) {
            List<String> ids = id.equals(r.id) ? r.week : id.equals(r.id + "-month") ? r.month
                    : id.equals(r.id + "-total") ? r.total : null;
            if (ids != null) {
                List<Object> books = new ArrayList<>();
                for (String bookId : ids) {
                    books.add(summary(book(bookId)));
                }
                return map("ok", true, "ranking", map("_id", id, "title", r.title, "shortTitle", r.shortTitle,
                        "gender", r.gender, "cover", coverUrl(r.id), "icon", coverUrl(r.id), "collapse", r.collapse,
                        "monthRank", r.month == null ? null : r.id + "-month",
                        "totalRank", r.total == null ? null : r.id + "-total",
                        "isSub", !id.equals(r.id), "new", false, "books", books));
            }
        }
        throw new NotFound("ranking " + id);
    }

    // ---------------------------------------------------------------- JIASTON

    private Object jiaston(String path, Map<String, String> params) throws NotFound {
        String[] segments = path.substring(1).split("/", -1);
        if (segments.length == 1 && segments[0].equals("search.aspx")) {
            return search(params);
        }
        if (segments.length == 2 && segments[0].equals("info") && segments[1].endsWith(".html")) {
            return bookInfo(jbook(segments[1].substring(0, segments[1].length() - 5)));
        }
        if (segments.length == 3 && segments[0].equals("book") && segments[2].isEmpty()) {
            return catalog(jbook(segments[1]));
        }
        if (segments.length == 3 && segments[0].equals("book") && segments[2].endsWith(".html")) {
            return jchapter(jbook(segments[1]), segments[2].substring(0, segments[2].length() - 5));
        }
        throw new NotFound(path);
    }

    private Book jbook(String jid) throws NotFound {
        for (Book b : data.books) {
            if (b.jid.equals(jid)) {
                return b;
            }
        }
        throw new NotFound("book " + jid);
    }

    private static String jchapterId(Book b, int n) {
        return String.valueOf(Integer.parseInt(b.jid) * 100 + n);
    }

    private String categoryId(Book b) {
        List<String> cats = new ArrayList<>();
        for (Book x : data.books) {
            if (!cats.contains(x.majorCate)) {
                cats.add(x.majorCate);
            }
        }
        return String.valueOf(cats.indexOf(b.majorCate) + 1);
    }

    private static String lastTime(Book b) {
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            SimpleDateFormat out = new SimpleDateFormat("M/d/yyyy h:mm:ss aa", Locale.US);
            in.setTimeZone(TimeZone.getTimeZone("UTC"));
            out.setTimeZone(TimeZone.getTimeZone("UTC"));
            return out.format(in.parse(b.updated));
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String status(Book b) {
        return b.serial ? "连载" : "完结";
    }

    private Object bookInfo(Book b) {
        int last = b.chapters.size();
        List<Object> sameUser = new ArrayList<>();
        for (Book x : filter(x -> x != b && x.author.equals(b.author))) {
            sameUser.add(map("Id", x.jid, "Name", x.title, "Img", coverUrl(x.id), "Author", x.author,
                    "Score", String.valueOf(x.score), "LastChapter", lastChapter(x),
                    "LastChapterId", jchapterId(x, x.chapters.size())));
        }
        List<Object> sameCategory = new ArrayList<>();
        for (Book x : filter(x -> x != b && x.majorCate.equals(b.majorCate))) {
            sameCategory.add(map("Id", x.jid, "Name", x.title, "Img", coverUrl(x.id), "Score", String.valueOf(x.score)));
        }
        return map("Id", b.jid, "CId", categoryId(b), "FirstChapterId", jchapterId(b, 1), "Img", coverUrl(b.id),
                "CName", b.majorCate, "Name", b.title, "Author", b.author, "Desc", b.intro,
                "LastChapter", lastChapter(b), "LastChapterId", jchapterId(b, last), "LastTime", lastTime(b),
                "BookStatus", status(b),
                "BookVote", map("TotalScore", String.valueOf(b.score * b.followers), "Score", String.valueOf(b.score),
                        "VoterCount", String.valueOf(b.followers), "BookId", b.jid),
                "SameUserBooks", sameUser, "SameCategoryBooks", sameCategory);
    }

    private Object catalog(Book b) {
        List<Object> chapters = new ArrayList<>();
        for (int n = 1; n <= b.chapters.size(); n++) {
            chapters.add(map("id", jchapterId(b, n), "name", b.chapters.get(n - 1).title, "hasContent", 1));
        }
        return map("id", b.jid, "name", b.title, "list", Arrays.asList(map("name", "Main text", "list", chapters)));
    }

    private Object jchapter(Book b, String chapterId) throws NotFound {
        int count = b.chapters.size();
        for (int n = 1; n <= count; n++) {
            if (jchapterId(b, n).equals(chapterId)) {
                return map("id", chapterId, "name", b.chapters.get(n - 1).title,
                        "nid", n < count ? jchapterId(b, n + 1) : "", "pid", n > 1 ? jchapterId(b, n - 1) : "",
                        "cid", categoryId(b), "cname", b.majorCate, "content", b.chapters.get(n - 1).text,
                        "hasContent", 1);
            }
        }
        throw new NotFound("chapter " + chapterId);
    }

    /** key arrives URL-encoded by the client once more; pages of 20. */
    private Object search(Map<String, String> params) {
        String key = params.getOrDefault("key", "");
        if (key.contains("%") || key.contains("+")) {
            try {
                key = URLDecoder.decode(key, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // keep the key as it came
            }
        }
        String word = key;
        List<Book> hits = filter(b -> titleOrAuthorHolds(b, word));
        int from = Math.min(hits.size(), (intParam(params, "page", 1) - 1) * 20);
        List<Object> list = new ArrayList<>();
        for (Book b : hits.subList(from, Math.min(hits.size(), from + 20))) {
            list.add(map("Id", b.jid, "Img", coverUrl(b.id), "Name", b.title, "Author", b.author,
                    "CName", b.majorCate, "Desc", b.intro, "BookStatus", status(b),
                    "LastChapterId", jchapterId(b, b.chapters.size()), "LastChapter", lastChapter(b),
                    "UpdateTime", lastTime(b)));
        }
        return list;
    }
}
