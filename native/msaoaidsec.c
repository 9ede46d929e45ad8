/* Stand-in for the MSA OAID SDK's native library libmsaoaidsec.so, which no registry serves.
   MyApplication and GetOaidObject only load it (System.loadLibrary("msaoaidsec")); nothing is called. */
int msaoaidsec_stand_in_loaded(void) { return 1; }
