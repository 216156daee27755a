/*
 * Provides an Android activity that hosts the Flutter UI without customization.
 */
package com.example.app

import io.flutter.embedding.android.FlutterActivity

/**
 * Empty body: all engine startup and rendering come from FlutterActivity.
 */
class MainActivity : FlutterActivity()
