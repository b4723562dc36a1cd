package com.lorvivo.http;

import java.util.ArrayList;

/**
 * Runs HttpConnections on their own threads, at most MAX_CONNECTIONS at a time; the rest wait in
 * arrival order until a running one completes.
 */
public class ConnectionManager {

    private static final int MAX_CONNECTIONS = 5;
    private static ConnectionManager instance;
    private final ArrayList<HttpConnection> active = new ArrayList<>();
    private final ArrayList<HttpConnection> queue = new ArrayList<>();

    public static synchronized ConnectionManager getInstance() {
        if (instance == null)
            instance = new ConnectionManager();
        return instance;
    }

    public synchronized void push(HttpConnection connection) {
        queue.add(connection);
        if (active.size() < MAX_CONNECTIONS)
            startNext();
    }

    // Called from the connection's own thread when it ends, after success or error.
    public synchronized void didComplete(HttpConnection connection) {
        active.remove(connection);
        startNext();
    }

    private void startNext() {
        if (!queue.isEmpty()) {
            HttpConnection next = queue.remove(0);
            active.add(next);
            new Thread(next).start();
        }
    }
}
