package com.TalteVio.themod;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModSounds {
	/**
	 * Declared first because the register calls in the fields and static block below run in
	 * textual order and need it set.
	 */
	public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(Registries.SOUND_EVENT, "themod");

	public static final DeferredHolder<SoundEvent, SoundEvent> OPEN_PANEL = register("open_panel");
	public static final DeferredHolder<SoundEvent, SoundEvent> CLOSE_PANEL = register("close_panel");
	public static final DeferredHolder<SoundEvent, SoundEvent> PARRY = register("parry");
	public static final DeferredHolder<SoundEvent, SoundEvent> DASH = register("dash");
	public static final DeferredHolder<SoundEvent, SoundEvent> GATE_TRANSPORT = register("gate_transport");
	public static final DeferredHolder<SoundEvent, SoundEvent> LEVEL_UP = register("level_up");
	public static final DeferredHolder<SoundEvent, SoundEvent> RELIC_USE = register("relic_use");
	public static final DeferredHolder<SoundEvent, SoundEvent> RELIC_CHARGE = register("relic_charge");
	public static final DeferredHolder<SoundEvent, SoundEvent> RELIC_ACTIVATE = register("relic_activate");
	public static final DeferredHolder<SoundEvent, SoundEvent> HUNT_START = register("hunt_start");
	public static final DeferredHolder<SoundEvent, SoundEvent> HUNT_COMPLETE = register("hunt_complete");

	/**
	 * Must be declared before the static block, which fills it during class initialisation.
	 */
	private static final Map<String, DeferredHolder<SoundEvent, SoundEvent>> RELIC_ABILITY_SOUNDS = new LinkedHashMap<>();

	static {
		String[] weapons = {
			"blood_blade", "flame_brand", "frost_edge", "thunder_hammer",
			"void_scythe", "nature_staff", "holy_sword", "shadow_dagger",
			"stone_crusher", "staff_of_winds", "sunbreaker_greatsword",
			"stormpiercer_spear", "abyssal_twinblade", "crystal_requiem",
			"worldroot_glaive", "arcane_catalyst"
		};
		// 16 weapons with 3 abilities each give 48 sounds, keyed "weapon:i" with i from 1 to 3 and
		// registered at path ability/weapon/i.
		for (String weapon : weapons) {
			for (int i = 1; i <= 3; i++) {
				String key = weapon + ":" + i;
				RELIC_ABILITY_SOUNDS.put(key, register("ability/" + weapon + "/" + i));
			}
		}
	}

	/**
	 * abilityIndex is zero-based and clamped to 0..2 before the 1-based key suffix is formed: -1
	 * and 0 both give 1, 5 gives 3. An unknown weaponId falls back to RELIC_ACTIVATE.
	 */
	public static SoundEvent relicAbility(String weaponId, int abilityIndex) {
		int safe = Math.max(0, Math.min(2, abilityIndex)) + 1;
		DeferredHolder<SoundEvent, SoundEvent> sound = RELIC_ABILITY_SOUNDS.get(weaponId + ":" + safe);
		return sound != null ? sound.get() : RELIC_ACTIVATE.get();
	}

	private ModSounds() {
	}

	/**
	 * The event id and the registry entry share the "themod" namespace and the same path.
	 */
	private static DeferredHolder<SoundEvent, SoundEvent> register(String name) {
		ResourceLocation id = ResourceLocation.fromNamespaceAndPath("themod", name);
		return SOUND_EVENTS.register(name, () -> SoundEvent.createVariableRangeEvent(id));
	}
}
