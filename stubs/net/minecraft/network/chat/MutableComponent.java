// Stand-in for Minecraft's MutableComponent (not served here). getString() translates through the
// loaded mod's en_us.json, as the game's language does, filling %s in argument order.
package net.minecraft.network.chat;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import net.minecraft.ChatFormatting;

/**
 * Holds either literal text or a translation key with arguments, turning nested components into
 * strings before filling the template; the language map loads once, on first use, and is shared by
 * all instances.
 */
public class MutableComponent implements Component {
    private static Map<?, ?> language;
    private final String text;
    private final String key;
    private final Object[] args;

    MutableComponent(String text, String key, Object... args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    // Colour is not shown on this console.
    public MutableComponent m_130940_(ChatFormatting formatting) {
        return this;
    }

    @Override
    public String getString() {
        if (key == null) {
            return text;
        }
        Object[] shown = Arrays.stream(args).map(arg -> arg instanceof Component component ? component.getString() : arg).toArray();
        Object template = language().get(key);
        return template == null ? key : String.format(template.toString(), shown);
    }

    private static synchronized Map<?, ?> language() {
        if (language == null) {
            try (Reader reader = new InputStreamReader(
                    MutableComponent.class.getResourceAsStream("/assets/beyondstorage/lang/en_us.json"), StandardCharsets.UTF_8)) {
                language = new Gson().fromJson(reader, Map.class);
            } catch (java.io.IOException exception) {
                throw new java.io.UncheckedIOException(exception);
            }
        }
        return language;
    }
}
