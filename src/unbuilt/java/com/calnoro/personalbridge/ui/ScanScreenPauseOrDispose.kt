/*
 * Declares a class that has no constructor parameters or members.
 */
package com.calnoro.personalbridge.ui

class ScanScreenPauseOrDispose
