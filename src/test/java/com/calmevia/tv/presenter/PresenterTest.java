/*
 * Runs presenters against the shared test server and checks that each request's callback arrives
 * on the main looper. setUp resets EventBus's default instance and then configures CalmeViaApi.
 * start records each presenter it starts, so tearDown can stop it. await alternates sleeping with
 * idling the main looper until a Recorder has seen a result or a failure.
 */
package com.calmevia.tv.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calmevia.sdk.api.CalmeViaApi;
import com.calmevia.sdk.api.CalmeViaApiConfig;
import com.calmevia.sdk.api.GameApi;
import com.calmevia.sdk.model.GameWrapper;
import com.calmevia.server.ApiServer;
import com.calmevia.server.StandInServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PresenterTest {

    private ApiServer server;
    /**
     * Filled by start; tearDown stops each presenter so none outlives its test.
     */
    private final List<BasePresenter> started = new ArrayList<BasePresenter>();

    /** Records what reaches it and on which thread. */
    static class Recorder<T> implements ResultCallback<T> {
        final List<Object> results = new ArrayList<Object>();
        int failures;

        @Override
        public void onSuccess(T result) {
            // A callback on any other looper fails here, and the assertion error reaches the test
            // through the looper idle that ran it.
            assertEquals(Looper.getMainLooper(), Looper.myLooper());
            results.add(result);
        }

        @Override
        public void onFailure() {
            assertEquals(Looper.getMainLooper(), Looper.myLooper());
            failures++;
        }
    }

    /** Answers with the name of the thread that runs the request. */
    public static class WorkerNameApi extends CalmeViaApi {
        public String workerName() {
            // Runs on the thread that executes the request, so the result names that thread.
            return Thread.currentThread().getName();
        }
    }

    @Before
    public void setUp() throws Exception {
        // Runs before any presenter is started, so each presenter in this test uses a fresh
        // default instance.
        EventBusReset.reset();
        server = StandInServer.get();
        CalmeViaApi.init(new CalmeViaApiConfig.Builder().appkey("YOUR_APP_KEY").locale(CalmeViaApi.LOCALE.ZH_CN)
                .source(CalmeViaApi.SOURCE.TV).channel(CalmeViaApi.CHANNEL.MUMAYI_TV).create());
    }

    @After
    public void tearDown() {
        for (BasePresenter presenter : started) {
            presenter.stop();
        }
    }

    private <P extends BasePresenter> P start(P presenter) {
        presenter.start();
        started.add(presenter);
        return presenter;
    }

    /** Lets the executor's thread finish and the main looper deliver what it posted. */
    private static void await(Recorder<?> recorder) throws InterruptedException {
        // Polls at most 200 times at 25 ms, about 5 seconds, and stops as soon as a success or
        // failure is recorded. Each pass gives the worker time, then runs what it posted to the
        // main looper. If nothing arrives, the method simply returns and the test's assertions
        // fail.
        for (int i = 0; i < 200 && recorder.results.isEmpty() && recorder.failures == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void recommendListReachesOnSuccess() throws Exception {
        Recorder<GameWrapper> recorder = new Recorder<GameWrapper>();
        start(new RecommendPresenterImpl()).getRecommendList(1, 3, recorder);
        await(recorder);
        assertEquals(1, recorder.results.size());
        assertEquals(3, ((GameWrapper) recorder.results.get(0)).getGames().size());
        assertEquals(0, recorder.failures);
    }

    @Test
    public void errorAnswerReachesOnFailureOnce() throws Exception {
        Recorder<Object> recorder = new Recorder<Object>();
        // request is given the API method's name and its argument 99, which the server answers
        // with an error code.
        start(new BasePresenter()).request(recorder, new GameApi(), "getGameDetail", 99);
        await(recorder);
        // After the first failure, this waits and idles again so that a second delivery would be
        // counted.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, recorder.failures);
        assertEquals(0, recorder.results.size());
    }

    @Test
    public void requestsOfAllPresentersRunOnOneWorkerThread() throws Exception {
        List<Object> workers = new ArrayList<Object>();
        for (int i = 0; i < 3; i++) {
            Recorder<String> recorder = new Recorder<String>();
            // Each pass uses a new presenter, yet the distinct count of 1 requires all three
            // requests to report the same thread name.
            start(new BasePresenter()).request(recorder, new WorkerNameApi(), "workerName");
            await(recorder);
            workers.addAll(recorder.results);
        }
        assertEquals(3, workers.size());
        assertEquals(workers.toString(), 1, workers.stream().distinct().count());
    }

    @Test
    public void reportsReachTheServer() throws Exception {
        ResultReportPresenterImpl presenter = start(new ResultReportPresenterImpl());
        // These counts are taken before the calls so they index this test's reports on the shared
        // server.
        int boxes = server.getReports("handle.box").size();
        int hands = server.getReports("handle.hand").size();
        Recorder<Object> box = new Recorder<Object>();
        presenter.getBoxResult("MiBox", "aa:bb", "9", "Android 9", box);
        await(box);
        Recorder<Object> hand = new Recorder<Object>();
        presenter.getHandleResult("Pad", "2", "100.0%", "aa:bb", hand);
        await(hand);

        assertEquals(1, box.results.size());
        assertEquals("MiBox", server.getReports("handle.box").get(boxes).get("name"));
        assertEquals(1, hand.results.size());
        // The handle report is delivered through onSuccess, with a null result.
        assertNull(hand.results.get(0));
        assertEquals("100.0%", server.getReports("handle.hand").get(hands).get("match"));
    }
}
