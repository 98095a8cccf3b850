package io.flutter.embedding.engine;

/** Stand-in for the Flutter engine (a type only here). */
public class FlutterEngine {
}
