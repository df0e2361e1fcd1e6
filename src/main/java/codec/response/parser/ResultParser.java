package codec.response.parser;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Reads the keys host's answer: its {@code data} is the Base64 of the UTF-8 JSON array of keys.
 */
public final class ResultParser {
    public static String decode(String data) {
        return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
