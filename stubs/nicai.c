/* Stand-in for libnicai, the game's native library: SDKManager.init and SDKWrapper load it with
 * System.loadLibrary("nicai"). It exports nothing; the build compiles it into target/native. */
int nicai_stub_loaded(void) { return 1; }
