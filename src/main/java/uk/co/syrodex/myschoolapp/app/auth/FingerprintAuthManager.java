/*
 * Wraps Android fingerprint authentication in two steps. checkAuthPossible reports which
 * preconditions are missing as a sum of bit flags. performFingerprintAuth runs only when that sum
 * is zero: it creates an AES key in the Android keystore that needs user authentication, binds an
 * AES/CBC/PKCS7 cipher to it and passes the cipher to FingerprintManager.authenticate, and the
 * results go to the caller's callback. generateKey must run before initCipher because it sets the
 * keyStore field that initCipher reads. The CancellationSignal from the last authenticate call is
 * kept so that cancelFingerprintAuth can stop it.
 */
package uk.co.syrodex.myschoolapp.app.auth;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class FingerprintAuthManager {

    /**
     * Each flag is a distinct single bit, so checkAuthPossible can add them into one result;
     * missing hardware plus no lock screen gives 0x01 + 0x08 = 0x09, and AVAILABLE (zero) means no
     * flag is set.
     */
    public static final int FINGERPRINT_AUTH_AVAILABLE = 0x00;
    public static final int FINGERPRINT_AUTH_NO_HARDWARE_DETECTED = 0x01;
    public static final int FINGERPRINT_AUTH_FINGERPRINT_PERMISSION_DISABLED = 0x02;
    public static final int FINGERPRINT_AUTH_NO_FINGERPRINT_CONFIGURED = 0x04;
    public static final int FINGERPRINT_AUTH_LOCKSCREEN_SECURITY_DISABLED = 0x08;

    private static final String TAG = FingerprintAuthManager.class.getSimpleName();
    private static final String KEYSTORE_IDENTIFIER = "AndroidKeyStore";
    /**
     * generateKey stores the key under this alias and initCipher reads it back under the same
     * name.
     */
    private static final String KEY_NAME = "settingsUpdateDetailTouchID";

    private final Context context;
    private final FingerprintManager fingerprintManager;
    private final KeyguardManager keyguardManager;
    private FingerprintManager.CryptoObject cryptoObject;
    private KeyStore keyStore;
    private KeyGenerator keyGenerator;
    /**
     * Each performFingerprintAuth that reaches authenticate replaces it, and cancelFingerprintAuth
     * clears it.
     */
    private CancellationSignal cancellationSignal;
    private Cipher cipher;


    @RequiresApi(api = Build.VERSION_CODES.M)
    public FingerprintAuthManager(Context context) {
        super();
        this.context = context;
        this.keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        this.fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    /**
     * Each failed check adds its own flag, so one call reports every missing precondition, except
     * in the SecurityException case below.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public int checkAuthPossible() {

        int authPossibleFlag = 0;

        if (!fingerprintManager.isHardwareDetected()) {
            // fingerprint hardware not found on the device
            authPossibleFlag += FINGERPRINT_AUTH_NO_HARDWARE_DETECTED;
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            // fingerprint authentication permission not yet conceded
            authPossibleFlag += FINGERPRINT_AUTH_FINGERPRINT_PERMISSION_DISABLED;
        }

        try {
            // hasEnrolledFingerprints throws SecurityException without USE_FINGERPRINT; the catch
            // then returns only the permission flag, without any hardware flag already added.
            if (!fingerprintManager.hasEnrolledFingerprints()) {
                // fingerprint hardware has no stored fingerprints
                authPossibleFlag += FINGERPRINT_AUTH_NO_FINGERPRINT_CONFIGURED;
            }
        } catch (SecurityException exc) {
            // fingerprint permission missing
            return FINGERPRINT_AUTH_FINGERPRINT_PERMISSION_DISABLED;
        }

        if (!keyguardManager.isKeyguardSecure()) {
            // no lockscreen security at all
            authPossibleFlag += FINGERPRINT_AUTH_LOCKSCREEN_SECURITY_DISABLED;
        }

        return authPossibleFlag;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void performFingerprintAuth(@NonNull FingerprintManager.AuthenticationCallback authenticationCallback) {

        // The checks run again here, so a precondition lost since the caller's own check still
        // throws.
        if (checkAuthPossible() != FINGERPRINT_AUTH_AVAILABLE) {
            throw new IllegalStateException("Cannot authenticate with fingerprint. You should have called checkAuthPossible before authenticating");
        }

        // The key is created again on every call under the same alias. A failure is logged and
        // reported to the callback as an error.
        try {
            this.generateKey();
        } catch (FingerprintException exc) {
            Log.e(TAG, exc.getMessage(), exc);
            authenticationCallback.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE, exc.getMessage());
            return;
        }

        // initCipher returns false only when the key is permanently invalidated; in that case
        // neither authenticate nor the callback is called. Its RuntimeExceptions propagate out of
        // this method.
        if (this.initCipher()) {
            this.cryptoObject = new FingerprintManager.CryptoObject(cipher);
            this.cancellationSignal = new CancellationSignal();
            // checkAuthPossible has already required this permission; the recheck keeps the
            // authenticate call behind an explicit permission test.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                // do nothing, we will get here if not granted
                return;
            }
            // The CryptoObject ties the authentication to the cipher, whose key can only be used
            // after the user authenticates; flags 0 and a null handler are passed.
            fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, authenticationCallback, null);
        }
    }

    public void cancelFingerprintAuth() {
        // Only a live signal that is not yet cancelled gets cancelled; setting it to null makes
        // repeated calls, and calls before any authentication, do nothing.
        if(cancellationSignal != null && !cancellationSignal.isCanceled()) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    /**
     * keyStore.load(null) prepares the Android keystore, which takes no stream or password. The
     * spec allows encrypt and decrypt with CBC and PKCS7 padding, the mode and padding initCipher
     * requests. setUserAuthenticationRequired(true) makes the key usable only after the user
     * authenticates.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void generateKey() throws FingerprintException {
        try {
            this.keyStore = KeyStore.getInstance(KEYSTORE_IDENTIFIER);
            this.keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE_IDENTIFIER);
            this.keyStore.load(null);
            this.keyGenerator.init(new
                    KeyGenParameterSpec.Builder(KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            this.keyGenerator.generateKey();
        } catch (KeyStoreException
                | NoSuchAlgorithmException
                | NoSuchProviderException
                | InvalidAlgorithmParameterException
                | CertificateException
                | IOException exc) {
            Log.e(TAG, "Cannot generate a key for fingerprint authentication", exc);
            // Every checked failure is wrapped, so performFingerprintAuth handles them all with
            // one catch.
            throw new FingerprintException(exc);
        }
    }

    /**
     * Returns true when the cipher is initialised for encryption with the stored key, and false
     * when the key was permanently invalidated. Any other failure is rethrown as RuntimeException.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean initCipher() {
        try {
            // This builds "AES/CBC/PKCS7Padding". It has to match the block mode and padding set
            // in generateKey, or init rejects the key.
            this.cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get Cipher", e);
        }

        try {
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey(KEY_NAME, null);
            this.cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (KeyStoreException | CertificateException
                | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    private class FingerprintException extends Exception {

        public FingerprintException(Exception e) {
            super(e);
        }
    }

}
