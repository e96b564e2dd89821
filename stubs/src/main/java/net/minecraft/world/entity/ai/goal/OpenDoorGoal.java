// Stand-in for Minecraft 1.21.1's OpenDoorGoal: the stand-in has no doors, so it never starts.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

public class OpenDoorGoal extends Goal {
    public OpenDoorGoal(Mob mob, boolean closeDoor) {
    }

    @Override
    public boolean canUse() {
        return false;
    }
}
