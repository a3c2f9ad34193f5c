/*
 * Stand-in for the app's backend REST API (https://api.social-app.example), which can't be had:
 * splits a multipart/form-data upload body into its file parts.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class Multipart {
    private Multipart() {
    }

    /** The parts that carry a filename, or all parts if none does. */
    static List<Store.FileItem> files(byte[] body, String contentType) {
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
        }
        List<Store.FileItem> all = new ArrayList<>(), named = new ArrayList<>();
        if (boundary == null) return all;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            int headEnd = indexOf(body, crlf2, start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int end = next - 2; // the CRLF before the delimiter
            Store.FileItem f = new Store.FileItem();
            f.bytes = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
            f.type = "application/octet-stream";
            for (String line : head.split("\r\n")) {
                String low = line.toLowerCase();
                if (low.startsWith("content-type:")) f.type = line.substring(13).trim();
                int fn = low.indexOf("filename=\"");
                if (low.startsWith("content-disposition:") && fn >= 0) {
                    f.name = line.substring(fn + 10, line.indexOf('"', fn + 10));
                }
            }
            all.add(f);
            if (f.name != null) named.add(f);
            pos = next;
        }
        return named.isEmpty() ? all : named;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }
}
