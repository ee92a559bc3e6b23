/*
 * Base class for the SDK's service calls. A static config, set once through init, feeds every
 * request. Each subclass picks one of the endpoint helpers, and they all funnel into request.
 * request appends the common fields, signs the entries marked for signing, sends them through
 * HttpRequester and returns the raw response text, leaving JSON parsing to the caller. The
 * method-name constants choose the server operation, and the nested enums hold the wire strings
 * for config and query values.
 */
package com.calmevia.sdk.api;

import android.util.Log;

import com.calmevia.sdk.RequestParams;
import com.calmevia.sdk.http.HttpRequester;
import com.calmevia.sdk.util.SignUtil;

import java.util.HashMap;
import java.util.Map;

public class CalmeViaApi {
    /**
     * HTTP verbs passed straight through to HttpRequester.send; subclasses hand one of these to a
     * helper as httpMethod.
     */
    public static final String HTTPMETHOD_GET = "GET";
    public static final String HTTPMETHOD_POST = "POST";

    private static final String LOG_TAG = CalmeViaApi.class.getSimpleName();
    // The system property points the client at another server, such as the stand-in in stubs/.
    private static final String URL_BASE = System.getProperty("calmevia.api.url", "http://203.0.113.10/");
    /**
     * Each endpoint is URL_BASE plus a path, joined once when the class loads, so the
     * calmevia.api.url property must be set before this class is first used. The default base ends
     * in a slash, and an override needs one too, or the path is glued directly onto the last
     * segment of the base.
     */
    private static final String GAME_URL = URL_BASE + "game/direct";
    private static final String DATAREPORT_URL = URL_BASE + "datareport/direct";
    private static final String USER_URL = URL_BASE + "user/direct";
    private static final String COLLECT_URL = URL_BASE + "collect/direct";
    private static final String MESSAGE_URL = URL_BASE + "message/direct";
    private static final String DOWNLOAD_URL = URL_BASE + "down/direct";
    private static final String TEST_URL = URL_BASE + "handledata/direct";

    private static final String ERROR_INIT_CONFIG_WITH_NULL = "CalmeViaApi configuration can not be initialized with null";
    private static final String ERROR_NO_INIT_CONFIG = "Need init CalmeViaApi before";
    private static final String WARNING_RE_INIT_CONFIG = "Try to initialize CalmeViaApi which had already been initialized before.";

    /**
     * Shared by every instance of every subclass: init replaces it for all of them. request reads
     * it without a check, so it is null until init runs.
     */
    protected static CalmeViaApiConfig sConfig;

    /**
     * Sent as the method parameter: the URL picks the service group and this string picks the
     * operation, e.g. GAME_DETAIL goes through requestGame to the game endpoint.
     * CATEGORY_GAME_LIST and RANKING_LIST hold the same string, so the server receives them as the
     * same operation.
     */
    protected static final String RECOMMEND_LIST = "game.list";
    protected static final String RANKING_LIST = "game.ranklist.list";
    protected static final String GAME_DETAIL = "game.details";
    protected static final String CATEGORY_LIST = "game.category.list";
    protected static final String CATEGORY_GAME_LIST = "game.ranklist.list";
    protected static final String ACTIVITY_LIST = "game.event.list";
    protected static final String GAME_SEARCH = "game.search";
    protected static final String BANNER_LIST = "game.recommend.banner.list";
    protected static final String SEARCH_RECOMMEND = "game.recommend.search";
    protected static final String GAME_VERSION = "game.version.last";
    protected static final String APP_VERSION = "gameapp.version.last";
    protected static final String RELEVANCE_LIST = "game.relevance.list";

    protected static final String SUBJECT_LIST = "game.subject.list";
    protected static final String SUBJECT_GAME_LIST = "game.subject.gamelist";
    protected static final String GAME_COMMENT_SUBMIT = "game.comment.submit";
    protected static final String GAME_RATING_SUBMIT = "game.rating.submit";

    // 上传数据
    protected static final String GAME_UNINSTALL_SUBMIT = "game.uninstall.submit";
    protected static final String GAME_INSTALL_SUBMIT = "game.install.submit";
    protected static final String DEVICE_INFO_SUBMIT = "device.info.submit";
    protected static final String APP_START_SUBMIT = "app.start.submit";
    protected static final String APP_ACTIVATE_SUBMIT = "app.activate.submit";
    protected static final String GAME_START_SUBMIT = "game.start.submit";
    protected static final String PLATFORM_COLLAPSE_SUBMIT = "platform.collapse.submit";
    protected static final String GAME_SET_PARAMETER = "game.set.parameter";
    /**
     * Despite its name this is a method value like the others; FileServerApi sends it through
     * requestGame.
     */
    protected static final String FILE_SERVERS_URL = "file.serves.url";

    protected static final String USER_REGISTER = "user.register";
    protected static final String USER_MANAGER_LOGIN = "user.manager.login";
    protected static final String USER_MANAGER_LOGOUT = "user.manager.logOut";
    protected static final String USER_MANAGER_MODIFYUSERDETAIL = "user.manager.modifyuerdetail";
    protected static final String USER_MANAGER_EMAILMOBILEEXIST = "user.manager.emailmobileexist";
    protected static final String USER_MANAGER_CHECKNICKNAME = "user.manager.checknickname";
    protected static final String USER_MANAGER_FINDUSERDETAIL = "user.manager.finduserdetail";

    protected static final String USER_COLLECT = "user.collect.mycollect";
    protected static final String USER_UN_COLLECT = "user.collect.cancelmycollect";
    protected static final String USER_COLLECT_LIST = "user.collect.mycollectlist";

    protected static final String USER_MESSAGE_SINGLE = "user.message.singlemessage";
    protected static final String USER_MESSAGE_LIST = "user.message.mymessagelist";

    protected static final String USER_DOWNLOAD_HISTORY = "user.downgame.mydowngamelist";
    protected static final String USER_DOWNLOAD_REPORT = "user.downgame.downgamereport";

    protected static final String USER_COMMON_FEEDBACK = "user.common.feedback";
    protected static final String USER_COMMON_LASTGAME = "user.common.lastgame";
    protected static final String USER_COMMON_MOBILECODE = "user.common.getmobilevcode";


    // Signs only the parameters that were added with the sign flag set
    private static String getSign(RequestParams params) {
        // Collects the flagged entries by index. If a key repeats, the value seen last wins,
        // because HashMap.put overwrites.
        Map<String, String> signParams = new HashMap<String, String>();
        for (int i = 0; i < params.getSize(); i++) {
            if (params.isSigned(i)) {
                signParams.put(params.getKey(i), params.getValue(i));
            }
        }
        // The signature covers only the flagged keys; entries whose isSigned is false are still
        // sent but are not covered.
        return SignUtil.sign(signParams, "YOUR_SIGN_SECRET");
    }

    /**
     * Stores the config for all API classes, and a second call replaces the first without warning.
     * A null config is rejected before anything is stored, so any earlier config stays in place.
     */
    public static synchronized void init(CalmeViaApiConfig config) {
        if (config == null) {
            throw new IllegalArgumentException(ERROR_INIT_CONFIG_WITH_NULL);
        }
        CalmeViaApi.sConfig = config;
    }

    /**
     * Adds the common fields to the caller's own params object, so they remain in it after the
     * call. init must have run, and the config must have locale and source set, because their
     * value fields are read here; if either is missing, a NullPointerException is thrown.
     */
    protected String request(final String url, final String method, RequestParams params, String httpMethod) {

        // All seven common fields are flagged, so they are signed together with whatever the
        // caller flagged.
        params.put("messageFormat", "json", true);
        params.put("method", method, true);
        params.put("appkey", "YOUR_APP_KEY", true);
        params.put("locale", sConfig.locale.value, true);
        params.put("version", "1.0", true);
        // A fresh millisecond timestamp on each call means the signature changes every time, even
        // for identical queries.
        params.put("timestamp", System.currentTimeMillis(), true);
        params.put("source", sConfig.source.value, true);
        // The sign must be computed after every other entry is in place; anything put later would
        // be sent but left out of the signature.
        params.put("sign", getSign(params));

        // Any file the caller stored under the key pic goes along with the params. The response
        // string is logged at debug level and returned unparsed.
        String response = HttpRequester.send(url, httpMethod, params, params.getFile("pic"));
        Log.d(LOG_TAG, "response:" + response);

        return response;
    }


    /**
     * Each helper fixes the service URL and forwards to request; the method constant then chooses
     * the operation within that service.
     */
    protected String requestCollect(final String method, RequestParams params, String httpMethod) {
        return request(COLLECT_URL, method, params, httpMethod);
    }

    protected String requestDatareport(final String method, RequestParams params, String httpMethod) {
        return request(DATAREPORT_URL, method, params, httpMethod);
    }

    protected String requestDownload(final String method, RequestParams params, String httpMethod) {
        return request(DOWNLOAD_URL, method, params, httpMethod);
    }

    protected String requestGame(final String method, RequestParams params, String httpMethod) {
        return request(GAME_URL, method, params, httpMethod);
    }

    protected String requestMessage(final String method, RequestParams params, String httpMethod) {
        return request(MESSAGE_URL, method, params, httpMethod);
    }

    protected String requestTest(final String method, RequestParams params, String httpMethod) {
        return request(TEST_URL, method, params, httpMethod);
    }


    protected String requestUser(final String method, RequestParams params, String httpMethod) {
        return request(USER_URL, method, params, httpMethod);
    }

    /**
     * Each value is a six-digit, zero-padded code string kept in the value field.
     */
    public enum CHANNEL {
        MIAN_HUA_TANG("000000"),
        AIJIA_TV("000001"),
        WANDOUAJI_TV("000002"),
        QiHOO_TV("000003"),
        QIPO_TV("000004"),
        SHAFA_TV("000005"),
        HAIXIN_TV("000006"),
        LESHI_TV("000007"),
        MIKU_TV("000008"),
        DANGBEI_TV("000009"),
        SHIXUN_TV("000010"),
        HUANSHI_TV("000011"),
        MEIZU_TV("000012"),
        LG_TV("000013"),
        ZHINENGZHIJIA_TV("000014"),
        TCL_TV("000015"),
        CHANGHONG_TV("000016"),
        CHUANGWEI_TV("000017"),
        PP_TV("000018"),
        NINGMENG_TV("000019"),
        ANDROIDZHIJIA_TV("000020"),
        MUMAYI_TV("000021"),
        JIFENG_TV("000022"),
        WANGYI_TV("000023"),
        AMLOGIC_TV("000024"),
        ALLWINNER_TV("000025"),
        ROCKCHIP_TV("000026"),
        MEDIATEK_TV("000027"),
        YINYONGBAO_TV("000028"),
        JUDOUWANGLUO_TV("000029"),
        VST_TV("000030"),
        KAIBOER_TV("000031"),
        XIAOMIZEKAISI_TV("000032"),
        RK_TIANKUANG_TV("000033"),
        BOXMATE_TV("000034"),
        YIQICHANG_TV("000035"),
        XIANGRUIDIANZI_TV("000036"),
        WUKONGYAOKONG_TV("000037"),
        UTDANDAN_TV("000039");

        public final String value;

        CHANNEL(String value) {
            this.value = value;
        }
    }

    /**
     * request sends the configured constant's value as the locale parameter.
     */
    public enum LOCALE {
        ZH_CN("zh_CN"),
        EN_US("en_US");

        public final String value;

        LOCALE(String value) {
            this.value = value;
        }
    }

    /**
     * request sends the configured constant's value as the source parameter.
     */
    public enum SOURCE {
        TV("tv");

        public final String value;

        SOURCE(String value) {
            this.value = value;
        }
    }

    public enum GAME_TYPE {
        APK("apk");

        public final String value;

        GAME_TYPE(String value) {
            this.value = value;
        }
    }

    /**
     * RankingApi sends the value as ranklistType; RecommendApi fixes it to RECOMMEND.
     */
    public enum RANKING_TYPE {
        RECOMMEND("recommend");

        public final String value;

        RANKING_TYPE(String value) {
            this.value = value;
        }
    }
}
