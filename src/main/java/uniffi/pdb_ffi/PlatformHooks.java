package uniffi.pdb_ffi;

// Platform facilities implemented by the app and called from the native core.
public interface PlatformHooks {
    Companion Companion = new Companion();

    boolean setClipboard(String text);
    
    boolean openUrl(String url);
    
    void onEvent(String text);
    
    GeoFix findLocate();
    
    byte[] loadIdentity();
    
    boolean storeIdentity(byte[] seed);
    
    boolean confirmDetail(String peer, String kind, String summary);
    
    /**
     * peerDeviceIndex is a signed 32-bit int.
     */
    boolean findRing_qim9Vi0(int peerDeviceIndex, String peer);
    
    boolean confirmPairing(String peer, String code, String sas);
    
    boolean confirmConsent(String peerDeviceId, String scope);
    
    boolean notificationReply(String key, String text);
    
    boolean notificationDismiss(String key);
    
    boolean setClipboardRich(ClipPayload payload);
    
    /**
     * The Java byte type holds -128 to 127, so a quality of 200 would arrive as -56.
     */
    boolean cameraOpen_LMfZGw8(int peerDeviceIndex, byte quality);
    
    CameraFrame cameraFrame();
    
    void cameraClose();
    
    boolean cameraAvailable();

    final class Companion {
        private Companion() {}
    }
}
