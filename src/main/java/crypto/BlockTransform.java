package crypto;

/**
 * One round over a CipherState: implementations work on the state given to their constructor,
 * and the byte arrays are not read or written.
 */
interface BlockTransform {
    void transform(byte[] input, byte[] output);
}
