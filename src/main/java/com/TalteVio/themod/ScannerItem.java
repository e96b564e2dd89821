package com.TalteVio.themod;

import com.TalteVio.themod.Scanner.ScannerClientState;

import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.renderer.GeoItemRenderer;
import software.bernie.geckolib.util.GeckoLibUtil;

public class ScannerItem extends Item implements GeoItem {
	private static final String MAIN_CONTROLLER = "main";
	/**
	 * These names must match the animations defined in scanner.animation.json.
	 */
	private static final RawAnimation IDLE_ANIMATION = RawAnimation.begin().thenLoop("Idle");
	private static final RawAnimation SCAN_ANIMATION = RawAnimation.begin().thenLoop("Scan");

	/**
	 * One cache per item instance, shared by every stack of this item.
	 */
	private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);

	public ScannerItem(ResourceLocation id) {
		// A stack holds a single scanner.
		super(new Item.Properties().stacksTo(1));
	}

	@Override
	public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
		// The renderer is built on first request and then reused, so none exists until something
		// draws the item.
		consumer.accept(new GeoRenderProvider() {
			private GeoItemRenderer<ScannerItem> renderer;

			@Override
			public GeoItemRenderer<?> getGeoItemRenderer() {
				if (this.renderer == null) {
					this.renderer = new GeoItemRenderer<>(new ScannerModel());
				}
				return this.renderer;
			}
		});
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		// Checked every frame: loops Scan while ScannerClientState reports a target, otherwise
		// Idle, blending over 2 ticks when it switches.
		controllers.add(new AnimationController<>(this, MAIN_CONTROLLER, 2, state -> {
			if (ScannerClientState.hasTarget()) {
				return state.setAndContinue(SCAN_ANIMATION);
			}
			return state.setAndContinue(IDLE_ANIMATION);
		}));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.animationCache;
	}
}
