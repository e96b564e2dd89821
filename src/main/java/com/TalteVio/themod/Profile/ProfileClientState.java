package com.TalteVio.themod.Profile;

import com.TalteVio.themod.Abilitys.Class.PlayerProfileData;

/**
 * Client copy of the player's profile, filled by PlayerProfileSyncPacket. It also holds the
 * request to open the setup screen, which ProfileClientHooks serves once no screen is open.
 */
public final class ProfileClientState {
    /**
     * Client ticks to wait with no screen open before the setup screen is shown, so it does not
     * open while the world is still appearing.
     */
    private static final int SETUP_SCREEN_DELAY_TICKS = 20;
    /**
     * Until the first sync arrives the profile counts as needing setup.
     */
    private static PlayerProfileData currentProfile = new PlayerProfileData("", PlayerRank.E, 0, PlayerGender.MALE, 0, 0, 0, 0, 0, 0, 0, 0, true);
    private static boolean setupScreenPending;
    private static int setupScreenDelay;

    private ProfileClientState() {
    }

    public static PlayerProfileData getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(PlayerProfileData profile) {
        if (profile != null) {
            currentProfile = profile;
        }
    }

    /**
     * A request already pending keeps its remaining delay.
     */
    public static void requestSetupScreen() {
        if (!setupScreenPending) {
            setupScreenPending = true;
            setupScreenDelay = SETUP_SCREEN_DELAY_TICKS;
        }
    }

    public static boolean isSetupScreenPending() {
        return setupScreenPending;
    }

    /**
     * Counts one tick down and returns true once the delay has run out.
     */
    public static boolean tickSetupScreenDelay() {
        if (setupScreenDelay > 0) {
            setupScreenDelay--;
        }
        return setupScreenDelay <= 0;
    }

    public static void clearSetupScreenRequest() {
        setupScreenPending = false;
        setupScreenDelay = 0;
    }
}
