/*
 * Three gender values, declared as MALE, FEMALE, ASSEXUADO.
 */
package com.TalteVio.themod.Profile;

public enum PlayerGender {
    MALE,
    FEMALE,
    ASSEXUADO
}
