/*
 * Around the whole JUnit run, reuses a backend already listening on local port 80 or starts one as
 * a child JVM and waits for its ready line, then stops that child at the end. The child's merged
 * output goes to target/backend.log, first from the starting thread, then from a daemon thread.
 */
package com.nornevel.quanminzb;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * Starts the backend stand-in (its own process) before the tests run and stops it after.
 */
public class BackendListener extends RunListener {
    private Process server;

    @Override
    public void testRunStarted(Description description) throws Exception {
        // Connecting means a server is up already; server then stays null, so testRunFinished
        // stops nothing.
        try (Socket running = new Socket("127.0.0.1", 80)) {
            return; // one started by hand (README) answers already
        } catch (IOException notRunning) {
            // start our own
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        server = new ProcessBuilder(java, "-cp", System.getProperty("backend.classes"), "backend.Backend")
                .directory(new File("..")).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), "UTF-8"));
        PrintWriter log = new PrintWriter(new FileWriter("target/backend.log"), true);
        // Blocks until the ready line; if the child exits first the loop ends and the check below
        // reports it.
        for (String line; (line = out.readLine()) != null; ) {
            log.println(line);
            if (line.contains("backend ready")) break;
        }
        if (!server.isAlive()) throw new IllegalStateException("backend did not start, see target/backend.log");
        Thread drain = new Thread(() -> out.lines().forEach(log::println));
        drain.setDaemon(true);
        drain.start();
    }

    @Override
    public void testRunFinished(Result result) {
        if (server != null) server.destroy();
    }
}
