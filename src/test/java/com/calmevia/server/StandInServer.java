package com.calmevia.server;

import java.io.IOException;

/**
 * Starts the stand-in API server once, on the port that the build's calmevia.api.url names.
 */
public final class StandInServer {

    private static ApiServer server;

    private StandInServer() {
    }

    public static synchronized ApiServer get() throws IOException {
        if (server == null) {
            server = ApiServer.start(ApiServer.DEFAULT_PORT);
        }
        return server;
    }
}
