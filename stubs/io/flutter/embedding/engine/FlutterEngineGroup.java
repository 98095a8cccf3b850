package io.flutter.embedding.engine;

/** Stand-in for Flutter's FlutterEngineGroup (a type only here). */
public class FlutterEngineGroup {
}
