// Stand-in for Minecraft 1.21.1's GoalSelector: runs goals by priority; a running goal holds its flags until a more urgent one that needs them can start.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike Minecraft's GoalSelector, there is no removeGoal and no way to disable a flag, so only a
 * goal's own canUse can keep it from running.
 */
public class GoalSelector {
    private static final class Entry {
        final int priority;
        final Goal goal;
        boolean running;

        Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }

    private final List<Entry> entries = new ArrayList<>();
    private final Map<Goal.Flag, Entry> lockedFlags = new EnumMap<>(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) {
        entries.add(new Entry(priority, goal));
        entries.sort(Comparator.comparingInt(entry -> entry.priority));
    }

    public void tick() {
        for (Entry entry : entries) {
            if (entry.running && !entry.goal.canContinueToUse()) {
                stop(entry);
            }
        }
        for (Entry entry : entries) {
            if (!entry.running && canReplaceAll(entry) && entry.goal.canUse()) {
                for (Goal.Flag flag : entry.goal.getFlags()) {
                    Entry holder = lockedFlags.get(flag);
                    if (holder != null) {
                        stop(holder);
                    }
                    lockedFlags.put(flag, entry);
                }
                entry.running = true;
                entry.goal.start();
            }
        }
        for (Entry entry : entries) {
            if (entry.running) {
                entry.goal.tick();
            }
        }
    }

    private boolean canReplaceAll(Entry entry) {
        for (Goal.Flag flag : entry.goal.getFlags()) {
            Entry holder = lockedFlags.get(flag);
            if (holder != null && holder != entry && (holder.priority <= entry.priority || !holder.goal.isInterruptable())) {
                return false;
            }
        }
        return true;
    }

    private void stop(Entry entry) {
        if (entry.running) {
            entry.running = false;
            entry.goal.stop();
            lockedFlags.values().removeIf(holder -> holder == entry);
        }
    }
}
