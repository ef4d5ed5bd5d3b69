package server;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the file storage of the app's server: uploads are kept in memory and served back
 * under /files/N/NAME; files shipped under server/files/ (class path) are served under /files/NAME.
 */
public class Files {
    private final Map<String, byte[]> saved = new LinkedHashMap<>();
    private final String baseUrl;

    Files(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    synchronized String save(String name, byte[] bytes) {
        String path = "files/" + (saved.size() + 1) + "/" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        saved.put("/" + path, bytes);
        return baseUrl + path;
    }

    synchronized byte[] get(String path) throws IOException {
        byte[] bytes = saved.get(path);
        if (bytes != null) return bytes;
        InputStream in = Files.class.getResourceAsStream("/server" + path);
        if (in == null) return null;
        try {
            return Request.readAll(in);
        } finally {
            in.close();
        }
    }
}
