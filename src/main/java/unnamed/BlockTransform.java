package unnamed;

/** One step of the cipher over its shared CipherState. */
interface BlockTransform {
    void transform(byte[] in, byte[] out);
}
