// Reads back what reached the native game stand-in (stubs/jni/clsdfs.c): one "name args" line a call, in order.
package nativegame;

public class NativeGame {
    static {
        System.loadLibrary("clsdfs");
    }

    // Returns the calls recorded since the last read and clears the record.
    public static native String calls();
}
