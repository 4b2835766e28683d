/*
 * Static helpers for moving files and text over HTTP. downloadFile performs a GET and picks a file
 * name from the Content-Disposition header or from the URL's last segment. It reduces that name to
 * a bare file name and writes the body to the target path after passing it through
 * FileUtils.uniqueFilename. uploadFile gives a file and optional parameters to SimpleHttpPost and
 * returns the reply as UTF-8 text. readFromUrl reads a whole URL body into a string.
 */
package com.miriria.tc.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import scanclient.util.FileUtils;

import daltetec.util.SafeMethods;

public class HttpUtils{
    public static File downloadFile(String sUrl, File file) throws IOException{
        InputStream is = null;
        OutputStream os = null;

        try{
            URL url = new URL(sUrl);
            HttpURLConnection con = (HttpURLConnection)url.openConnection();
            con.setUseCaches(false);
            con.connect();
            // Any status other than exactly 200, including other 2xx codes such as 204, aborts
            // before the body is read.
            if (con.getResponseCode() != 200){
                throw new RuntimeException("faile to download file: response code: " + con.getResponseCode());
            }

            //find filename
            String fileName = sUrl.substring(sUrl.lastIndexOf("/") + 1, sUrl.length());
            String disposition = con.getHeaderField("Content-Disposition");
            if (disposition != null){
                // extracts file name from header field
                int index = disposition.indexOf("filename=");
                // A header that starts with filename= is ignored. The value after filename= is
                // kept without surrounding quotes or trailing parameters; "attachment; filename=a.pdf"
                // gives "a.pdf".
                if (index > 0){
                    // Adding 9 skips the nine characters of filename= itself.
                    String value = disposition.substring(index + 9, disposition.length()).trim();
                    if (value.startsWith("\"")){
                        // A quote that is never closed keeps everything after the opening quote,
                        // so "a.pdf with no closing quote still gives a.pdf.
                        int close = value.indexOf('"', 1);
                        fileName = close > 0 ? value.substring(1, close) : value.substring(1);
                    }else{
                        int semi = value.indexOf(';');
                        fileName = (semi >= 0 ? value.substring(0, semi) : value).trim();
                    }
                }
            }
            fileName = lastPathComponent(fileName);

            is = con.getInputStream();
            //resolve local file: inside the directory or the given file itself
            File localFile;
            // Only an existing directory receives the derived name; any other path is used as the
            // target itself, and the derived name is ignored.
            if (file.exists() && file.isDirectory()){
                localFile = new File(file, fileName);
                // Names that still resolve outside the directory, such as .. or ., have a
                // canonical parent other than the directory and are rejected.
                File parent = localFile.getCanonicalFile().getParentFile();
                if (parent == null || !parent.equals(file.getCanonicalFile())){
                    throw new IOException("invalid file name: " + fileName);
                }
            }else{
                localFile = file;
            }
            // The file returned by uniqueFilename is the one written and handed back to the
            // caller.
            localFile = FileUtils.uniqueFilename(localFile);
            os = new FileOutputStream(localFile);
            FileUtils.copyStream(is, os);
            return localFile;
        } finally{
            SafeMethods.close(is);
            SafeMethods.close(os);
        }
    }

    /**
     * Returns the text after the last / or \; with neither present, i is -1 and the whole name
     * comes back.
     */
    private static String lastPathComponent(String name){
        int i = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return name.substring(i + 1);
    }

    /**
     * Any parameters are set first and the file under the key file afterwards; the whole response
     * is buffered in memory before it is decoded as UTF-8.
     */
    public static String uploadFile(String postUrl, File f, Object... parameters) throws Exception{
        SimpleHttpPost h = new SimpleHttpPost(postUrl, true);
        if (parameters != null && parameters.length > 0){
            h.setParameters(parameters);
        }
        h.setParameter("file", f);
        InputStream is = h.post();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        SimpleHttpPost.pipe(is, bos);
        String s = new String(bos.toByteArray(), "UTF8");
        return s;
    }

    public static String readFromUrlUTF8(String sUrl) throws IOException{
        return readFromUrl(sUrl, "UTF8");
    }

    /**
     * The entire body is gathered in memory through a 1 MiB buffer, so the response must fit in
     * the heap; encoding names the charset used for decoding.
     */
    public static String readFromUrl(String sUrl, String encoding) throws IOException{
        URL url = new URL(sUrl);
        InputStream is = null;
        ByteArrayOutputStream os = null;
        try{
            is = url.openStream();
            os = new ByteArrayOutputStream();
            byte[] buf = new byte[1024 * 1024];
            int i = 0;
            while ((i = is.read(buf)) != -1){
                os.write(buf, 0, i);
            }
            String xml = new String(os.toByteArray(), encoding);
            return xml;
        } finally{
            SafeMethods.close(is);
            SafeMethods.close(os);
        }
    }

    /**
     * URLEncoder uses form encoding with the platform charset, turning spaces into +; a literal
     * plus is already %2B, so "a b+c" becomes a+b%2Bc and then a%20b%2Bc.
     */
    public static String urlEncode(String s){
        return URLEncoder.encode(s).replace("+", "%20");
    }

    /**
     * Manual entry point that uploads a fixed local file to a local upload endpoint and discards
     * the reply.
     */
    public static void main(String[] args) throws Exception{
        File f = new File("f:/videos/Lucy (2014) [1080p]/Lucy.2014.1080p.BluRay.x264.YIFY.mp4");
        String url = "http://localhost:8080/ittcsrv/api/UploadFile";
        uploadFile(url, f);
    }
}
