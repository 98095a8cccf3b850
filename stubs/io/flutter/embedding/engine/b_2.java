package io.flutter.embedding.engine;

/** Stand-in for Flutter's FlutterEngineGroup (obfuscated as b_2; a type only here). */
public class b_2 {
}
