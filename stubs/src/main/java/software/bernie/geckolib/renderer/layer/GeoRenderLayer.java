// Stand-in for GeckoLib 4's GeoRenderLayer: an extra pass over a GeckoLib renderer's model.
package software.bernie.geckolib.renderer.layer;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoRenderer;

public abstract class GeoRenderLayer<T extends GeoAnimatable> {
    protected final GeoRenderer<T> renderer;

    protected GeoRenderLayer(GeoRenderer<T> renderer) {
        this.renderer = renderer;
    }
}
