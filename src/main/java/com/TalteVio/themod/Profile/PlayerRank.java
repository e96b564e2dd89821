/*
 * Nine ranks listed from E through SOMBRA; ordinal() follows this order.
 */
package com.TalteVio.themod.Profile;

public enum PlayerRank {
    E,
    D,
    C,
    B,
    A,
    S,
    NACIONAL,
    MONARCA,
    SOMBRA
}
