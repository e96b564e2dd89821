// Stand-in for NeoForge 21.1's FMLEnvironment: the physical side, set by the host before the mod is constructed.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {
    }
}
