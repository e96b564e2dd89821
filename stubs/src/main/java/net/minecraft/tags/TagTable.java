// Stand-in for Minecraft 1.21.1's loaded tags: tag files data/<namespace>/tags/<registry>/<path>.json read from the class path, plus the vanilla tags the stand-in knows.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public final class TagTable {
    /**
     * Entries stay for the life of the process and are never reloaded, unlike Minecraft, which
     * rebuilds tags on a data reload.
     */
    private static final Map<String, Set<ResourceLocation>> CACHE = new HashMap<>();
    private static final Map<String, Set<ResourceLocation>> VANILLA = Map.of(
            "entity_type:minecraft:undead", Set.of(ResourceLocation.withDefaultNamespace("zombie"), ResourceLocation.withDefaultNamespace("husk")));

    private TagTable() {
    }

    public static synchronized Set<ResourceLocation> members(TagKey<?> tag) {
        String folder = tag.registry().location().getPath();
        String key = folder + ":" + tag.location();
        return CACHE.computeIfAbsent(key, ignored -> load(folder, tag.location(), new HashSet<>()));
    }

    /** Reads every copy of the tag file on the class path; "#ns:path" entries pull in other tags. */
    private static Set<ResourceLocation> load(String folder, ResourceLocation location, Set<ResourceLocation> visiting) {
        Set<ResourceLocation> values = new HashSet<>(VANILLA.getOrDefault(folder + ":" + location, Set.of()));
        if (!visiting.add(location)) {
            return values;
        }
        String path = "data/" + location.getNamespace() + "/tags/" + folder + "/" + location.getPath() + ".json";
        try {
            Enumeration<URL> files = TagTable.class.getClassLoader().getResources(path);
            while (files.hasMoreElements()) {
                // Every copy of the file is merged and the replace flag is never read, unlike
                // Minecraft, where a file with replace set to true drops the entries from earlier
                // packs.
                try (InputStream input = files.nextElement().openStream()) {
                    JsonObject json = JsonParser.parseReader(new InputStreamReader(input, StandardCharsets.UTF_8)).getAsJsonObject();
                    for (JsonElement element : json.getAsJsonArray("values")) {
                        String entry = element.isJsonObject() ? element.getAsJsonObject().get("id").getAsString() : element.getAsString();
                        if (entry.startsWith("#")) {
                            values.addAll(load(folder, ResourceLocation.parse(entry.substring(1)), visiting));
                        } else {
                            values.add(ResourceLocation.parse(entry));
                        }
                    }
                }
            }
        } catch (IOException | RuntimeException exception) {
            throw new IllegalStateException("Unreadable tag file " + path, exception);
        }
        return values;
    }
}
