/*
 * add hands a request to a pool of two daemon threads. The worker performs the HTTP exchange and
 * turns an IOException or a status outside 200 to 299 into an error Response; otherwise it lets
 * the request parse the raw answer. The outcome is posted to a Handler on the main looper, so
 * deliverResponse and deliverError run on the main thread. stop ends the pool, and
 * CoreServiceFacade then drops the stopped queue.
 */
package com.telnenor.tunion.core.coreservice.net.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs requests over HttpURLConnection on background threads and delivers their outcome on the main thread.
 * A host that cannot be reached is delivered as a VolleyError, like any other network failure.
 */
public class RequestQueue {
    /**
     * Applied to both connecting and reading, so a stalled host fails after 2500 ms in either
     * phase, and the resulting IOException becomes a VolleyError.
     */
    private static final int TIMEOUT_MS = 2500;

    /**
     * Runs at most two requests at once while the rest wait in the pool. Daemon threads do not
     * keep the process alive.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "tunion-net");
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * Bound to the main looper, so the queue can be built on any thread.
     */
    private final Handler delivery = new Handler(Looper.getMainLooper());

    public <T> Request<T> add(final Request<T> request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Response<T> response;
                try {
                    RawResponse raw = perform(request);
                    // Example: a 404 or 304 becomes an error that carries the raw response, and
                    // the request's parser is never called; a 200 is parsed.
                    if (raw.statusCode < 200 || raw.statusCode > 299) {
                        response = Response.error(new VolleyError(raw));
                    } else {
                        response = request.parseNetworkResponse(raw);
                    }
                } catch (IOException e) {
                    // Covers unreachable hosts, timeouts, malformed urls (MalformedURLException is
                    // an IOException) and the -1 status that perform turns into an exception.
                    response = Response.error(new VolleyError(e));
                }
                // A final copy is needed for the anonymous Runnable to capture it.
                final Response<T> outcome = response;
                delivery.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread once the worker is done; which callback fires
                        // depends only on whether an error is present.
                        if (outcome.isSuccess()) {
                            request.deliverResponse(outcome.result);
                        } else {
                            request.deliverError(outcome.error);
                        }
                    }
                });
            }
        });
        // Returns the same request, which lets the caller keep a handle on it.
        return request;
    }

    public void stop() {
        executor.shutdownNow();
    }

    /**
     * Opens one connection, sends the headers and, for POST, the body, then collects the status,
     * the first value of each header and the whole body.
     */
    private static RawResponse perform(Request<?> request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            connection.setDoInput(true);
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.addRequestProperty(header.getKey(), header.getValue());
            }
            // The body and its Content-Type are written only when getBody returns non-null;
            // setDoOutput must come before getOutputStream.
            if (request.getMethod() == Request.POST) {
                connection.setRequestMethod("POST");
                byte[] body = request.getBody();
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.addRequestProperty("Content-Type", request.getBodyContentType());
                    OutputStream out = connection.getOutputStream();
                    out.write(body);
                    out.close();
                }
            } else {
                connection.setRequestMethod("GET");
            }
            int status = connection.getResponseCode();
            // getResponseCode returns -1 when the reply is not valid HTTP. Throwing makes that a
            // network error instead of a RawResponse with status -1.
            if (status == -1) {
                throw new IOException("no valid HTTP answer");
            }
            Map<String, String> headers = new HashMap<String, String>();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // The status line comes with a null key and is skipped; for a repeated header only
                // its first value is kept.
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            // For statuses of 400 and up the body is in the error stream, which may be null and
            // then leaves the body empty.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
            }
            return new RawResponse(status, bytes.toByteArray(), headers);
        } finally {
            // Disconnecting in finally releases the connection even when writing or reading
            // throws.
            connection.disconnect();
        }
    }
}
