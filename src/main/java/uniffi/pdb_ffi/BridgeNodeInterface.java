package uniffi.pdb_ffi;

import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * Methods taking a Continuation are Kotlin suspend functions. Their Object return is either the
 * result or the coroutine suspension marker. The other methods return their value directly.
 */
public interface BridgeNodeInterface {
    /**
     * An empty holder; the interface declares no static members through it.
     */
    Companion Companion = new Companion();

    Object backupMedia(String deviceId, List<String> paths, Continuation continuation);

    Object browse(String deviceId, List<String> paths, Continuation continuation);

    Object connect(String deviceId, Continuation continuation);

    Offer createPairingOffer();

    boolean deleteSnippet(String id);

    String deviceId();

    List<Device> devices();

    Object disconnect(String deviceId, Continuation continuation);

    Object dismissNotification(String deviceId, String key, Continuation continuation);

    Object dropFiles(String deviceId, List<String> paths, Continuation continuation);

    Object dropText(String deviceId, String text, Continuation continuation);

    Object fetchShared(String deviceId, List<String> paths, Continuation continuation);

    /**
     * ring and locate are separate flags, so a single call may ask for either, both or neither.
     */
    Object findDevice(String deviceId, boolean ring, boolean locate, String message, Continuation continuation);

    String fingerprint();

    Object inputSend(String event, Continuation continuation);

    Object inputStart(String deviceId, Continuation continuation);

    Object inputStop(Continuation continuation);

    String listCerts();

    Object listPrinters(String deviceId, String filter, Continuation continuation);

    Object lockDevice(String deviceId, Continuation continuation);

    String myDrop();

    List<NearbyDevice> nearbyDevices();

    Object pairWith(String offer, Continuation continuation);

    Object pairWithCode(String address, String code, Continuation continuation);

    Object printFile(String deviceId, String printer, String path, Continuation continuation);

    void removeDropItem(String id);

    void renameDevice(String deviceId, String name);

    void revoke(String deviceId);

    String saveSnippet(String id, String title, String body);

    Object searchDevice(String deviceId, String query, Continuation continuation);

    Object sendCert(String deviceId, String cert, Continuation continuation);

    Object sendClipboard(String deviceId, ClipPayload payload, Continuation continuation);

    Object sendFiles(String deviceId, List<String> paths, Continuation continuation);

    Object sendNotification(String deviceId, MirroredNotification notification, String extra,
            Continuation continuation);

    Object sendText(String deviceId, String text, Continuation continuation);

    Object sendUrl(String deviceId, String url, Continuation continuation);

    void setGrant(String deviceId, String capability, String level);

    void setSyncFolders(String folders);

    Object shutdown(Continuation continuation);

    String snippets();

    String syncFolders();

    Object syncNow(String deviceId, String folder, Continuation continuation);

    Object syncSnippets_xfHcF5w(String deviceId, Continuation continuation);

    final class Companion {
        private Companion() {}
    }
}
