/*
 * An in-memory JCA provider is registered under the name "AndroidKeyStore", so code that asks for
 * that key store or for its AES key generator runs on the host JVM. Generator takes the alias from
 * a KeyGenParameterSpec and stores each key it makes in the shared KEYS map. Store reads and
 * removes entries in that same map. install must be called before any code looks up the provider.
 */
package talvaro.solution.vs.calcvault;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/** The host's part of the device key store: an "AndroidKeyStore" provider that keeps AES keys in memory. */
public class HostKeyStore extends Provider {
    /**
     * Static map shared by every Generator and Store instance, so keys outlive any one KeyStore
     * object and last for the whole JVM.
     */
    static final Map<String, Key> KEYS = new HashMap<>();

    HostKeyStore() {
        super("AndroidKeyStore", "1", "host key store for tests");
        // Registration is by class name, and the JCA framework creates these classes by
        // reflection, which is why they are public static with default constructors.
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", Generator.class.getName());
    }

    static void install() {
        // Removing any provider already using the name first means that lookups naming
        // "AndroidKeyStore" resolve to this instance.
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new HostKeyStore());
    }

    public static class Generator extends KeyGeneratorSpi {
        String alias;

        protected void engineInit(SecureRandom random) {
        }

        protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) {
            // Only a KeyGenParameterSpec is accepted; any other spec type throws
            // ClassCastException.
            alias = ((KeyGenParameterSpec) spec).getKeystoreAlias();
        }

        protected void engineInit(int keySize, SecureRandom random) {
        }

        /**
         * The key is saved under the alias from the last spec init, so Store.engineGetKey can find
         * it later.
         */
        protected SecretKey engineGenerateKey() {
            SecretKey key = new SecretKeySpec(new byte[16], "AES");
            KEYS.put(alias, key);
            return key;
        }
    }

    public static class Store extends KeyStoreSpi {
        public Key engineGetKey(String alias, char[] password) {
            return KEYS.get(alias);
        }

        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        public Date engineGetCreationDate(String alias) {
            return null;
        }

        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            KEYS.put(alias, key);
        }

        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
        }

        public void engineSetCertificateEntry(String alias, Certificate cert) {
        }

        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        public Enumeration<String> engineAliases() {
            return Collections.enumeration(KEYS.keySet());
        }

        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        public int engineSize() {
            return KEYS.size();
        }

        public boolean engineIsKeyEntry(String alias) {
            return KEYS.containsKey(alias);
        }

        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        public void engineStore(OutputStream stream, char[] password) {
        }

        /**
         * Loading does nothing, so KeyStore.load with a null stream succeeds and the map is left
         * as it is.
         */
        public void engineLoad(InputStream stream, char[] password) {
        }
    }
}
