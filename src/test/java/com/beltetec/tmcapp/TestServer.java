package com.beltetec.tmcapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import ticketing.TicketServer;

/** The ticketing server stand-in, fresh for each test on one port that the app points at. */
public final class TestServer {
    private static int port;
    private static TicketServer server;

    public static void restart() throws Exception {
        if (server != null) server.stop();
        server = new TicketServer();
        String url = server.start(port);
        port = Integer.parseInt(url.replaceAll(".*:(\\d+)/.*", "$1"));
        System.setProperty("tmc.api.prod", url);
        System.setProperty("tmc.api.stage", url);
    }

    /** Takes the server off the network, keeping its sessions, until resume. */
    public static void pause() {
        server.stop();
    }

    public static void resume() throws Exception {
        server.start(port);
    }

    /** Runs the main looper (where Retrofit delivers) until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not reached");
    }
}
