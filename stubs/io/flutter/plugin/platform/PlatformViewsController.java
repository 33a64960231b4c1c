// Stand-in for the Flutter embedding's PlatformViewsController (not served by any registry): only what this project calls.
package io.flutter.plugin.platform;

public class PlatformViewsController {}
