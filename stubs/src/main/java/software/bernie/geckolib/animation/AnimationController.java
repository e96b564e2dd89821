// Stand-in for GeckoLib 4's AnimationController: picks its animation through a handler; triggered one-shots are looked up by name.
package software.bernie.geckolib.animation;

import java.util.HashMap;
import java.util.Map;
import software.bernie.geckolib.animatable.GeoAnimatable;

public class AnimationController<T extends GeoAnimatable> {
    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }

    private final T animatable;
    private final String name;
    private final int transitionTicks;
    private final AnimationStateHandler<T> handler;
    private final Map<String, RawAnimation> triggerableAnimations = new HashMap<>();
    private boolean receivesTriggers;
    private RawAnimation currentAnimation;
    private String triggeredAnimation;

    public AnimationController(T animatable, String name, int transitionTicks, AnimationStateHandler<T> handler) {
        this.animatable = animatable;
        this.name = name;
        this.transitionTicks = transitionTicks;
        this.handler = handler;
    }

    public AnimationController(T animatable, String name, AnimationStateHandler<T> handler) {
        this(animatable, name, 0, handler);
    }

    public String getName() {
        return name;
    }

    public AnimationController<T> receiveTriggeredAnimations() {
        receivesTriggers = true;
        return this;
    }

    public AnimationController<T> triggerableAnim(String triggerName, RawAnimation animation) {
        triggerableAnimations.put(triggerName, animation);
        return this;
    }

    /** Starts the named triggerable animation; false for a name this controller does not know. */
    public boolean tryTriggerAnimation(String triggerName) {
        RawAnimation animation = triggerableAnimations.get(triggerName);
        if (animation == null) {
            return false;
        }
        triggeredAnimation = triggerName;
        currentAnimation = animation;
        return true;
    }

    public String getTriggeredAnimation() {
        return triggeredAnimation;
    }

    public void setAnimation(RawAnimation animation) {
        currentAnimation = animation;
    }

    public RawAnimation getCurrentRawAnimation() {
        return currentAnimation;
    }

    /** Asks the handler what to play, as one rendered frame does. */
    public PlayState process(boolean moving) {
        AnimationState<T> state = new AnimationState<>(animatable, moving);
        state.withController(this);
        return handler.handle(state);
    }
}
