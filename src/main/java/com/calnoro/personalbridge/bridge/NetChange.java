/*
 * Enumerates four network-change outcomes: NONE, LOST, SWITCHED and VALIDATED.
 */
package com.calnoro.personalbridge.bridge;

public enum NetChange { NONE, LOST, SWITCHED, VALIDATED; }
