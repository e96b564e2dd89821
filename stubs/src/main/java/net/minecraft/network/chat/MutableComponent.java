// Stand-in for Minecraft 1.21.1's MutableComponent: text plus appended siblings; styles are kept but not drawn.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private final List<ChatFormatting> styles = new ArrayList<>();

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    public MutableComponent append(Component component) {
        siblings.add(component);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        styles.addAll(List.of(formats));
        return this;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String getString() {
        StringBuilder builder = new StringBuilder();
        if (literal != null) {
            builder.append(literal);
        } else {
            String pattern = Language.translate(key);
            Object[] shown = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                shown[i] = args[i] instanceof Component component ? component.getString() : args[i];
            }
            try {
                // Uses String.format, so all its conversions apply, unlike Minecraft, which parses
                // only %s, %n$s and %% in a translation.
                builder.append(shown.length == 0 ? pattern : String.format(pattern, shown));
            } catch (RuntimeException exception) {
                builder.append(pattern);
            }
        }
        for (Component sibling : siblings) {
            builder.append(sibling.getString());
        }
        return builder.toString();
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(literal, key, args);
        copy.siblings.addAll(siblings);
        copy.styles.addAll(styles);
        return copy;
    }

    /**
     * Compares rendered text only, unlike Minecraft, which also compares contents, siblings and
     * style.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof Component component && component.getString().equals(getString());
    }

    @Override
    public int hashCode() {
        return getString().hashCode();
    }

    @Override
    public String toString() {
        return getString();
    }
}
