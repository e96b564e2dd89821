/*
 * Stores a player's character profile as separate keys in the player's persistent NBT data and
 * rebuilds an immutable PlayerProfileData from them on every read. The read path fills in
 * defaults, reconciles the profile name with the "fakename" tag, parses enum names leniently and
 * derives whether setup is still required. The write operations (experience, point and class/race
 * rebirths) all read the current profile, build a new record with some fields changed, and persist
 * it through save, which also updates the fake name. Other helpers copy the keys on respawn,
 * manage a one-shot selection-unlock flag and send the whole profile to the client.
 */
package com.TalteVio.themod.Profile;

import com.TalteVio.themod.Abilitys.Class.MageSchool;
import com.TalteVio.themod.Abilitys.Class.PlayerProfileData;
import com.TalteVio.themod.Abilitys.Race.PlayerRace;
import com.TalteVio.themod.FakeName.FakeNameService;
import com.TalteVio.themod.ModSounds;
import com.TalteVio.themod.NbtCompat;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;

public class PlayerProfileService {
    /**
     * Keys written into the player's persistent data; copyOnClone, save and read must all use the
     * same set, or a field is lost on respawn or reset on read.
     */
    public static final String PROFILE_NAME_KEY = "profile_name";
    public static final String PROFILE_RANK_KEY = "profile_rank";
    public static final String PROFILE_AGE_KEY = "profile_age";
    public static final String PROFILE_GENDER_KEY = "profile_gender";

    public static final String PROFILE_CLASS_KEY = "profile_class";
    public static final String PROFILE_MAGE_SCHOOL_ONE_KEY = "profile_mage_school_one";
    public static final String PROFILE_MAGE_SCHOOL_TWO_KEY = "profile_mage_school_two";
    public static final String PROFILE_RACE_KEY = "profile_race";
    public static final String PROFILE_HYBRID_PRIMARY_RACE_KEY = "profile_hybrid_primary_race";
    public static final String PROFILE_HYBRID_SECONDARY_RACE_KEY = "profile_hybrid_secondary_race";
    public static final String PROFILE_EXPERIENCE_KEY = "profile_experience";
    public static final String PROFILE_POINTS_KEY = "profile_points";
    public static final String PROFILE_STRENGTH_BONUS_KEY = "profile_strength_bonus";
    public static final String PROFILE_DEXTERITY_BONUS_KEY = "profile_dexterity_bonus";
    public static final String PROFILE_HEALTH_BONUS_KEY = "profile_health_bonus";
    public static final String PROFILE_DEFENSE_BONUS_KEY = "profile_defense_bonus";
    public static final String PROFILE_STAMINA_BONUS_KEY = "profile_stamina_bonus";
    public static final String PROFILE_INTELLIGENCE_BONUS_KEY = "profile_intelligence_bonus";

    private final FakeNameService fakeNameService;

    public PlayerProfileService(FakeNameService fakeNameService) {
        this.fakeNameService = fakeNameService;
    }

    /**
     * Reading is not side-effect free: ensureDefaults and synchronizeNames may write to the tag.
     * Every missing or unparsable value falls back to a default, so the result is never partial.
     * needsSetup is not stored but recomputed from the tag each time.
     */
    public PlayerProfileData read(Player player) {
        CompoundTag tag = player.getPersistentData();
        ensureDefaults(tag);

        String name = synchronizeNames(tag);
        // A missing age reads as 0 but still counts as missing in isMissingRequiredData; a stored
        // 0 does not.
        int age = tag.contains(PROFILE_AGE_KEY) ? NbtCompat.getInt(tag, PROFILE_AGE_KEY, 0) : 0;
        PlayerRank rank = parseRank(NbtCompat.getString(tag, PROFILE_RANK_KEY, PlayerRank.E.name()));
        // A missing gender reads as "", which valueOf rejects, so parseGender falls back to MALE.
        PlayerGender gender = parseGender(NbtCompat.getString(tag, PROFILE_GENDER_KEY, ""));

                String characterClass = NbtCompat.getString(tag, PROFILE_CLASS_KEY, "Guerreiro");
                String mageSchoolOne = NbtCompat.getString(tag, PROFILE_MAGE_SCHOOL_ONE_KEY, "");
                String mageSchoolTwo = NbtCompat.getString(tag, PROFILE_MAGE_SCHOOL_TWO_KEY, "");
        PlayerRace race = parseRace(NbtCompat.getString(tag, PROFILE_RACE_KEY, PlayerRace.HUMANO.name()));
                PlayerRace hybridPrimaryRace = parseRace(NbtCompat.getString(tag, PROFILE_HYBRID_PRIMARY_RACE_KEY, PlayerRace.HUMANO.name()));
                PlayerRace hybridSecondaryRace = parseRace(NbtCompat.getString(tag, PROFILE_HYBRID_SECONDARY_RACE_KEY, PlayerRace.HUMANO.name()));
        int experience = NbtCompat.getInt(tag, PROFILE_EXPERIENCE_KEY, 0);
        int points = NbtCompat.getInt(tag, PROFILE_POINTS_KEY, 0);
        int strengthBonus = NbtCompat.getInt(tag, PROFILE_STRENGTH_BONUS_KEY, 0);
        int dexterityBonus = NbtCompat.getInt(tag, PROFILE_DEXTERITY_BONUS_KEY, 0);
        int healthBonus = NbtCompat.getInt(tag, PROFILE_HEALTH_BONUS_KEY, 0);
        int defenseBonus = NbtCompat.getInt(tag, PROFILE_DEFENSE_BONUS_KEY, 0);
        int staminaBonus = NbtCompat.getInt(tag, PROFILE_STAMINA_BONUS_KEY, 0);
        int intelligenceBonus = NbtCompat.getInt(tag, PROFILE_INTELLIGENCE_BONUS_KEY, 0);

                return new PlayerProfileData(name, rank, age, gender, characterClass, mageSchoolOne, mageSchoolTwo, race, hybridPrimaryRace, hybridSecondaryRace, experience, points, strengthBonus, dexterityBonus, healthBonus, defenseBonus, staminaBonus, intelligenceBonus, isMissingRequiredData(tag));
    }

    /**
     * needsSetup is not written; it follows on the next read from whether name, age, gender and
     * race are present. Hybrid races are written from the effective accessors, not raw fields.
     */
    public void save(ServerPlayer player, PlayerProfileData profile) {
        CompoundTag tag = player.getPersistentData();
        tag.putString(PROFILE_NAME_KEY, profile.name());
        tag.putString(PROFILE_RANK_KEY, profile.rank().name());
        tag.putInt(PROFILE_AGE_KEY, profile.age());
        tag.putString(PROFILE_GENDER_KEY, profile.gender().name());

        tag.putString(PROFILE_CLASS_KEY, profile.characterClass());
        tag.putString(PROFILE_MAGE_SCHOOL_ONE_KEY, profile.mageSchoolOne());
        tag.putString(PROFILE_MAGE_SCHOOL_TWO_KEY, profile.mageSchoolTwo());
        tag.putString(PROFILE_RACE_KEY, profile.race().name());
        tag.putString(PROFILE_HYBRID_PRIMARY_RACE_KEY, profile.effectiveHybridPrimaryRace().name());
        tag.putString(PROFILE_HYBRID_SECONDARY_RACE_KEY, profile.effectiveHybridSecondaryRace().name());
        tag.putInt(PROFILE_EXPERIENCE_KEY, profile.experience());
        tag.putInt(PROFILE_POINTS_KEY, profile.points());
        tag.putInt(PROFILE_STRENGTH_BONUS_KEY, profile.strengthBonus());
        tag.putInt(PROFILE_DEXTERITY_BONUS_KEY, profile.dexterityBonus());
        tag.putInt(PROFILE_HEALTH_BONUS_KEY, profile.healthBonus());
        tag.putInt(PROFILE_DEFENSE_BONUS_KEY, profile.defenseBonus());
        tag.putInt(PROFILE_STAMINA_BONUS_KEY, profile.staminaBonus());
        tag.putInt(PROFILE_INTELLIGENCE_BONUS_KEY, profile.intelligenceBonus());

        // Keeps the fake name in step with the profile name: a blank name clears it rather than
        // setting an empty one.
        if (profile.name().isBlank()) {
            fakeNameService.clearFakeName(player);
        } else {
            fakeNameService.setFakeName(player, profile.name());
        }
    }

    /**
     * Only keys present on the original are copied, so absent values stay absent on the clone and
     * keep counting as missing for setup.
     */
    public void copyOnClone(Player original, Player clone) {
        CompoundTag originalTag = original.getPersistentData();
        CompoundTag cloneTag = clone.getPersistentData();

        copyIfPresent(originalTag, cloneTag, PROFILE_NAME_KEY);
        copyIfPresent(originalTag, cloneTag, PROFILE_RANK_KEY);
        // Age is copied as an int explicitly, because copyIfPresent would rewrite the value as a
        // string.
        if (originalTag.contains(PROFILE_AGE_KEY)) {
            cloneTag.putInt(PROFILE_AGE_KEY, NbtCompat.getInt(originalTag, PROFILE_AGE_KEY, 0));
        }
        copyIfPresent(originalTag, cloneTag, PROFILE_GENDER_KEY);

        copyIfPresent(originalTag, cloneTag, PROFILE_CLASS_KEY);
        copyIfPresent(originalTag, cloneTag, PROFILE_MAGE_SCHOOL_ONE_KEY);
        copyIfPresent(originalTag, cloneTag, PROFILE_MAGE_SCHOOL_TWO_KEY);
        copyIfPresent(originalTag, cloneTag, PROFILE_RACE_KEY);
        copyIfPresent(originalTag, cloneTag, PROFILE_HYBRID_PRIMARY_RACE_KEY);
        copyIfPresent(originalTag, cloneTag, PROFILE_HYBRID_SECONDARY_RACE_KEY);
        copyIntIfPresent(originalTag, cloneTag, PROFILE_EXPERIENCE_KEY);
        copyIntIfPresent(originalTag, cloneTag, PROFILE_POINTS_KEY);
        copyIntIfPresent(originalTag, cloneTag, PROFILE_STRENGTH_BONUS_KEY);
        copyIntIfPresent(originalTag, cloneTag, PROFILE_DEXTERITY_BONUS_KEY);
        copyIntIfPresent(originalTag, cloneTag, PROFILE_HEALTH_BONUS_KEY);
        copyIntIfPresent(originalTag, cloneTag, PROFILE_DEFENSE_BONUS_KEY);
        copyIntIfPresent(originalTag, cloneTag, PROFILE_STAMINA_BONUS_KEY);
        copyIntIfPresent(originalTag, cloneTag, PROFILE_INTELLIGENCE_BONUS_KEY);
    }

    /**
     * A null name becomes "", and surrounding whitespace is trimmed before both the tag and the
     * fake name are set.
     */
    public void setProfileName(ServerPlayer player, String name) {
        String cleanName = name == null ? "" : name.trim();
        player.getPersistentData().putString(PROFILE_NAME_KEY, cleanName);
        fakeNameService.setFakeName(player, cleanName);
    }

    public void clearProfileName(ServerPlayer player) {
        player.getPersistentData().remove(PROFILE_NAME_KEY);
        fakeNameService.clearFakeName(player);
    }

    /**
     * Each intelligence point adds 2%: with intelligence 10 and base 7, the result is 7 * 1.2 =
     * 8.4, rounded to 8. The result is at least 1, even for a base of 0 or below.
     */
    public int computeExperienceReward(ServerPlayer player, int baseExperience) {
        PlayerProfileData profile = read(player);
        double multiplier = 1.0 + profile.intelligence() * 0.02;
        return Math.max(1, (int) Math.round(baseExperience * multiplier));
    }

    /**
     * Negative amounts are treated as 0, so experience never decreases through this path.
     */
    public PlayerProfileData awardExperience(ServerPlayer player, int amount) {
        PlayerProfileData current = read(player);
        int oldLevel = current.level();
        int newExperience = current.experience() + Math.max(0, amount);

        PlayerProfileData updated = new PlayerProfileData(
                current.name(),
                current.rank(),
                current.age(),
                current.gender(),
                current.characterClass(),
                current.mageSchoolOne(),
                current.mageSchoolTwo(),
                current.race(),
                current.effectiveHybridPrimaryRace(),
                current.effectiveHybridSecondaryRace(),
                newExperience,
                current.points(),
                current.strengthBonus(),
                current.dexterityBonus(),
                current.healthBonus(),
                current.defenseBonus(),
                current.staminaBonus(),
                current.intelligenceBonus(),
                current.needsSetup()
        );

        // Every level gained grants bonus points for stat allocation.
        int gainedLevels = Math.max(0, updated.level() - oldLevel);
        if (gainedLevels > 0) {
            updated = new PlayerProfileData(
                    updated.name(),
                    updated.rank(),
                    updated.age(),
                    updated.gender(),
                    updated.characterClass(),
                    updated.mageSchoolOne(),
                    updated.mageSchoolTwo(),
                    updated.race(),
                    updated.effectiveHybridPrimaryRace(),
                    updated.effectiveHybridSecondaryRace(),
                    updated.experience(),
                    updated.points() + (gainedLevels * 5),
                    updated.strengthBonus(),
                    updated.dexterityBonus(),
                    updated.healthBonus(),
                    updated.defenseBonus(),
                    updated.staminaBonus(),
                    updated.intelligenceBonus(),
                    updated.needsSetup()
            );
        }

        // Saved before the sound plays, so the stored data already holds the new level.
        save(player, updated);

        if (gainedLevels > 0) {
            // A null player argument makes the sound audible to everyone nearby, including the
            // levelling player.
            player.level().playSound(
                    null,
                    player.blockPosition(),
                    ModSounds.LEVEL_UP.get(),
                    SoundSource.PLAYERS,
                    1.0f,
                    1.0f
            );
        }

        return updated;
    }

    /**
     * Every spent point is returned to the free pool and all six bonuses are zeroed; experience
     * and level are untouched.
     */
    public PlayerProfileData rebirthPoints(ServerPlayer player) {
        PlayerProfileData current = read(player);
        int refundedPoints = current.spentAttributePoints();
        PlayerProfileData updated = new PlayerProfileData(
                current.name(),
                current.rank(),
                current.age(),
                current.gender(),
                current.characterClass(),
                current.mageSchoolOne(),
                current.mageSchoolTwo(),
                current.race(),
                current.effectiveHybridPrimaryRace(),
                current.effectiveHybridSecondaryRace(),
                current.experience(),
                current.points() + refundedPoints,
                0,
                0,
                0,
                0,
                0,
                0,
                current.needsSetup()
        );
        save(player, updated);
        return updated;
    }

    /**
     * Keeps the current mage schools only if the player is already "Mago"; otherwise blanks are
     * passed, which fail the school check, so the new class gets no schools.
     */
    public PlayerProfileData rebirthClass(ServerPlayer player, String newClass) {
        PlayerProfileData current = read(player);
        String schoolOne = "Mago".equals(current.characterClass()) ? current.mageSchoolOne() : "";
        String schoolTwo = "Mago".equals(current.characterClass()) ? current.mageSchoolTwo() : "";
        return rebirthClass(player, newClass, schoolOne, schoolTwo);
    }

    /**
     * A null or blank class becomes "Guerreiro". Schools are stored only for "Mago" with two
     * distinct valid schools, in canonical form; otherwise both are blank. The returned record
     * reports setup as done.
     */
    public PlayerProfileData rebirthClass(ServerPlayer player, String newClass, String mageSchoolOne, String mageSchoolTwo) {
        PlayerProfileData current = read(player);
        String selectedClass = (newClass != null && !newClass.isBlank()) ? newClass.trim() : "Guerreiro";
        String selectedSchoolOne = "";
        String selectedSchoolTwo = "";
        if ("Mago".equals(selectedClass) && MageSchool.areDistinctAndValid(mageSchoolOne, mageSchoolTwo)) {
            selectedSchoolOne = MageSchool.canonicalName(mageSchoolOne);
            selectedSchoolTwo = MageSchool.canonicalName(mageSchoolTwo);
        }
        PlayerProfileData updated = new PlayerProfileData(
                current.name(),
                current.rank(),
                current.age(),
                current.gender(),
                selectedClass,
                selectedSchoolOne,
                selectedSchoolTwo,
                current.race(),
                current.effectiveHybridPrimaryRace(),
                current.effectiveHybridSecondaryRace(),
                current.experience(),
                current.points(),
                current.strengthBonus(),
                current.dexterityBonus(),
                current.healthBonus(),
                current.defenseBonus(),
                current.staminaBonus(),
                current.intelligenceBonus(),
                false
        );
        save(player, updated);
        return updated;
    }

    /**
     * Resets identity to defaults while keeping rank, experience, points and bonuses. The removes
     * before save are overwritten by save itself. Only the removes after save leave those keys
     * absent, which makes the final read report setup as needed.
     */
    public PlayerProfileData rebirthRace(ServerPlayer player) {
        PlayerProfileData current = read(player);

        // Clears the fake name as well as the profile name, so synchronizeNames in the final read
        // cannot restore the old name from "fakename".
        clearProfileName(player);
        player.getPersistentData().remove(PROFILE_AGE_KEY);
        player.getPersistentData().remove(PROFILE_GENDER_KEY);
        player.getPersistentData().remove(PROFILE_CLASS_KEY);
        player.getPersistentData().remove(PROFILE_MAGE_SCHOOL_ONE_KEY);
        player.getPersistentData().remove(PROFILE_MAGE_SCHOOL_TWO_KEY);
        player.getPersistentData().remove(PROFILE_RACE_KEY);
        player.getPersistentData().remove(PROFILE_HYBRID_PRIMARY_RACE_KEY);
        player.getPersistentData().remove(PROFILE_HYBRID_SECONDARY_RACE_KEY);

        PlayerProfileData updated = new PlayerProfileData(
                "",
                current.rank(),
                0,
                PlayerGender.MALE,
                "Guerreiro",
                "",
                "",
                PlayerRace.HUMANO,
                PlayerRace.HUMANO,
                PlayerRace.HUMANO,
                current.experience(),
                current.points(),
                current.strengthBonus(),
                current.dexterityBonus(),
                current.healthBonus(),
                current.defenseBonus(),
                current.staminaBonus(),
                current.intelligenceBonus(),
                true
        );

        // Besides writing the default values, save clears the fake name because the name is blank.
        save(player, updated);
        // The hybrid race keys are not removed again, so they stay stored as HUMANO.
        player.getPersistentData().remove(PROFILE_NAME_KEY);
        player.getPersistentData().remove(PROFILE_AGE_KEY);
        player.getPersistentData().remove(PROFILE_GENDER_KEY);
        player.getPersistentData().remove(PROFILE_CLASS_KEY);
        player.getPersistentData().remove(PROFILE_MAGE_SCHOOL_ONE_KEY);
        player.getPersistentData().remove(PROFILE_MAGE_SCHOOL_TWO_KEY);
        player.getPersistentData().remove(PROFILE_RACE_KEY);
        // The returned profile comes from the tag, so it reflects the removed keys rather than the
        // record passed to save.
        return read(player);
    }

    /**
     * A null race becomes HUMANO, and both hybrid races are reset to HUMANO. Other identity fields
     * are kept.
     */
    public PlayerProfileData rebirthRace(ServerPlayer player, PlayerRace newRace) {
        PlayerProfileData current = read(player);

        PlayerProfileData updated = new PlayerProfileData(
            current.name(),
            current.rank(),
            current.age(),
            current.gender(),
            current.characterClass(),
            current.mageSchoolOne(),
            current.mageSchoolTwo(),
            newRace == null ? PlayerRace.HUMANO : newRace,
            PlayerRace.HUMANO,
            PlayerRace.HUMANO,
            current.experience(),
            current.points(),
            current.strengthBonus(),
            current.dexterityBonus(),
            current.healthBonus(),
            current.defenseBonus(),
            current.staminaBonus(),
            current.intelligenceBonus(),
            false
        );

        save(player, updated);
        return updated;
    }

    /**
     * A one-shot flag: it stays set until consumeSelectionUnlock reads it.
     */
    public void unlockSelectionSetup(ServerPlayer player) {
        player.getPersistentData().putBoolean("profile_selection_unlocked", true);
    }

    /**
     * Returns true at most once per unlock, because the flag is removed when it is found. A
     * missing flag reads as false.
     */
    public boolean consumeSelectionUnlock(ServerPlayer player) {
        boolean unlocked = NbtCompat.getBoolean(player.getPersistentData(), "profile_selection_unlocked", false);
        if (unlocked) {
            player.getPersistentData().remove("profile_selection_unlocked");
        }
        return unlocked;
    }

    /**
     * Enums travel as their names; hybrid races use the effective values, matching what save
     * stores.
     */
    public void syncToClient(ServerPlayer player, PlayerProfileData profile) {
        PacketDistributor.sendToPlayer(player, new PlayerProfileSyncPacket(
                profile.name(),
                profile.rank().name(),
                profile.age(),
                profile.gender().name(),
                profile.characterClass(),
                profile.mageSchoolOne(),
                profile.mageSchoolTwo(),
                profile.race().name(),
                profile.effectiveHybridPrimaryRace().name(),
                profile.effectiveHybridSecondaryRace().name(),
                profile.experience(),
                profile.points(),
                profile.strengthBonus(),
                profile.dexterityBonus(),
                profile.healthBonus(),
                profile.defenseBonus(),
                profile.staminaBonus(),
                profile.intelligenceBonus(),
                profile.needsSetup()
        ));
    }

    /**
     * Only rank gets a stored default; other fields get read-time defaults without being written.
     */
    private void ensureDefaults(CompoundTag tag) {
        if (!tag.contains(PROFILE_RANK_KEY)) {
            tag.putString(PROFILE_RANK_KEY, PlayerRank.E.name());
        }
    }

    /**
     * A non-blank "fakename" wins over the profile name, and both tags are rewritten to the
     * winner. If profile_name holds "A" and fakename holds "B", both end up "B" and "B" is
     * returned. If both are blank after trimming, any whitespace-only entries are removed and ""
     * is returned.
     */
    private String synchronizeNames(CompoundTag tag) {
        String profileName = NbtCompat.getString(tag, PROFILE_NAME_KEY, "").trim();
        String fakeName = NbtCompat.getString(tag, "fakename", "").trim();
        String canonicalName = !fakeName.isBlank() ? fakeName : profileName;

        if (canonicalName.isBlank()) {
            if (tag.contains(PROFILE_NAME_KEY) && profileName.isBlank()) {
                tag.remove(PROFILE_NAME_KEY);
            }
            if (tag.contains("fakename") && fakeName.isBlank()) {
                tag.remove("fakename");
            }
            return "";
        }

        if (!canonicalName.equals(profileName)) {
            tag.putString(PROFILE_NAME_KEY, canonicalName);
        }
        if (!canonicalName.equals(fakeName)) {
            tag.putString("fakename", canonicalName);
        }
        return canonicalName;
    }

    /**
     * Setup counts as needed when the name, gender or race is blank or absent, or when age is
     * absent. An explicit age of 0 counts as present.
     */
    private boolean isMissingRequiredData(CompoundTag tag) {
                return NbtCompat.getString(tag, PROFILE_NAME_KEY, "").isBlank()
                                || !tag.contains(PROFILE_AGE_KEY)
                                || NbtCompat.getString(tag, PROFILE_GENDER_KEY, "").isBlank()
                                || NbtCompat.getString(tag, PROFILE_RACE_KEY, "").isBlank();
    }

    /**
     * An unknown or null name falls back to rank E instead of failing the read.
     */
    private PlayerRank parseRank(String raw) {
        try {
            return PlayerRank.valueOf(raw);
        } catch (IllegalArgumentException | NullPointerException ex) {
            return PlayerRank.E;
        }
    }

    private PlayerGender parseGender(String raw) {
        try {
            return PlayerGender.valueOf(raw);
        } catch (IllegalArgumentException | NullPointerException ex) {
            return PlayerGender.MALE;
        }
    }

    /**
     * Unknown names, including ones left from other race lists, fall back to HUMANO.
     */
    private PlayerRace parseRace(String raw) {
        try {
            return PlayerRace.valueOf(raw);
        } catch (IllegalArgumentException | NullPointerException ex) {
            return PlayerRace.HUMANO;
        }
    }

    /**
     * Stores the value as a string on the target regardless of its type on the source.
     */
    private void copyIfPresent(CompoundTag from, CompoundTag to, String key) {
        if (from.contains(key)) {
            to.putString(key, NbtCompat.getString(from, key, ""));
        }
    }

    private void copyIntIfPresent(CompoundTag from, CompoundTag to, String key) {
        if (from.contains(key)) {
            to.putInt(key, NbtCompat.getInt(from, key, 0));
        }
    }
}
