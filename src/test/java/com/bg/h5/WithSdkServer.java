package com.bg.h5;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** Runs the SDK server stand-in around a test class, with the games config that the start command uses. */
public abstract class WithSdkServer {

    static final String GAME_URL = "https://h5.game.example/demo/index.html";

    @BeforeClass
    public static void startServer() throws Exception {
        AppDriver.startServer("stubs/server/games.conf");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        AppDriver.stopServer();
    }
}
