/*
 * Downloads NPC skins from http or https URLs in the background and serves them as registered
 * dynamic textures. getOrLoad returns the fallback until a download finishes, and the LOADING set
 * ensures only one download per URL is queued at a time. LOADED maps URLs to finished texture ids,
 * and FAILED blocks a URL from further attempts until clearFailed removes it. Downloads run on two
 * daemon threads, while texture registration and the LOADED update run on the Minecraft client
 * thread.
 */
package com.TalteVio.themod.Npc;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

public final class NpcSkinTextureCache {
    /**
     * The 4 MiB cap is checked against the declared Content-Length and again against the bytes
     * actually read.
     */
    private static final int MAX_SKIN_BYTES = 4 * 1024 * 1024;
    private static final Map<String, ResourceLocation> LOADED = new ConcurrentHashMap<>();
    private static final Set<String> LOADING = ConcurrentHashMap.newKeySet();
    private static final Set<String> FAILED = ConcurrentHashMap.newKeySet();
    /**
     * Daemon threads do not keep the JVM alive after the game exits.
     */
    private static final ExecutorService DOWNLOAD_EXECUTOR = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "THEMOD NPC Skin Downloader");
        thread.setDaemon(true);
        return thread;
    });

    private NpcSkinTextureCache() { }

    public static ResourceLocation getOrLoad(String rawUrl, ResourceLocation fallback) {
        String url = normalize(rawUrl);
        if (url.isBlank()) return fallback;
        ResourceLocation loaded = LOADED.get(url);
        if (loaded != null) return loaded;
        // LOADING.add is atomic, so concurrent callers for the same URL queue only one task. The
        // FAILED check stops a bad URL from being fetched again on every call.
        if (!FAILED.contains(url) && LOADING.add(url)) {
            DOWNLOAD_EXECUTOR.execute(() -> download(url));
        }
        return fallback;
    }

    public static void clearFailed(String rawUrl) {
        String url = normalize(rawUrl);
        if (!url.isBlank()) FAILED.remove(url);
    }

    private static void download(String url) {
        NativeImage image = null;
        HttpURLConnection connection = null;
        boolean handedToRenderThread = false;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(8_000);
            connection.setReadTimeout(12_000);
            connection.setUseCaches(true);
            connection.setRequestProperty("User-Agent", "THEMOD NPC Skin Loader");

            int status = connection.getResponseCode();
            int contentLength = connection.getContentLength();
            // getContentLength returns -1 when the length is unknown, which passes this check. The
            // bounded read below still enforces the cap in that case.
            if (status < 200 || status >= 300 || contentLength > MAX_SKIN_BYTES) {
                FAILED.add(url);
                return;
            }

            byte[] bytes;
            try (InputStream input = connection.getInputStream()) {
                // Reading one byte past the cap tells a body of exactly 4 MiB apart from a larger
                // one.
                bytes = input.readNBytes(MAX_SKIN_BYTES + 1);
            }
            if (bytes.length > MAX_SKIN_BYTES) {
                FAILED.add(url);
                return;
            }

            try (ByteArrayInputStream input = new ByteArrayInputStream(bytes)) {
                image = NativeImage.read(input);
            }
            // Only 64x64, 64x32 and 128x128 images are accepted.
            if (image == null || !isValidSkinSize(image.getWidth(), image.getHeight())) {
                if (image != null) image.close();
                FAILED.add(url);
                return;
            }

            NativeImage finalImage = image;
            // Clearing the local reference stops the outer catch from closing an image that the
            // client-thread task now owns.
            image = null;
            // The path is the 40-character SHA-1 hex of the URL, which gives a fixed-length, valid
            // resource path for any URL.
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath("themod", "npc_skins/" + sha1(url));
            // Set before the hand-off so this finally block leaves LOADING alone. The
            // client-thread task removes the URL from LOADING after registration, which keeps
            // getOrLoad from queueing it again in the meantime.
            handedToRenderThread = true;
            Minecraft.getInstance().execute(() -> {
                try {
                    Minecraft.getInstance().getTextureManager().register(id, new DynamicTexture(finalImage));
                    LOADED.put(url, id);
                    FAILED.remove(url);
                } catch (Throwable ignored) {
                    try {
                        finalImage.close();
                    } catch (Throwable ignored2) {
                    }
                    FAILED.add(url);
                } finally {
                    LOADING.remove(url);
                }
            });
        } catch (Throwable ignored) {
            if (image != null) {
                try {
                    image.close();
                } catch (Throwable ignored2) {
                }
            }

            FAILED.add(url);
        } finally {
            if (connection != null) connection.disconnect();
            if (!handedToRenderThread) LOADING.remove(url);
        }
    }

    private static boolean isValidSkinSize(int width, int height) {
        return (width == 64 && height == 64) || (width == 64 && height == 32) || (width == 128 && height == 128);
    }

    private static String normalize(String rawUrl) {
        if (rawUrl == null) return "";
        String url = rawUrl.trim();
        // Anything that is not http or https becomes "", and getOrLoad then returns the fallback.
        if (!url.startsWith("https://") && !url.startsWith("http://")) return "";
        return url;
    }

    private static String sha1(String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] bytes = digest.digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder out = new StringBuilder();
            for (byte b : bytes) out.append(String.format("%02x", b));
            return out.toString();
        } catch (Exception exception) {
            // Used only if SHA-1 is unavailable, falling back to the hex of the string's hash
            // code.
            return Integer.toHexString(value.hashCode());
        }
    }
}
