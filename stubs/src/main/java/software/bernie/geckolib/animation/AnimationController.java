// Stand-in for GeckoLib 4's AnimationController: a named controller with its triggerable animations; nothing is drawn, so its handler never runs.
package software.bernie.geckolib.animation;

import java.util.HashMap;
import java.util.Map;
import software.bernie.geckolib.animatable.GeoAnimatable;

public class AnimationController<T extends GeoAnimatable> {
    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }

    private final String name;
    private final Map<String, RawAnimation> triggerableAnimations = new HashMap<>();

    public AnimationController(T animatable, String name, int transitionTicks, AnimationStateHandler<T> handler) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public AnimationController<T> receiveTriggeredAnimations() {
        return this;
    }

    public AnimationController<T> triggerableAnim(String triggerName, RawAnimation animation) {
        triggerableAnimations.put(triggerName, animation);
        return this;
    }

    /** True when this controller has a triggerable animation of that name. Nothing is drawn, so nothing plays. */
    public boolean tryTriggerAnimation(String triggerName) {
        return triggerableAnimations.containsKey(triggerName);
    }

    /** Nothing is drawn, so the animation a handler picks is not kept. */
    public void setAnimation(RawAnimation animation) {
    }
}
