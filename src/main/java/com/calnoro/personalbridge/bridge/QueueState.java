/*
 * Enumerates three queue states, WAITING, SENDING and FAILED, with no attached data.
 */
package com.calnoro.personalbridge.bridge;

public enum QueueState { WAITING, SENDING, FAILED; }
