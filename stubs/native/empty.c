/* Stand-in for the native engine's support libraries (not rebuilt): an empty library, so that System.loadLibrary finds it. */
