// Stand-in for the Ximalaya open SDK's requests (com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest): answers from the catalogue shipped beside it (catalogue.json), filtered, searched, sorted and paged by the request's params.
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.opensdk.model.PostResponse;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.BatchAlbumList;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;
import com.ximalaya.ting.android.opensdk.model.metadata.MetaData;
import com.ximalaya.ting.android.opensdk.model.metadata.MetaDataList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.model.word.HotWord;
import com.ximalaya.ting.android.opensdk.model.word.HotWordList;
import com.ximalaya.ting.android.opensdk.model.word.QueryResult;
import com.ximalaya.ting.android.opensdk.model.word.SuggestWords;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers the open SDK's requests from catalogue.json beside the class instead of the network.
 * Each request deserializes the catalogue's albums or tracks, then filters, sorts and pages them
 * by the string params. Each result or error is posted to the main looper, so callbacks run after
 * the call returns. The parsed catalogue is kept once loaded, while browse records only pile up in
 * memory.
 */
public class CommonRequest {

    private static final Gson gson = new Gson();
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static JsonObject catalogue;
    /** Browse records posted by the app, newest last. */
    private static final List<String> browseRecords = new ArrayList<>();

    private interface Answer<T> {
        T answer() throws Exception;
    }

    private static synchronized JsonObject catalogue() {
        if (catalogue == null) {
            // Without catalogue.json the reader fails and each request ends in onError with
            // "catalogue.json missing", retrying the load next time because catalogue stays null.
            try (Reader reader = new InputStreamReader(CommonRequest.class.getResourceAsStream("catalogue.json"), StandardCharsets.UTF_8)) {
                catalogue = new JsonParser().parse(reader).getAsJsonObject();
            } catch (Exception e) {
                throw new IllegalStateException("catalogue.json missing", e);
            }
        }
        return catalogue;
    }

    private static List<Album> albums() {
        return gson.fromJson(catalogue().get("albums"), new TypeToken<List<Album>>() {
        }.getType());
    }

    /** Answers on the main thread, after the caller has returned, as a network answer would. */
    private static <T> void reply(final IDataCallBack<T> callBack, final Answer<T> answer) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                T result;
                try {
                    result = answer.answer();
                } catch (Exception e) {
                    // Every failure, whether a missing catalogue, an unexpected JSON shape or an
                    // unknown path, is reported as code 604, with "null" when the exception has no
                    // message.
                    callBack.onError(604, String.valueOf(e.getMessage()));
                    return;
                }
                callBack.onSuccess(result);
            }
        });
    }

    private static int intParam(Map<String, String> params, String name, int fallback) {
        try {
            // A missing param makes trim throw NullPointerException and bad digits throw
            // NumberFormatException; both are caught, so the fallback is returned.
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static <E> List<E> page(List<E> items, int page, int count) {
        // Pages are 1-based: page 2 with count 20 covers items 20 to 39; a page past the end gives
        // an empty list, and page 0 or below gives the first page.
        int from = Math.max(0, (page - 1) * count);
        return new ArrayList<>(items.subList(Math.min(from, items.size()), Math.min(from + count, items.size())));
    }

    private static int totalPage(int total, int count) {
        // Rounds up: 45 items at 20 a page gives (45+19)/20 = 3 pages.
        return count <= 0 ? 0 : (total + count - 1) / count;
    }

    private static boolean contains(String text, String word) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT));
    }

    private static List<Album> inCategory(List<Album> albums, Map<String, String> params) {
        String category = params.get("category_id");
        List<Album> result = new ArrayList<>();
        for (Album album : albums) {
            if (category == null || category.equals(String.valueOf(album.getCategoryId()))) {
                result.add(album);
            }
        }
        return result;
    }

    /** calc_dimension 1 keeps the catalogue's order, 2 puts the latest updated first, 3 the most played. */
    private static void sortByDimension(List<Album> albums, String dimension) {
        if ("2".equals(dimension)) {
            Collections.sort(albums, new Comparator<Album>() {
                @Override
                public int compare(Album a, Album b) {
                    return Long.compare(b.getUpdatedAt(), a.getUpdatedAt());
                }
            });
        } else if ("3".equals(dimension)) {
            Collections.sort(albums, new Comparator<Album>() {
                @Override
                public int compare(Album a, Album b) {
                    return Long.compare(b.getPlayCount(), a.getPlayCount());
                }
            });
        }
    }

    public static void getBatch(final Map<String, String> params, IDataCallBack<BatchAlbumList> callBack) {
        reply(callBack, new Answer<BatchAlbumList>() {
            @Override
            public BatchAlbumList answer() {
                List<Album> all = albums();
                List<Album> found = new ArrayList<>();
                // The ids are matched in the order given, so a repeated id repeats its album and
                // unknown ids are skipped; without ids the text "null" finds nothing.
                for (String id : String.valueOf(params.get("ids")).split(",")) {
                    for (Album album : all) {
                        if (id.trim().equals(String.valueOf(album.getId()))) {
                            found.add(album);
                        }
                    }
                }
                BatchAlbumList list = new BatchAlbumList();
                list.setAlbums(found);
                return list;
            }
        });
    }

    public static void getTracks(final Map<String, String> params, IDataCallBack<TrackList> callBack) {
        reply(callBack, new Answer<TrackList>() {
            @Override
            public TrackList answer() {
                String albumId = params.get("album_id");
                List<Track> all = gson.fromJson(catalogue().get("tracks"), new TypeToken<List<Track>>() {
                }.getType());
                List<Track> tracks = new ArrayList<>();
                for (Track track : all) {
                    if (String.valueOf(track.getAlbumId()).equals(albumId)) {
                        tracks.add(track);
                    }
                }
                Collections.sort(tracks, new Comparator<Track>() {
                    @Override
                    public int compare(Track a, Track b) {
                        return Integer.compare(a.getOrderNum(), b.getOrderNum());
                    }
                });
                // newest first, unless the caller asks sort=asc
                if (!"asc".equals(params.get("sort"))) {
                    Collections.reverse(tracks);
                }
                int page = intParam(params, "page", 1);
                int count = intParam(params, "count", 20);
                TrackList list = new TrackList();
                // album_id is parsed separately, so a non-numeric id gives 0 here even though the
                // text match above still ran.
                list.setAlbumId(intParam(params, "album_id", 0));
                for (Album album : albums()) {
                    if (String.valueOf(album.getId()).equals(albumId)) {
                        list.setAlbumTitle(album.getAlbumTitle());
                    }
                }
                list.setTotalCount(tracks.size());
                list.setTotalPage(totalPage(tracks.size(), count));
                list.setCurrentPage(page);
                list.setTracks(page(tracks, page, count));
                return list;
            }
        });
    }

    public static void albumBrowseRecords(final Map<String, String> params, IDataCallBack<PostResponse> callBack) {
        reply(callBack, new Answer<PostResponse>() {
            @Override
            public PostResponse answer() {
                browseRecords.add(params.get("browse_records"));
                return new PostResponse();
            }
        });
    }

    public static void getHotWords(final Map<String, String> params, IDataCallBack<HotWordList> callBack) {
        reply(callBack, new Answer<HotWordList>() {
            @Override
            public HotWordList answer() {
                List<HotWord> words = new ArrayList<>();
                JsonElement byCategory = catalogue().getAsJsonObject("hotWords").get(String.valueOf(params.get("category_id")));
                if (byCategory != null) {
                    words = gson.fromJson(byCategory, new TypeToken<List<HotWord>>() {
                    }.getType());
                }
                Collections.sort(words, new Comparator<HotWord>() {
                    @Override
                    public int compare(HotWord a, HotWord b) {
                        return Integer.compare(b.getDegree(), a.getDegree());
                    }
                });
                HotWordList list = new HotWordList();
                // top defaults to every word, so top=5 of 12 words keeps the five highest degrees.
                list.setHotWordList(page(words, 1, intParam(params, "top", words.size())));
                return list;
            }
        });
    }

    /** Suggestions: the album titles and hot words that contain the typed text. */
    public static void getSuggestWord(final Map<String, String> params, IDataCallBack<SuggestWords> callBack) {
        reply(callBack, new Answer<SuggestWords>() {
            @Override
            public SuggestWords answer() {
                // An empty query suggests nothing; titles come before hot words, a hot word
                // already listed is not repeated, and at most ten keywords return.
                String q = String.valueOf(params.get("q")).trim();
                List<String> keywords = new ArrayList<>();
                for (Album album : albums()) {
                    if (q.length() > 0 && contains(album.getAlbumTitle(), q)) {
                        keywords.add(album.getAlbumTitle());
                    }
                }
                for (Map.Entry<String, JsonElement> entry : catalogue().getAsJsonObject("hotWords").entrySet()) {
                    for (JsonElement word : entry.getValue().getAsJsonArray()) {
                        String text = word.getAsJsonObject().get("searchword").getAsString();
                        if (q.length() > 0 && contains(text, q) && !keywords.contains(text)) {
                            keywords.add(text);
                        }
                    }
                }
                List<QueryResult> results = new ArrayList<>();
                for (String keyword : page(keywords, 1, 10)) {
                    QueryResult result = new QueryResult();
                    result.setKeyword(keyword);
                    results.add(result);
                }
                SuggestWords words = new SuggestWords();
                words.setKeyWordList(results);
                return words;
            }
        });
    }

    /** Albums whose title, intro or tags contain q, in the category asked, sorted by calc_dimension and paged. */
    public static void getSearchedAlbums(final Map<String, String> params, IDataCallBack<SearchAlbumList> callBack) {
        reply(callBack, new Answer<SearchAlbumList>() {
            @Override
            public SearchAlbumList answer() {
                // An empty q matches every album in the category that has a title, intro or tags.
                String q = String.valueOf(params.get("q")).trim();
                List<Album> found = new ArrayList<>();
                for (Album album : inCategory(albums(), params)) {
                    if (contains(album.getAlbumTitle(), q) || contains(album.getAlbumIntro(), q) || contains(album.getAlbumTags(), q)) {
                        found.add(album);
                    }
                }
                sortByDimension(found, params.get("calc_dimension"));
                int page = intParam(params, "page", 1);
                int count = intParam(params, "count", 20);
                SearchAlbumList list = new SearchAlbumList();
                list.setTotalCount(found.size());
                list.setTotalPage(totalPage(found.size(), count));
                list.setCurrentPage(page);
                list.setAlbums(page(found, page, count));
                return list;
            }
        });
    }

    public static void getMetadataList(final Map<String, String> params, IDataCallBack<MetaDataList> callBack) {
        reply(callBack, new Answer<MetaDataList>() {
            @Override
            public MetaDataList answer() {
                List<MetaData> metaDatas = new ArrayList<>();
                JsonElement byCategory = catalogue().getAsJsonObject("metadata").get(String.valueOf(params.get("category_id")));
                if (byCategory != null) {
                    metaDatas = gson.fromJson(byCategory, new TypeToken<List<MetaData>>() {
                    }.getType());
                }
                MetaDataList list = new MetaDataList();
                list.setMetaDatas(metaDatas);
                return list;
            }
        });
    }

    /** Albums of the category carrying the metadata attribute asked ("key:value"), sorted by calc_dimension and paged. */
    public static void getMetadataAlbumList(final Map<String, String> params, IDataCallBack<AlbumList> callBack) {
        reply(callBack, new Answer<AlbumList>() {
            @Override
            public AlbumList answer() {
                String attribute = params.get("metadata_attributes");
                List<Album> found = new ArrayList<>();
                for (Album album : inCategory(albums(), params)) {
                    if (album.getMetadataAttributes() != null && album.getMetadataAttributes().contains(attribute)) {
                        found.add(album);
                    }
                }
                sortByDimension(found, params.get("calc_dimension"));
                int page = intParam(params, "page", 1);
                int count = intParam(params, "count", 20);
                AlbumList list = new AlbumList();
                list.setTotalCount(found.size());
                list.setTotalPage(totalPage(found.size(), count));
                list.setCurrentPage(page);
                list.setAlbums(page(found, page, count));
                return list;
            }
        });
    }

    /**
     * The open platform's other GET requests, answered with the JSON the platform would send and
     * handed to the caller's parser: operation banners and columns, a column's content, the
     * recommended albums and a track's related albums. Any other path answers 404.
     */
    public static <T> void baseGetRequest(final String url, final Map<String, String> params, IDataCallBack<T> callBack,
                                          final BaseRequest.IRequestCallBack<T> requestCallBack) {
        reply(callBack, new Answer<T>() {
            @Override
            public T answer() throws Exception {
                // The lowercase scheme, host and trailing slashes are stripped, leaving a path
                // such as /operation/banners that is matched by its ending.
                String json = operation(url.replaceAll("^[a-z]+://[^/]*", "").replaceAll("/+$", ""), params);
                return requestCallBack.success(json);
            }
        });
    }

    private static String operation(String path, Map<String, String> params) throws Exception {
        JsonObject operation = catalogue().getAsJsonObject("operation");
        int count = intParam(params, "count", Integer.MAX_VALUE);
        JsonObject answer = new JsonObject();
        if (path.endsWith("/operation/banners")) {
            answer.add("banners", limit(filter(operation.getAsJsonArray("banners"), params, "banner_content_type", "scope", "is_paid"), count));
        } else if (path.endsWith("/operation/columns")) {
            answer.add("columns", limit(filter(operation.getAsJsonArray("columns"), params, "content_type"), count));
        } else if (path.endsWith("/operation/browse_column_content")) {
            List<Album> values = new ArrayList<>();
            for (JsonElement column : operation.getAsJsonArray("columns")) {
                if (column.getAsJsonObject().get("id").getAsString().equals(params.get("id"))) {
                    for (JsonElement id : column.getAsJsonObject().getAsJsonArray("albumIds")) {
                        for (Album album : albums()) {
                            if (album.getId() == id.getAsLong()) {
                                values.add(album);
                            }
                        }
                    }
                }
            }
            sortBy(values, params.get("sort_by"), "asc".equals(params.get("sort")));
            int page = intParam(params, "page", 1);
            int pageCount = intParam(params, "count", 20);
            answer.add("values", gson.toJsonTree(page(values, page, pageCount)));
            answer.addProperty("totalCount", values.size());
            answer.addProperty("totalPage", totalPage(values.size(), pageCount));
            answer.addProperty("currentPage", page);
        } else if (path.endsWith("/operation/recommend_albums")) {
            List<Album> recommended = new ArrayList<>();
            for (JsonElement id : operation.getAsJsonArray("recommendAlbumIds")) {
                for (Album album : albums()) {
                    if (album.getId() == id.getAsLong()) {
                        recommended.add(album);
                    }
                }
            }
            answer.add("albums", gson.toJsonTree(page(recommended, 1, count)));
        } else if (path.endsWith("/v2/tracks/relative_albums")) {
            // Related albums are answered as a bare JSON array, not wrapped in an object like the
            // other paths.
            return gson.toJson(page(relativeAlbums(params.get("track_id")), 1, count));
        } else {
            throw new Exception("404 " + path);
        }
        return gson.toJson(answer);
    }

    private static JsonArray filter(JsonArray items, Map<String, String> params, String... names) {
        JsonArray result = new JsonArray();
        for (JsonElement item : items) {
            boolean keep = true;
            for (String name : names) {
                JsonElement value = item.getAsJsonObject().get(name);
                // A filter applies only when the param is given and the item has that field; items
                // lacking the field always pass.
                if (params.get(name) != null && value != null && !value.getAsString().equals(params.get(name))) {
                    keep = false;
                }
            }
            if (keep) {
                result.add(item);
            }
        }
        return result;
    }

    private static JsonArray limit(JsonArray items, int count) {
        JsonArray result = new JsonArray();
        for (int i = 0; i < items.size() && i < count; i++) {
            result.add(items.get(i));
        }
        return result;
    }

    /** sort_by natural keeps the column's order; play_count and updated_at sort descending unless sort is asc. */
    private static void sortBy(List<Album> albums, String sortBy, boolean ascending) {
        if ("play_count".equals(sortBy)) {
            sortByDimension(albums, "3");
        } else if ("updated_at".equals(sortBy)) {
            sortByDimension(albums, "2");
        } else {
            return;
        }
        // Reversing a descending sort gives ascending order, but ties then come out in reverse
        // column order.
        if (ascending) {
            Collections.reverse(albums);
        }
    }

    /** The other albums of the category of the track's album. */
    private static List<Album> relativeAlbums(String trackId) {
        List<Track> tracks = gson.fromJson(catalogue().get("tracks"), new TypeToken<List<Track>>() {
        }.getType());
        long albumId = -1;
        for (Track track : tracks) {
            if (String.valueOf(track.getDataId()).equals(trackId)) {
                albumId = track.getAlbumId();
            }
        }
        long category = -1;
        List<Album> all = albums();
        for (Album album : all) {
            if (album.getId() == albumId) {
                category = album.getCategoryId();
            }
        }
        List<Album> related = new ArrayList<>();
        for (Album album : all) {
            if (album.getCategoryId() == category && album.getId() != albumId) {
                related.add(album);
            }
        }
        return related;
    }

    /** Frees the request machinery; the catalogue stays loaded, and browse records stay with the process. */
    public static void release() {
    }
}
