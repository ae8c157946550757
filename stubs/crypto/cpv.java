// Stand-in for the messaging SDK's message (see stubs/com/google/firebase/messaging).
package crypto;

public class cpv {
}
