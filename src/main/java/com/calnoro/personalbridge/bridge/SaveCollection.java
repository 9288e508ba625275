/*
 * Maps each of three save targets to the top-level directory name held in topDir.
 */
package com.calnoro.personalbridge.bridge;

public enum SaveCollection {
  IMAGES("Pictures"), VIDEO("Movies"), DOWNLOADS("Download");
  public final String topDir;
  SaveCollection(String d) { topDir = d; }
}
