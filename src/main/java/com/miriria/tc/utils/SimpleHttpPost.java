/*
 * Collects named parameters in insertion order and sends them in one POST. Multipart mode writes
 * parts with file contents streamed from disk; the other mode sends a single URL-encoded body. Any
 * status of 400 or more becomes an IOException; otherwise the caller gets the response stream and
 * must close it. An instance can be posted more than once, since post reads the parameters without
 * changing them.
 */
package com.miriria.tc.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * An HTTP POST of named parameters: as a multipart form (file parameters are sent as file parts
 * under their file's name) or as a URL-encoded form.
 */
public class SimpleHttpPost {

    private final String url;
    private final boolean multipart;
    /**
     * Insertion-ordered, so parts go out in the order names were first set; setting a name again
     * replaces its value but keeps its place.
     */
    private final Map<String, Object> parameters = new LinkedHashMap<String, Object>();

    public SimpleHttpPost(String url, boolean multipart) {
        this.url = url;
        this.multipart = multipart;
    }

    /** Sets one parameter; a {@link File} value is sent with its content. */
    public void setParameter(String name, Object value) {
        parameters.put(name, value);
    }

    /** Sets parameters given as name, value, name, value, ... */
    public void setParameters(Object... nameValuePairs) {
        // An unpaired last element is ignored: ("a", 1, "b") sends only a=1. Names go through
        // String.valueOf, so null becomes "null".
        for (int i = 0; i + 1 < nameValuePairs.length; i += 2) {
            setParameter(String.valueOf(nameValuePairs[i]), nameValuePairs[i + 1]);
        }
    }

    /**
     * Sends the request.
     * @return the body of the answer
     * @throws IOException when the server cannot be reached or answers with an error status
     */
    public InputStream post() throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setDoOutput(true);
        con.setUseCaches(false);
        con.setRequestMethod("POST");
        if (multipart) {
            // A random hex boundary, so it is unlikely to appear inside any part's content.
            String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
            con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // Chunked streaming sends file bytes as they are read, instead of buffering the whole
            // body to compute its length.
            con.setChunkedStreamingMode(64 * 1024);
            try (OutputStream os = con.getOutputStream()) {
                for (Map.Entry<String, Object> e : parameters.entrySet()) {
                    StringBuilder head = new StringBuilder("--").append(boundary)
                        .append("\r\nContent-Disposition: form-data; name=\"").append(e.getKey()).append('"');
                    if (e.getValue() instanceof File) {
                        File f = (File) e.getValue();
                        head.append("; filename=\"").append(f.getName())
                            .append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                        os.write(head.toString().getBytes(StandardCharsets.UTF_8));
                        try (InputStream in = new FileInputStream(f)) {
                            pipe(in, os);
                        }
                    } else {
                        // Non-file values are written in their string form; null becomes an empty
                        // body.
                        head.append("\r\n\r\n").append(e.getValue() == null ? "" : e.getValue());
                        os.write(head.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    // The CRLF closes each part's content before the next boundary line.
                    os.write("\r\n".getBytes(StandardCharsets.UTF_8));
                }
                // The closing delimiter ends the body; leaving the try closes the stream and
                // finishes the chunked request.
                os.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
        } else {
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, Object> e : parameters.entrySet()) {
                if (body.length() > 0) body.append('&');
                // URLEncoder turns spaces into '+' and '&' into %26, so key "a b" with value "c&d"
                // becomes a+b=c%26d. In this mode a File value is sent as its path string.
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : String.valueOf(e.getValue()), "UTF-8"));
            }
            try (OutputStream os = con.getOutputStream()) {
                os.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // getResponseCode waits for the server's answer before the status is checked.
        int code = con.getResponseCode();
        if (code >= 400) {
            throw new IOException("HTTP " + code + " from " + url);
        }
        return con.getInputStream();
    }

    /** Copies the stream to the end into out and closes it. */
    public static void pipe(InputStream in, OutputStream out) throws IOException {
        // Only in is closed, and the finally closes it even when a write fails; out stays open for
        // the caller.
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
    }
}
