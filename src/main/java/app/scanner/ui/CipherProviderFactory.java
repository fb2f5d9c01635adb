/*
 * Abstracts where Cipher, KeyAgreement, AlgorithmParameters and KeyFactory instances come from, so
 * an implementation picks the provider. Each method takes a standard JCA name and throws when the
 * algorithm, padding or provider is unavailable.
 */
package app.scanner.ui;

import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.NoSuchPaddingException;

/** Hands out JCA engines by algorithm name. */
public interface CipherProviderFactory {
    /**
     * transformation is the full JCA string, such as "AES/GCM/NoPadding".
     */
    Cipher getCipher(String transformation) throws NoSuchAlgorithmException, NoSuchPaddingException, NoSuchProviderException;

    KeyAgreement getKeyAgreement(String algorithm) throws NoSuchAlgorithmException, NoSuchProviderException;

    AlgorithmParameters getAlgorithmParameters(String algorithm) throws NoSuchAlgorithmException, NoSuchProviderException;

    KeyFactory getKeyFactory(String algorithm) throws NoSuchAlgorithmException, NoSuchProviderException;
}
