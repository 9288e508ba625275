package com.calnoro.personalbridge.bridge;

/**
 * Value object: equality and hash cover transferId, peer and paths. Null fields make equals and
 * hashCode throw.
 */
public final class PendingExport {
  public final String transferId;
  public final String peer;
  public final java.util.ArrayList<String> paths;

  public PendingExport(String transferId, String peer, java.util.ArrayList<String> paths) {
    this.transferId = transferId;
    this.peer = peer;
    // The list is kept by reference, so changing it later changes equals and hashCode.
    this.paths = paths;
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof PendingExport)) return false;
    PendingExport that = (PendingExport) o;
    return transferId.equals(that.transferId) && peer.equals(that.peer) && paths.equals(that.paths);
  }

  @Override public int hashCode() {
    return (transferId.hashCode() * 31 + peer.hashCode()) * 31 + paths.hashCode();
  }

  @Override public String toString() {
    return "PendingExport(transferId=" + transferId + ", peer=" + peer + ", paths=" + paths + ")";
  }
}
