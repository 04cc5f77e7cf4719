package com.lorririo.newasgar;

/**
 * The point picker for pjuDetails: the same screen as HalamanPeta, opened with its own request
 * code.
 */
public class HalamanPetapju extends HalamanPeta {
}
