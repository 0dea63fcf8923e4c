/*
 * Runs on its own thread and has two roles, chosen by whether a socket was given. Without one, it
 * binds the server's socket to the host name (or all addresses) on port 0 and, after recording
 * success or the bind error, accepts connections until the socket closes. Each accepted socket
 * gets a read timeout, a counted entry in server.headers and its own daemon thread running a
 * ListenerRunnable with that socket. With a socket, it runs one HttpRequest over the socket's
 * streams, then closes the socket and removes itself from the list.
 */
package unnamed;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

/**
 * The image server's threads. Made with the server alone, it binds the server socket to the
 * server's host name on a free port (the port is read back from serverSocket), reports done or the
 * failure, and accepts connections until the socket is closed. Made with a connection, it answers
 * that connection's request and closes it.
 */
public final class ListenerRunnable implements Runnable {
    /**
     * How long a connection may stay silent, in milliseconds.
     */
    public static final int SOCKET_READ_TIMEOUT = 5000;
    public final HttpServer server;
    public final Socket socket;
    /**
     * Both flags are volatile because the thread that starts the server reads them from another
     * thread.
     */
    public volatile boolean done;
    public volatile IOException failure;

    public ListenerRunnable(HttpServer server) {
        this(server, null);
    }

    public ListenerRunnable(HttpServer server, Socket socket) {
        this.server = server;
        this.socket = socket;
    }

    @Override
    public void run() {
        if (socket != null) {
            serveConnection();
            return;
        }
        try {
            // Port 0 lets the system pick a free port.
            server.serverSocket.bind(server.hostname != null ? new InetSocketAddress(server.hostname, 0) : new InetSocketAddress(0));
            // done is set only after a successful bind; on failure it stays false and failure
            // holds the error.
            done = true;
        } catch (IOException e) {
            failure = e;
            return;
        }
        // Closing the server socket makes accept throw; that error is logged and the loop then
        // sees isClosed and ends.
        while (!server.serverSocket.isClosed()) {
            try {
                Socket accepted = server.serverSocket.accept();
                accepted.setSoTimeout(SOCKET_READ_TIMEOUT);
                ListenerRunnable handler = new ListenerRunnable(server, accepted);
                // server.headers keeps the running request handlers and counts the threads.
                ChainedBitSet runner = server.headers;
                // The counter only increases and numbers the thread names; the list holds the
                // handlers still running.
                runner.bits++;
                ((List) runner.next).add(handler);
                Thread thread = new Thread(handler);
                // Daemon threads do not keep the process alive after the other threads end.
                thread.setDaemon(true);
                thread.setName("NanoHttpd Request Processor (#" + runner.bits + ")");
                thread.start();
            } catch (IOException e) {
                HttpServer.LOGGER.log(java.util.logging.Level.FINE, "Communication with the client broken", e);
            }
        }
    }

    public void serveConnection() {
        try {
            new HttpRequest(server, socket.getInputStream(), socket.getOutputStream()).execute();
        } catch (IOException e) {
            HttpServer.LOGGER.log(java.util.logging.Level.FINE, "Communication with the client broken", e);
        } finally {
            // The finally block closes the socket and removes this handler even when the request
            // fails.
            HttpServer.closeQuietly(socket);
            ((List) server.headers.next).remove(this);
        }
    }
}
