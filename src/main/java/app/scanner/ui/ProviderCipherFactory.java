/*
 * Creates JCE ciphers, key agreements, algorithm parameters and key factories, each bound to the
 * provider named at construction rather than to the default provider order. Every getter passes
 * the stored name to getInstance. getInstance throws NoSuchProviderException when no installed
 * provider has that name and NoSuchAlgorithmException when that provider lacks the algorithm.
 */
package app.scanner.ui;

import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.NoSuchPaddingException;

public class ProviderCipherFactory
  implements CipherProviderFactory
{
  public final String provider;
  
  public ProviderCipherFactory(String provider)
  {
    this.provider = provider;
  }
  
  @Override
  public Cipher getCipher(String transformation)
    throws NoSuchAlgorithmException, NoSuchPaddingException, NoSuchProviderException
  {
    return Cipher.getInstance(transformation, this.provider);
  }
  
  @Override
  public KeyAgreement getKeyAgreement(String algorithm)
    throws NoSuchAlgorithmException, NoSuchProviderException
  {
    return KeyAgreement.getInstance(algorithm, this.provider);
  }
  
  @Override
  public AlgorithmParameters getAlgorithmParameters(String algorithm)
    throws NoSuchAlgorithmException, NoSuchProviderException
  {
    return AlgorithmParameters.getInstance(algorithm, this.provider);
  }
  
  @Override
  public KeyFactory getKeyFactory(String algorithm)
    throws NoSuchAlgorithmException, NoSuchProviderException
  {
    return KeyFactory.getInstance(algorithm, this.provider);
  }
}
