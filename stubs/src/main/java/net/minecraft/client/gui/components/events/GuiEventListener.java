// Stand-in for Minecraft 1.21.1's GuiEventListener: something on a screen that takes mouse and key input.
package net.minecraft.client.gui.components.events;

/**
 * setFocused and isFocused default to no focus here; Minecraft leaves both abstract.
 */
public interface GuiEventListener {
    default boolean mouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }

    default boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    default boolean charTyped(char character, int modifiers) {
        return false;
    }

    default boolean isMouseOver(double mouseX, double mouseY) {
        return false;
    }

    default void setFocused(boolean focused) {
    }

    default boolean isFocused() {
        return false;
    }
}
