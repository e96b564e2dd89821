// Stand-in for Minecraft 1.21.1's PathNavigation: walks straight toward the destination at the mob's movement speed (no path finding around blocks).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    private Vec3 destination;
    private double speedModifier;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    /**
     * Always returns true, whereas Minecraft returns false when it finds no path to the point.
     */
    public boolean moveTo(double x, double y, double z, double speed) {
        destination = new Vec3(x, y, z);
        speedModifier = speed;
        return true;
    }

    public boolean moveTo(Entity entity, double speed) {
        return moveTo(entity.getX(), entity.getY(), entity.getZ(), speed);
    }

    public boolean isDone() {
        return destination == null;
    }

    public void stop() {
        destination = null;
    }

    public void tick() {
        if (destination == null) {
            return;
        }
        // Only x and z change, so the mob's y stays as it is.
        Vec3 offset = new Vec3(destination.x - mob.getX(), 0.0D, destination.z - mob.getZ());
        double distance = offset.horizontalDistance();
        if (distance < 0.5D) {
            destination = null;
            return;
        }
        double step = Math.min(distance, mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * speedModifier);
        Vec3 move = offset.normalize().scale(step);
        mob.setPos(mob.getX() + move.x, mob.getY(), mob.getZ() + move.z);
        mob.setYRot((float) (Math.atan2(move.z, move.x) * 180.0D / Math.PI) - 90.0F);
    }
}
