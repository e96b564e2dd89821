package com.TalteVio.themod;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * Every scanner stack uses the same model, texture and animation, and these paths must match the
 * asset files.
 */
public class ScannerModel extends GeoModel<ScannerItem> {
	private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath(
			"themod", "geo/item/scanner.geo.json");
	private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
			"themod", "textures/item/scanner.png");
	private static final ResourceLocation ANIMATION = ResourceLocation.fromNamespaceAndPath(
			"themod", "animations/scanner.animation.json");

	@Override
	public ResourceLocation getModelResource(ScannerItem animatable) {
		return MODEL;
	}

	@Override
	public ResourceLocation getTextureResource(ScannerItem animatable) {
		return TEXTURE;
	}

	@Override
	public ResourceLocation getAnimationResource(ScannerItem animatable) {
		return ANIMATION;
	}
}
