/*
 * Exercises the SDK's API classes against one local test server that StandInServer.get starts once
 * and every test shares. setUp configures CalmeViaApi's global settings before each test, so each
 * API object built later sends requests with the same app key, locale, source and channel. Tests
 * check parsed model fields, check the report maps the server recorded, and check the three
 * failure kinds: ApiException for a non-zero code, ResponseFormatException for a body that is not
 * JSON, and NetworkException for a port with no listener.
 */
package com.calmevia.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calmevia.sdk.ApiException;
import com.calmevia.sdk.NetworkException;
import com.calmevia.sdk.RequestParams;
import com.calmevia.sdk.ResponseFormatException;
import com.calmevia.sdk.http.HttpRequester;
import com.calmevia.sdk.model.Game;
import com.calmevia.sdk.model.GameWrapper;
import com.calmevia.server.ApiServer;
import com.calmevia.server.StandInServer;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.get();
        // init has to run before any API object sends a request, because requests are built from
        // this shared configuration.
        CalmeViaApi.init(new CalmeViaApiConfig.Builder().appkey("YOUR_APP_KEY").locale(CalmeViaApi.LOCALE.ZH_CN)
                .source(CalmeViaApi.SOURCE.TV).channel(CalmeViaApi.CHANNEL.MUMAYI_TV).create());
    }

    /**
     * Keeps the names in response order, so list assertions check both content and order.
     */
    private static List<String> names(GameWrapper wrapper) {
        List<String> names = new ArrayList<String>();
        for (Game game : wrapper.getGames()) {
            names.add(game.getName());
        }
        return names;
    }

    @Test
    public void recommendListIsPagedWithTheTotal() {
        // With a page size of 2, pages 1 and 2 hold two games each and page 3 holds one, which
        // shows the server serves five games in all.
        GameWrapper first = new RecommendApi().getRecommendList(1, 2);
        assertEquals(List.of("极速赛车", "坦克大战"), names(first));
        Game racing = first.getGames().get(0);
        assertEquals("com.example.racing", racing.getPackageName());
        assertEquals(CalmeViaApi.GAME_TYPE.APK, racing.getGameType());
        // Both URLs are built on the server's base URL, so they follow whatever port the server
        // listens on.
        assertEquals(server.getBaseUrl() + "files/racing.apk", racing.getDownloadUrl());
        assertEquals(server.getBaseUrl() + "files/icon.png", racing.getIconUrl());

        GameWrapper second = new RecommendApi().getRecommendList(2, 2);
        assertEquals(List.of("足球明星", "网页赛车"), names(second));
        // The second game on page 2 carries a type that matches no GAME_TYPE constant, and the
        // client returns null for it instead of throwing.
        assertNull("a type that names no GAME_TYPE", second.getGames().get(1).getGameType());
        assertEquals(List.of("星际探险"), names(new RecommendApi().getRecommendList(3, 2)));
    }

    @Test
    public void rankingListHoldsEveryGame() {
        // A page size of 10 is more than the five games, so a single page holds all of them.
        assertEquals(5, new RankingApi().getRankingList(CalmeViaApi.RANKING_TYPE.RECOMMEND, 1, 10).getGames().size());
    }

    @Test
    public void gameDetailInBothForms() {
        assertEquals("足球明星", new GameApi().getGameDetail(3).getName());
        // uid is put without the sign flag: the server's sign check passes only if it stays out of the sign
        assertEquals("坦克大战", new GameApi().getGameDetail(7, 2).getName());
    }

    @Test
    public void relevanceListLeavesTheGameOut() {
        // Returns four of the five games in order, without 极速赛车.
        assertEquals(List.of("坦克大战", "足球明星", "网页赛车", "星际探险"), names(new GameApi().getRelevanceList(1, 1, 10)));
    }

    @Test
    public void searchByKeywordsAndRecommendedSearch() {
        assertEquals(List.of("极速赛车", "网页赛车"), names(new SearchApi().search("赛车", 1, 10)));
        assertEquals(5, new SearchApi().searchRecommend().getGames().size());
    }

    @Test
    public void fileServerUrl() {
        assertEquals(server.getBaseUrl() + "files/", new FileServerApi().getFileServer().getUrl());
    }

    @Test
    public void reportsReachTheServer() {
        // The shared server keeps reports from earlier tests, so these counts are taken first and
        // then used as indexes of the entries this test adds.
        int boxes = server.getReports("handle.box").size();
        int hands = server.getReports("handle.hand").size();
        new ResultReportApi().getBoxResult("MiBox", "00:11:22:33:44:55", "9", "Android 9");
        // The handle report returns null; the box report's return value is not checked.
        assertNull(new ResultReportApi().getHandleResult("Pad", "1", "87.5%", "00:11:22:33:44:55"));

        Map<String, String> box = server.getReports("handle.box").get(boxes);
        assertEquals("MiBox", box.get("name"));
        assertEquals("00:11:22:33:44:55", box.get("mac"));
        assertEquals("9", box.get("osVersion"));
        assertEquals("Android 9", box.get("osName"));
        Map<String, String> hand = server.getReports("handle.hand").get(hands);
        assertEquals("Pad", hand.get("name"));
        assertEquals("1", hand.get("type"));
        assertEquals("87.5%", hand.get("match"));
    }

    @Test
    public void nonZeroCodeIsAnApiException() {
        try {
            // The server answers game 99 with code 2001, and the exception carries that code along
            // with the message, detail and solution from the body.
            new GameApi().getGameDetail(99);
            fail();
        } catch (ApiException e) {
            assertEquals(2001, e.getCode());
            assertEquals("no game 99", e.getMessage());
            assertEquals("no game 99", e.getDetail());
            assertEquals("check the request", e.getSolution());
        }
    }

    @Test(expected = ResponseFormatException.class)
    public void bodyThatIsNotJsonIsAResponseFormatException() {
        // Overriding request replaces the HTTP round trip with an HTML body, so only the parsing
        // path runs.
        new GameApi() {
            @Override
            protected String request(String url, String method, RequestParams params, String httpMethod) {
                return "<h1>502 Bad Gateway</h1>";
            }
        }.getGameDetail(3);
    }

    @Test(expected = NetworkException.class)
    public void absentServerIsANetworkException() throws Exception {
        int port;
        // Port 0 makes the OS pick a free port; once the socket closes nothing listens there, so
        // the send fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        HttpRequester.send("http://127.0.0.1:" + port + "/game/direct", "GET", new RequestParams(), null);
    }

    @Test
    public void postFormBodyIsSignedLikeAQuery() {
        RequestParams params = new RequestParams();
        params.put("keywords", "坦克");
        // The anonymous subclass reaches requestGame with POST, and the keyword filter must still
        // apply: 坦克大战 matches and 极速赛车 does not.
        String answer = new SearchApi() {
            String post() {
                return requestGame("game.search", params, HTTPMETHOD_POST);
            }
        }.post();
        assertTrue(answer, answer.contains("坦克大战") && !answer.contains("极速赛车"));
    }
}
