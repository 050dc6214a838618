/*
 * Serves an in-memory imitation of the Drive v3 file endpoints over loopback HTTP for the app's
 * Drive client. Each request goes through handle, which un-gzips the body, counts the request, and
 * answers with the forced failure status or a 401 when no Bearer token is present; otherwise route
 * dispatches it under the server's lock. Route hands requests to list, download and upload, or
 * handles metadata create, get and delete itself. Created files live in the files map in creation
 * order. Resumable uploads wait in uploads until their last PUT moves them there. Tests start the
 * server, point the client at rootUrl, and read storedFiles and requestCount afterwards.
 */
package drivestub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for Google's Drive server (Drive REST API v3), which cannot be reached here. A small
 * HTTP server on loopback that answers what the real Drive client (google-api-services-drive v3)
 * sends in this app: files.list with q, fields and spaces; files.create of a folder (metadata only)
 * and of a file with content (resumable or multipart upload); files.get with alt=media (with
 * Range); files.delete. Files are kept in memory while the server runs; every answer comes from
 * them. Requests without a Bearer token get 401, as the real server answers.
 *
 * Point the app at it with the system property wcoupon.drive.rootUrl = {@link #rootUrl()}.
 */
public final class DriveStubServer {
    public static final String FOLDER_MIME = "application/vnd.google-apps.folder";
    private static final String ROOT_ID = "0AStubRootFolder";

    /** One stored Drive file or folder. */
    public static final class StoredFile {
        public final String id;
        public String name;
        public String mimeType;
        public final List<String> parents = new ArrayList<>();
        public final long createdTime;
        public long modifiedTime;
        public boolean trashed;
        public byte[] content = new byte[0];

        StoredFile(String id, long createdTime) {
            this.id = id;
            this.createdTime = createdTime;
            this.modifiedTime = createdTime;
        }
    }

    /** A resumable upload that has been started and not finished. */
    private static final class PendingUpload {
        final StoredFile file;
        final ByteArrayOutputStream received = new ByteArrayOutputStream();

        PendingUpload(StoredFile file) {
            this.file = file;
        }
    }

    private final Map<String, StoredFile> files = new LinkedHashMap<>();
    private final Map<String, PendingUpload> uploads = new LinkedHashMap<>();
    private HttpServer server;
    private long lastTime;
    private int failureStatus;
    private int requestCount;

    /** Starts on a free loopback port. */
    public synchronized DriveStubServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The root URL the Drive client takes (Drive.Builder.setRootUrl). */
    public synchronized String rootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * From now on every request is answered with this HTTP status and a Drive error body, as when
     * the server fails; 0 answers normally again.
     */
    public synchronized void setFailureStatus(int status) {
        failureStatus = status;
    }

    /** The number of requests received so far. */
    public synchronized int requestCount() {
        return requestCount;
    }

    /** A copy of the stored files (folders too), in creation order. */
    public synchronized List<StoredFile> storedFiles() {
        return new ArrayList<>(files.values());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            // the client gzips request bodies (Content-Encoding: gzip), as the real server accepts
            String encoding = ex.getRequestHeaders().getFirst("Content-Encoding");
            byte[] body = readAll("gzip".equalsIgnoreCase(encoding)
                    ? new GZIPInputStream(ex.getRequestBody()) : ex.getRequestBody());
            synchronized (this) {
                requestCount++;
                if (failureStatus != 0) {
                    sendError(ex, failureStatus, "Backend Error");
                    return;
                }
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                // Any non-empty Bearer token is accepted and never checked, whereas real Drive
                // rejects invalid or expired tokens with 401.
                if (auth == null || !auth.startsWith("Bearer ") || auth.substring(7).trim().isEmpty()) {
                    sendError(ex, 401, "Request is missing required authentication credential.");
                    return;
                }
                route(ex, body);
            }
        } catch (BadRequest e) {
            sendError(ex, 400, e.getMessage());
        } catch (RuntimeException e) {
            sendError(ex, 500, "Internal Error: " + e);
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, byte[] body) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        if (path.equals("/drive/v3/files")) {
            if (method.equals("GET")) {
                list(ex, query);
            } else if (method.equals("POST")) {
                StoredFile f = newFile(parseJson(body));
                sendJson(ex, 200, resource(f, query.get("fields")));
            } else {
                sendError(ex, 405, "Method not allowed");
            }
        } else if (path.startsWith("/drive/v3/files/")) {
            String id = decode(path.substring("/drive/v3/files/".length()));
            StoredFile f = files.get(id);
            if (f == null) {
                sendError(ex, 404, "File not found: " + id + ".");
            } else if (method.equals("GET") && "media".equals(query.get("alt"))) {
                download(ex, f);
            } else if (method.equals("GET")) {
                sendJson(ex, 200, resource(f, query.get("fields")));
            } else if (method.equals("DELETE")) {
                // Only this entry is removed, so the children of a deleted folder stay stored and
                // listed. Real Drive's files.delete also deletes a folder's descendants.
                files.remove(id);
                ex.sendResponseHeaders(204, -1);
            } else {
                // files.update (PATCH) is not served and gets 405 here, unlike real Drive. As a
                // result, no file's trashed flag or modifiedTime ever changes after creation.
                sendError(ex, 405, "Method not allowed");
            }
        } else if (path.equals("/upload/drive/v3/files")) {
            upload(ex, method, query, body);
        } else {
            sendError(ex, 404, "Not Found");
        }
    }

    // files.list
    private void list(HttpExchange ex, Map<String, String> query) throws IOException {
        String spaces = query.get("spaces");
        // Any spaces value without "drive", such as appDataFolder alone, gets 400 here, although
        // real Drive serves the appDataFolder space.
        if (spaces != null && !Arrays.asList(spaces.split(",")).contains("drive")) {
            throw new BadRequest("Invalid Value: spaces");
        }
        // Only "and"-joined name, mimeType, parents and trashed terms are understood. Real Drive
        // query syntax such as or, not, parentheses or modifiedTime comparisons gets 400 here.
        List<Term> terms = parseQ(query.get("q"));
        JsonArray out = new JsonArray();
        Field filesField = null;
        List<Field> fields = parseFields(query.get("fields"));
        if (fields != null) {
            for (Field fl : fields) {
                if (fl.name.equals("files")) filesField = fl;
            }
        }
        // Every match is returned in one answer, in creation order, and no nextPageToken is ever
        // produced. pageSize and orderBy are ignored, whereas real Drive returns one page at a
        // time with a token for the next.
        for (StoredFile f : files.values()) {
            if (matches(f, terms)) {
                out.add(filesField != null ? select(full(f), filesField.sub) : defaultResource(f));
            }
        }
        JsonObject res = new JsonObject();
        if (fields == null) {
            res.addProperty("kind", "drive#fileList");
            res.addProperty("incompleteSearch", false);
            res.add("files", out);
        } else {
            for (Field fl : fields) {
                if (fl.name.equals("files")) res.add("files", out);
                else if (fl.name.equals("kind")) res.addProperty("kind", "drive#fileList");
                else if (fl.name.equals("incompleteSearch")) res.addProperty("incompleteSearch", false);
                else if (!fl.name.equals("nextPageToken")) throw new BadRequest("Invalid field selection " + fl.name);
            }
        }
        sendJson(ex, 200, res);
    }

    // files.get alt=media, honouring a Range header as the client's chunked download sends it
    private void download(HttpExchange ex, StoredFile f) throws IOException {
        byte[] data = f.content;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
        ex.getResponseHeaders().set("Content-Type", f.mimeType);
        if (m != null && m.matches() && data.length > 0) {
            int from = Integer.parseInt(m.group(1));
            int to = m.group(2).isEmpty() ? data.length - 1 : (int) Math.min(Long.parseLong(m.group(2)), data.length - 1);
            if (from >= data.length) {
                sendError(ex, 416, "Requested range not satisfiable");
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
            send(ex, 206, Arrays.copyOfRange(data, from, to + 1));
        } else {
            send(ex, 200, data);
        }
    }

    // files.create with content: uploadType resumable (initiation POST, then PUT of the bytes),
    // multipart (metadata and content in one multipart/related body) or media (content only)
    private void upload(HttpExchange ex, String method, Map<String, String> query, byte[] body) throws IOException {
        String type = query.get("uploadType");
        if ("resumable".equals(type) && method.equals("POST")) {
            StoredFile f = newPendingFile(parseJson(body));
            String uploadId = UUID.randomUUID().toString();
            uploads.put(uploadId, new PendingUpload(f));
            ex.getResponseHeaders().set("Location", rootUrl() + "upload/drive/v3/files?uploadType=resumable&upload_id=" + uploadId);
            send(ex, 200, new byte[0]);
        } else if ("resumable".equals(type) && method.equals("PUT")) {
            PendingUpload up = uploads.get(query.get("upload_id"));
            if (up == null) {
                sendError(ex, 404, "Upload not found");
                return;
            }
            up.received.write(body);
            long total = -1;
            String contentRange = ex.getRequestHeaders().getFirst("Content-Range");
            Matcher m = contentRange == null ? null : Pattern.compile("bytes (?:\\d+-\\d+|\\*)/(\\d+|\\*)").matcher(contentRange);
            if (m != null && m.matches() && !m.group(1).equals("*")) total = Long.parseLong(m.group(1));
            if (total >= 0 && up.received.size() < total) {
                ex.getResponseHeaders().set("Range", "bytes=0-" + (up.received.size() - 1));
                send(ex, 308, new byte[0]);
                return;
            }
            uploads.remove(query.get("upload_id"));
            up.file.content = up.received.toByteArray();
            files.put(up.file.id, up.file);
            sendJson(ex, 200, resource(up.file, query.get("fields")));
        } else if ("multipart".equals(type) && method.equals("POST")) {
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            Matcher m = ct == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
            if (m == null || !m.find()) throw new BadRequest("Missing multipart boundary");
            List<byte[]> parts = multipartBodies(body, m.group(1));
            if (parts.size() != 2) throw new BadRequest("A multipart upload has two parts");
            StoredFile f = newPendingFile(parseJson(parts.get(0)));
            f.content = parts.get(1);
            files.put(f.id, f);
            sendJson(ex, 200, resource(f, query.get("fields")));
        } else if ("media".equals(type) && method.equals("POST")) {
            StoredFile f = newPendingFile(new JsonObject());
            f.name = "Untitled";
            f.content = body;
            files.put(f.id, f);
            sendJson(ex, 200, resource(f, query.get("fields")));
        } else {
            throw new BadRequest("Invalid uploadType " + type);
        }
    }

    private StoredFile newFile(JsonObject meta) {
        StoredFile f = newPendingFile(meta);
        files.put(f.id, f);
        return f;
    }

    private StoredFile newPendingFile(JsonObject meta) {
        long now = Math.max(System.currentTimeMillis(), lastTime + 1);
        lastTime = now;
        StoredFile f = new StoredFile(UUID.randomUUID().toString().replace("-", ""), now);
        f.name = meta.has("name") ? meta.get("name").getAsString() : "Untitled";
        f.mimeType = meta.has("mimeType") ? meta.get("mimeType").getAsString() : "application/octet-stream";
        if (meta.has("parents")) {
            for (JsonElement p : meta.getAsJsonArray("parents")) {
                String parent = resolveId(p.getAsString());
                StoredFile folder = files.get(parent);
                if (!parent.equals(ROOT_ID) && (folder == null || !FOLDER_MIME.equals(folder.mimeType))) {
                    throw new BadRequest("File not found: " + p.getAsString() + ".");
                }
                f.parents.add(parent);
            }
        }
        if (f.parents.isEmpty()) f.parents.add(ROOT_ID);
        return f;
    }

    private static String resolveId(String id) {
        return "root".equals(id) ? ROOT_ID : id;
    }

    // q: terms joined by "and": name/mimeType (= or !=), 'id' in parents, trashed (= or !=),
    // name contains 'x'
    private static final class Term {
        final String field;
        final String op;
        final String value;

        Term(String field, String op, String value) {
            this.field = field;
            this.op = op;
            this.value = value;
        }
    }

    private static List<Term> parseQ(String q) {
        List<Term> terms = new ArrayList<>();
        if (q == null || q.trim().isEmpty()) return terms;
        Pattern cmp = Pattern.compile("(name|mimeType)\\s*(=|!=|contains)\\s*'((?:[^'\\\\]|\\\\.)*)'");
        Pattern in = Pattern.compile("'((?:[^'\\\\]|\\\\.)*)'\\s+in\\s+parents");
        Pattern tr = Pattern.compile("trashed\\s*(=|!=)\\s*(true|false)");
        for (String part : splitAnd(q)) {
            String t = part.trim();
            Matcher m;
            if ((m = cmp.matcher(t)).matches()) {
                terms.add(new Term(m.group(1), m.group(2), unescape(m.group(3))));
            } else if ((m = in.matcher(t)).matches()) {
                terms.add(new Term("parents", "in", resolveId(unescape(m.group(1)))));
            } else if ((m = tr.matcher(t)).matches()) {
                terms.add(new Term("trashed", m.group(1), m.group(2)));
            } else {
                throw new BadRequest("Invalid Value: q (" + t + ")");
            }
        }
        return terms;
    }

    private static List<String> splitAnd(String q) {
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < q.length(); i++) {
            char c = q.charAt(i);
            if (c == '\\' && quoted && i + 1 < q.length()) {
                cur.append(c).append(q.charAt(++i));
                continue;
            }
            if (c == '\'') quoted = !quoted;
            if (!quoted && q.regionMatches(true, i, " and ", 0, 5)) {
                parts.add(cur.toString());
                cur.setLength(0);
                i += 4;
                continue;
            }
            cur.append(c);
        }
        parts.add(cur.toString());
        return parts;
    }

    private static String unescape(String s) {
        return s.replace("\\'", "'").replace("\\\\", "\\");
    }

    private static boolean matches(StoredFile f, List<Term> terms) {
        for (Term t : terms) {
            boolean ok;
            switch (t.field) {
                case "name":
                    // Here, contains is a plain case-sensitive substring test anywhere in the
                    // name. Real Drive's contains on name matches only prefixes of the name.
                    ok = t.op.equals("contains") ? f.name.contains(t.value) : f.name.equals(t.value) == t.op.equals("=");
                    break;
                case "mimeType":
                    ok = t.op.equals("contains") ? f.mimeType.contains(t.value) : f.mimeType.equals(t.value) == t.op.equals("=");
                    break;
                case "parents":
                    ok = f.parents.contains(t.value);
                    break;
                default:
                    ok = (f.trashed == Boolean.parseBoolean(t.value)) == t.op.equals("=");
            }
            if (!ok) return false;
        }
        return true;
    }

    // fields: "a, b(c, d)" -> selection tree; null when the request names none
    private static final class Field {
        final String name;
        final List<Field> sub;

        Field(String name, List<Field> sub) {
            this.name = name;
            this.sub = sub;
        }
    }

    private static List<Field> parseFields(String fields) {
        if (fields == null || fields.trim().isEmpty()) return null;
        int[] pos = {0};
        List<Field> list = parseFieldList(fields.replace(" ", ""), pos);
        if (pos[0] != fields.replace(" ", "").length()) throw new BadRequest("Invalid field selection " + fields);
        return list;
    }

    private static List<Field> parseFieldList(String s, int[] pos) {
        List<Field> list = new ArrayList<>();
        while (pos[0] < s.length()) {
            int start = pos[0];
            while (pos[0] < s.length() && (Character.isLetterOrDigit(s.charAt(pos[0])) || s.charAt(pos[0]) == '/')) pos[0]++;
            if (start == pos[0]) throw new BadRequest("Invalid field selection " + s);
            String name = s.substring(start, pos[0]);
            List<Field> sub = null;
            if (pos[0] < s.length() && s.charAt(pos[0]) == '(') {
                pos[0]++;
                sub = parseFieldList(s, pos);
                if (pos[0] >= s.length() || s.charAt(pos[0]) != ')') throw new BadRequest("Invalid field selection " + s);
                pos[0]++;
            }
            list.add(new Field(name, sub));
            if (pos[0] < s.length() && s.charAt(pos[0]) == ',') {
                pos[0]++;
            } else {
                break;
            }
        }
        return list;
    }

    private static JsonObject select(JsonObject full, List<Field> sub) {
        if (sub == null) return full;
        JsonObject out = new JsonObject();
        for (Field f : sub) {
            if (full.has(f.name)) out.add(f.name, full.get(f.name));
        }
        return out;
    }

    private static JsonObject full(StoredFile f) {
        JsonObject o = new JsonObject();
        o.addProperty("kind", "drive#file");
        o.addProperty("id", f.id);
        o.addProperty("name", f.name);
        o.addProperty("mimeType", f.mimeType);
        JsonArray parents = new JsonArray();
        for (String p : f.parents) parents.add(p);
        o.add("parents", parents);
        o.addProperty("trashed", f.trashed);
        o.addProperty("createdTime", rfc3339(f.createdTime));
        o.addProperty("modifiedTime", rfc3339(f.modifiedTime));
        if (!FOLDER_MIME.equals(f.mimeType)) o.addProperty("size", Long.toString(f.content.length));
        return o;
    }

    private static JsonObject defaultResource(StoredFile f) {
        JsonObject full = full(f);
        JsonObject o = new JsonObject();
        for (String k : new String[]{"kind", "id", "name", "mimeType"}) o.add(k, full.get(k));
        return o;
    }

    private static JsonObject resource(StoredFile f, String fields) {
        List<Field> sel = parseFields(fields);
        return sel == null ? defaultResource(f) : select(full(f), sel);
    }

    private static String rfc3339(long millis) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        return fmt.format(new Date(millis));
    }

    private static List<byte[]> multipartBodies(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Integer> marks = new ArrayList<>();
        for (int i = 0; i + delim.length <= body.length; i++) {
            if (regionEquals(body, i, delim)) {
                marks.add(i);
                i += delim.length - 1;
            }
        }
        List<byte[]> parts = new ArrayList<>();
        for (int k = 0; k + 1 < marks.size(); k++) {
            int start = marks.get(k) + delim.length;
            int end = marks.get(k + 1);
            // skip the part headers up to the blank line; drop the CRLF before the next delimiter
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start, end);
            if (headersEnd < 0) throw new BadRequest("Malformed multipart body");
            int dataEnd = end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n' ? end - 2 : end;
            parts.add(Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, dataEnd)));
        }
        return parts;
    }

    private static boolean regionEquals(byte[] a, int off, byte[] b) {
        for (int j = 0; j < b.length; j++) if (a[off + j] != b[j]) return false;
        return true;
    }

    private static int indexOf(byte[] a, byte[] b, int from, int to) {
        for (int i = from; i + b.length <= to; i++) if (regionEquals(a, i, b)) return i;
        return -1;
    }

    private static JsonObject parseJson(byte[] body) {
        if (body.length == 0) return new JsonObject();
        try {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new BadRequest("Invalid JSON payload received.");
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null) return out;
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            if (eq < 0) out.put(decode(kv), "");
            else out.put(decode(kv.substring(0, eq)), decode(kv.substring(eq + 1)));
        }
        return out;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new BadRequest("Bad encoding");
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, int status, JsonObject o) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        send(ex, status, o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void sendError(HttpExchange ex, int status, String message) throws IOException {
        JsonObject err = new JsonObject();
        err.addProperty("code", status);
        err.addProperty("message", message);
        JsonArray errors = new JsonArray();
        JsonObject e1 = new JsonObject();
        e1.addProperty("domain", "global");
        e1.addProperty("reason", status == 401 ? "required" : status == 404 ? "notFound" : status == 400 ? "invalid" : "backendError");
        e1.addProperty("message", message);
        errors.add(e1);
        err.add("errors", errors);
        JsonObject o = new JsonObject();
        o.add("error", err);
        sendJson(ex, status, o);
    }

    private static void send(HttpExchange ex, int status, byte[] data) throws IOException {
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(data);
            }
        }
    }

    private static final class BadRequest extends RuntimeException {
        BadRequest(String message) {
            super(message);
        }
    }
}
