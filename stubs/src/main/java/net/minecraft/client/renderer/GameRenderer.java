// Stand-in for Minecraft 1.21.1's GameRenderer: no shaders exist, so the shader getters give null.
package net.minecraft.client.renderer;

public class GameRenderer {
    public static ShaderInstance getPositionTexColorShader() {
        return null;
    }
}
