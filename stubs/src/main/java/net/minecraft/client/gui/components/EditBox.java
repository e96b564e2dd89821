// Stand-in for Minecraft 1.21.1's EditBox: a one-line text field with a length limit, an input filter, a change responder and a hint.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = text -> true;
    private Consumer<String> responder;
    private Component hint;
    private boolean editable = true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() {
        return value;
    }

    /** A value the filter rejects is ignored; a longer one is cut to the maximum length. */
    public void setValue(String text) {
        if (!filter.test(text)) {
            return;
        }
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) {
            responder.accept(value);
        }
    }

    /** Typing appends at the end, within the length limit and the filter. */
    public void insertText(String text) {
        // Appends at the end, where Minecraft inserts at the cursor and replaces any selected
        // text.
        if (!editable) {
            return;
        }
        String next = value + text;
        if (next.length() > maxLength) {
            next = next.substring(0, maxLength);
        }
        if (filter.test(next)) {
            value = next;
            if (responder != null) {
                responder.accept(value);
            }
        }
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
            if (responder != null) {
                responder.accept(value);
            }
        }
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    /**
     * Accepts any character, where Minecraft ignores characters that are not allowed in chat.
     */
    @Override
    public boolean charTyped(char character, int modifiers) {
        if (!isActive() || !isFocused()) {
            return false;
        }
        insertText(String.valueOf(character));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Only backspace (259) is handled, removing the last character; Minecraft's box also
        // handles cursor keys, delete, selection and clipboard shortcuts.
        if (isActive() && isFocused() && keyCode == 259 && !value.isEmpty()) {
            String next = value.substring(0, value.length() - 1);
            if (filter.test(next)) {
                value = next;
                if (responder != null) {
                    responder.accept(value);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (value.isEmpty() && hint != null && !isFocused()) {
            graphics.drawString(font, hint, getX() + 4, getY() + (height - 8) / 2, 0xFF707070);
        } else {
            graphics.drawString(font, value, getX() + 4, getY() + (height - 8) / 2, 0xFFE0E0E0);
        }
    }
}
