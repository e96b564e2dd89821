// Stand-in for GeckoLib 4's GeoEntity: an animated entity; triggerAnim starts a controller's named one-shot animation.
package software.bernie.geckolib.animatable;

public interface GeoEntity extends GeoAnimatable {
    default void triggerAnim(String controllerName, String animName) {
        getAnimatableInstanceCache().getManager().tryTriggerAnimation(controllerName, animName);
    }
}
