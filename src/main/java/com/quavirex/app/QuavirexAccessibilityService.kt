package com.quavirex.app

import android.accessibilityservice.AccessibilityService
import android.accessibilityservice.GestureDescription
import android.content.Intent
import android.graphics.Path
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import app.channel.CollectNodesCoroutine
import app.channel.EventBus
import app.channel.FindTextCoroutine
import app.channel.FindTextResult
import app.channel.GestureCallback
import app.channel.RegexMatcher
import app.channel.StringMatcher
import app.channel.TextMatcher
import java.util.regex.PatternSyntaxException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads and drives the screen for the quavirex/accessibility channel. Node searches walk the active
 * window's tree depth first and take the first match. The refresh flags of the callers
 * (forceRefresh, clearCache, forceFresh, ignoreCache, and useCache when false) refresh the root node
 * before the search. Gesture replies arrive through [GestureCallback] on [mainHandler].
 */
@Suppress("UNCHECKED_CAST")
class QuavirexAccessibilityService : AccessibilityService() {
  @JvmField val mainHandler = Handler(Looper.getMainLooper())

  /** Package of the last window-state change, so that only package changes are reported. */
  private var currentPackage: String? = null

  companion object {
    /** The connected service, or null when it is not running. */
    @JvmField var instance: QuavirexAccessibilityService? = null

    /** Appends the non-empty texts of the tree under [node] to [out], depth first. */
    @JvmStatic
    fun collectTexts(node: AccessibilityNodeInfo, out: MutableList<String>) {
      val text = node.text?.toString()
      if (!text.isNullOrEmpty()) out.add(text)
      for (i in 0 until node.childCount) {
        val child = node.getChild(i) ?: continue
        collectTexts(child, out)
        child.recycle()
      }
    }
  }

  override fun onServiceConnected() {
    instance = this
  }

  override fun onUnbind(intent: Intent?): Boolean {
    instance = null
    return super.onUnbind(intent)
  }

  override fun onDestroy() {
    instance = null
    super.onDestroy()
  }

  override fun onAccessibilityEvent(event: AccessibilityEvent) {
    if (event.eventType != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) return
    val pkg = event.packageName?.toString() ?: return
    if (pkg == currentPackage) return
    currentPackage = pkg
    EventBus.onAppChanged(pkg, true)
  }

  override fun onInterrupt() {}

  // Reading the screen. Texts match by "contains" unless matchMode is "exact".

  suspend fun hasTextOnScreen(text: String, caseSensitive: Boolean): Boolean =
    withContext(Dispatchers.IO, FindTextCoroutine(this, text, caseSensitive, null) as suspend CoroutineScope.() -> Boolean)

  fun containsText(text: String, caseSensitive: Boolean): Boolean =
    findNode(false, byText(TextMatcher(text, caseSensitive, false))) != null

  /** {found, text, viewId, bounds} of the first match, {found: false} without one, {found: false, error} for a bad regex. */
  suspend fun findTextOnScreenDetailed(
    text: String,
    caseSensitive: Boolean,
    matchMode: String,
    useRegex: Boolean,
    forceRefresh: Boolean
  ): Any? = withContext(Dispatchers.IO) {
    val exact = matchMode == "exact"
    val matcher = try {
      if (!useRegex) TextMatcher(text, caseSensitive, exact)
      else RegexMatcher(if (caseSensitive) Regex(text) else Regex(text, RegexOption.IGNORE_CASE), exact)
    } catch (e: PatternSyntaxException) {
      return@withContext mapOf("found" to false, "error" to e.message)
    }
    val node = findNode(forceRefresh, byText(matcher)) ?: return@withContext mapOf("found" to false)
    mapOf("found" to true, "text" to node.text?.toString(), "viewId" to node.viewIdResourceName, "bounds" to boundsMap(node))
  }

  suspend fun getScreenTexts(): List<String> =
    withContext(Dispatchers.IO, CollectNodesCoroutine(this, null) as suspend CoroutineScope.() -> List<String>)

  /** {left, top, right, bottom} on screen of the first node containing [text], or null. */
  fun findTextBounds(text: String, caseSensitive: Boolean): Any? =
    findNode(false, byText(TextMatcher(text, caseSensitive, false)))?.let { boundsMap(it) }

  // View-id lookups. A pattern is a regex when asked, otherwise a glob where `*` and `?` stand for
  // any run and any one character; it matches the whole id ("pkg:id/title") or its name ("title").

  /** Text of the node whose id matches [viewId]; with [ignoreCase] the id match ignores case. */
  suspend fun getTextById(viewId: String, useRegex: Boolean, ignoreCase: Boolean, forceRefresh: Boolean): String? =
    withContext(Dispatchers.IO) { findNode(forceRefresh, byId(idMatcher(viewId, useRegex, ignoreCase)))?.text?.toString() }

  fun getTextByViewId(targetViewId: String, clearCache: Boolean): String? =
    findNode(clearCache, byId(TextMatcher(targetViewId, true, true)))?.text?.toString()

  fun findTextMatching(idMatch: String, usarRegex: Boolean, ignoreCache: Boolean, forceFresh: Boolean): String? =
    findNode(ignoreCache || forceFresh, byId(idMatcher(idMatch, usarRegex)))?.text?.toString()

  fun getBounds(targetViewId: String, useCache: Boolean): Rect? =
    findNode(!useCache, byId(idMatcher(targetViewId, false)))?.let { node -> Rect().also { node.getBoundsInScreen(it) } }

  /** True when a node with [targetViewId] is present exactly when [shouldExist] asks for it. */
  fun checkService(targetViewId: String, shouldExist: Boolean): Boolean =
    (findNode(false, byId(idMatcher(targetViewId, false))) != null) == shouldExist

  /**
   * Finds a node whose id matches [viewId] (any id when empty) and whose text contains [text],
   * ignoring case (any text when empty), and answers its id. A bad regex comes back as the error.
   */
  fun findViewIdResult(viewId: String, text: String, useRegex: Boolean, refresh: Boolean): FindTextResult {
    val ids = try {
      idMatcher(viewId, useRegex)
    } catch (e: PatternSyntaxException) {
      return FindTextResult(null, e.message, false)
    }
    val idTest = byId(ids)
    val textTest = byText(TextMatcher(text, false, false))
    val node = findNode(refresh) { (viewId.isEmpty() || idTest(it)) && (text.isEmpty() || textTest(it)) }
    return FindTextResult(node?.viewIdResourceName, null, node != null)
  }

  // Node actions. The callbacks answer true when the action was performed.

  fun clickOnFocus(longClick: Boolean, cb: (Boolean) -> Unit) {
    val node = findFocus(AccessibilityNodeInfo.FOCUS_INPUT)
    cb(node != null && node.performAction(if (longClick) AccessibilityNodeInfo.ACTION_LONG_CLICK else AccessibilityNodeInfo.ACTION_CLICK))
  }

  /** Taps the centre of the first node containing [text]; false when there is none. */
  fun clickOnText(text: String, caseSensitive: Boolean, cb: (Boolean) -> Unit) {
    val node = findNode(false, byText(TextMatcher(text, caseSensitive, false)))
    if (node == null) {
      cb(false)
      return
    }
    val bounds = Rect().also { node.getBoundsInScreen(it) }
    clickAt(bounds.exactCenterX(), bounds.exactCenterY(), cb)
  }

  fun clickOnTextViaAction(text: String, caseSensitive: Boolean, longClick: Boolean, cb: (Boolean) -> Unit, matchMode: String) {
    val node = findNode(false, byText(TextMatcher(text, caseSensitive, matchMode == "exact")))
    cb(node != null && clickNode(node, longClick))
  }

  fun clickOnViewId(pattern: String, longClick: Boolean, cb: (Boolean) -> Unit) {
    val node = findNode(false, byId(idMatcher(pattern, false)))
    cb(node != null && clickNode(node, longClick))
  }

  /** Collapses the text selection of the focused input to a caret at its end. */
  fun clearSelection(): Boolean {
    val node = findFocus(AccessibilityNodeInfo.FOCUS_INPUT) ?: return false
    val end = node.textSelectionEnd.coerceAtLeast(0)
    val args = Bundle()
    args.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_START_INT, end)
    args.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_END_INT, end)
    return node.performAction(AccessibilityNodeInfo.ACTION_SET_SELECTION, args)
  }

  /** Sends the IME enter action to the focused input (API 30 and later; false before). */
  fun pressEnter(): Boolean {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return false
    val node = findFocus(AccessibilityNodeInfo.FOCUS_INPUT) ?: return false
    return node.performAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_IME_ENTER.id)
  }

  // Gestures: completed answers true, cancelled or not dispatched false.

  fun clickAt(x: Float, y: Float, cb: (Boolean) -> Unit) = dispatch(0, cb, stroke(x, y, x, y, 50L))

  fun longClickAt(x: Float, y: Float, duration: Long, cb: (Boolean) -> Unit) = dispatch(1, cb, stroke(x, y, x, y, duration))

  fun swipe(startX: Float, startY: Float, endX: Float, endY: Float, duration: Long, cb: (Boolean) -> Unit) =
    dispatch(2, cb, stroke(startX, startY, endX, endY, duration))

  /** One finger, or two when all four coordinates of the second are given; both strokes run together. */
  fun performGesture(
    finger1StartX: Float,
    finger1StartY: Float,
    finger1EndX: Float,
    finger1EndY: Float,
    finger2StartX: Float?,
    finger2StartY: Float?,
    finger2EndX: Float?,
    finger2EndY: Float?,
    duration: Long,
    cb: (Boolean) -> Unit,
  ) {
    val first = stroke(finger1StartX, finger1StartY, finger1EndX, finger1EndY, duration)
    if (finger2StartX == null || finger2StartY == null || finger2EndX == null || finger2EndY == null) {
      dispatch(3, cb, first)
    } else {
      dispatch(3, cb, first, stroke(finger2StartX, finger2StartY, finger2EndX, finger2EndY, duration))
    }
  }

  private fun stroke(startX: Float, startY: Float, endX: Float, endY: Float, duration: Long): GestureDescription.StrokeDescription {
    val path = Path()
    path.moveTo(startX, startY)
    path.lineTo(endX, endY)
    return GestureDescription.StrokeDescription(path, 0L, duration)
  }

  private fun dispatch(kind: Int, cb: (Boolean) -> Unit, vararg strokes: GestureDescription.StrokeDescription) {
    val builder = GestureDescription.Builder()
    for (s in strokes) builder.addStroke(s)
    // When the gesture cannot be dispatched, its callback never runs, so the reply is sent here.
    if (!dispatchGesture(builder.build(), GestureCallback(this, cb, kind), null)) cb(false)
  }

  // Search helpers.

  /** First node under the active window's root that [test] accepts, depth first; null without a window. */
  private fun findNode(refresh: Boolean, test: (AccessibilityNodeInfo) -> Boolean): AccessibilityNodeInfo? {
    val root = rootInActiveWindow ?: return null
    if (refresh) root.refresh()
    return search(root, test)
  }

  private fun search(node: AccessibilityNodeInfo, test: (AccessibilityNodeInfo) -> Boolean): AccessibilityNodeInfo? {
    if (test(node)) return node
    for (i in 0 until node.childCount) {
      val child = node.getChild(i) ?: continue
      search(child, test)?.let { return it }
    }
    return null
  }

  private fun byText(matcher: StringMatcher): (AccessibilityNodeInfo) -> Boolean =
    { matcher.matches(it.text?.toString() ?: "") }

  private fun byId(matcher: StringMatcher): (AccessibilityNodeInfo) -> Boolean = { node ->
    val id = node.viewIdResourceName ?: ""
    matcher.matches(id) || matcher.matches(id.substringAfter(":id/"))
  }

  /** Throws PatternSyntaxException for a bad regex. */
  private fun idMatcher(pattern: String, useRegex: Boolean, ignoreCase: Boolean = false): StringMatcher {
    val glob = pattern.map { if (it == '*') ".*" else if (it == '?') "." else Regex.escape(it.toString()) }.joinToString("")
    return RegexMatcher(Regex(if (useRegex) pattern else glob, if (ignoreCase) setOf(RegexOption.IGNORE_CASE) else emptySet()), true)
  }

  /** Clicks [node], or its nearest ancestor that takes the click when it does not itself. */
  private fun clickNode(node: AccessibilityNodeInfo, longClick: Boolean): Boolean {
    var target: AccessibilityNodeInfo? = node
    while (target != null && !(if (longClick) target.isLongClickable else target.isClickable)) target = target.parent
    return (target ?: node).performAction(if (longClick) AccessibilityNodeInfo.ACTION_LONG_CLICK else AccessibilityNodeInfo.ACTION_CLICK)
  }

  private fun boundsMap(node: AccessibilityNodeInfo): Map<String, Int> {
    val r = Rect()
    node.getBoundsInScreen(r)
    return mapOf("left" to r.left, "top" to r.top, "right" to r.right, "bottom" to r.bottom)
  }
}
