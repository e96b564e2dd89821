// Stand-in for Minecraft 1.21.1's Language: translation keys read from the assets/<namespace>/lang/en_us.json files on the class path.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static final Map<String, String> TRANSLATIONS = new HashMap<>();
    private static final String[] NAMESPACES = {"minecraft", "themod"};

    static {
        for (String namespace : NAMESPACES) {
            load("assets/" + namespace + "/lang/en_us.json");
        }
    }

    private Language() {
    }

    private static void load(String path) {
        try {
            Enumeration<URL> resources = Language.class.getClassLoader().getResources(path);
            while (resources.hasMoreElements()) {
                try (InputStream input = resources.nextElement().openStream()) {
                    JsonObject json = JsonParser.parseReader(new InputStreamReader(input, StandardCharsets.UTF_8)).getAsJsonObject();
                    json.entrySet().forEach(entry -> TRANSLATIONS.put(entry.getKey(), entry.getValue().getAsString()));
                }
            }
        } catch (IOException | RuntimeException ignored) {
            // A missing or unreadable file leaves its keys untranslated, as the real client does.
        }
    }

    /** The translation, or the key itself when none is known. */
    public static String translate(String key) {
        return TRANSLATIONS.getOrDefault(key, key);
    }

    public static boolean has(String key) {
        return TRANSLATIONS.containsKey(key);
    }
}
