/*
 * Wraps one deferred action as a Runnable. The message code picks the action, and the target and
 * message objects are cast to whatever that action needs, so a wrong pairing fails with
 * ClassCastException only when the action runs. Actions include delivering results to callbacks
 * and to request or response listeners, ending a view transition, relaying values, clipboard and
 * ping timeouts, removing an overlay toast, pushing events to a headless Flutter sink, and calling
 * service methods over a MethodChannel. The ping path builds a second instance with code 21 to act
 * as its own timeout and posts it on the main looper.
 */
package app.dispatch;

import app.result.Result;
import app.result.ResultCallback;

import app.message.CallError;
import app.message.Message;
import app.message.Payload;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import app.request.RequestHandler;

import app.handler.ResponseHandler;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.quavirex.app.QuavirexForegroundService;

import kotlin.jvm.functions.Function1;

import app.ref.PingState;
import app.ref.Status;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.widget.FontCallback;

import app.task.Relay;

import kotlin.Pair;

import kotlin.collections.MapsKt;


import org.apache.tika.embedder.ExternalEmbedder;
import org.apache.tika.parser.external.ExternalParser;
import org.apache.tika.pipes.async.AsyncProcessor;
import org.apache.tika.pipes.pipesiterator.TotalCounter;

import app.channel.EventBus;
import app.channel.Failed;
import app.channel.PingCallback;
import app.channel.ResultAdapter;
import app.channel.ServiceState;
import app.channel.ToastState;

import app.scheduling.AlarmScheduler;

public final class DispatchRunnable implements Runnable {
    public final int messageCode;
    public final Object target;
    public final Object message;

    public DispatchRunnable(Object obj, int i, Object obj2) {
        this.messageCode = i;
        this.target = obj;
        this.message = obj2;
    }

    @Override
    public final void run() {
        switch (this.messageCode) {
            case 0:
                // Hands the input and output stream pair to ExternalEmbedder.a.
                ExternalEmbedder.a((InputStream) this.target, (OutputStream) this.message);
                return;
            case 1:
                ((ResultCallback) this.target).deliver(((Status) this.message).value);
                return;
            case 2:
                {
                    ResultCallback resultCallback = (ResultCallback) this.target;
                    // Only the exception's message is passed on, wrapped in CallError; an
                    // exception built without a message gives a null text.
                    Throwable error = (Exception) this.message;
                    resultCallback.deliver(new CallError(error.getMessage()));
                    return;
                }
            case 3:
                ((ResultCallback) this.target).deliver(this.message);
                return;
            case 4:
                {
                    // Codes 4 to 6 forward a result, a status value or a message to the request
                    // handler's listener; codes 7 to 10 do the same for the response handler,
                    // which also accepts payloads.
                    RequestHandler requestHandler = (RequestHandler) this.target;
                    Result result = (Result) this.message;
                    requestHandler.listener().onResult(result);
                    return;
                }
            case 5:
                {
                    RequestHandler requestHandler = (RequestHandler) this.target;
                    Status status = (Status) this.message;
                    requestHandler.listener().onValue(status.value);
                    return;
                }
            case 6:
                {
                    RequestHandler requestHandler = (RequestHandler) this.target;
                    Message msg = (Message) this.message;
                    requestHandler.listener().onMessage(msg);
                    return;
                }
            case 7:
                {
                    ResponseHandler responseHandler = (ResponseHandler) this.target;
                    Result result = (Result) this.message;
                    responseHandler.listener().onResult(result);
                    return;
                }
            case 8:
                {
                    ResponseHandler responseHandler = (ResponseHandler) this.target;
                    Status status = (Status) this.message;
                    responseHandler.listener().onValue(status.value);
                    return;
                }
            case 9:
                {
                    ResponseHandler responseHandler = (ResponseHandler) this.target;
                    Message msg = (Message) this.message;
                    responseHandler.listener().onMessage(msg);
                    return;
                }
            case 10:
                {
                    ResponseHandler responseHandler = (ResponseHandler) this.target;
                    Payload payload = (Payload) this.message;
                    responseHandler.listener().onPayload(payload);
                    return;
                }
            case 11:
                {
                    ViewGroup viewGroup = (ViewGroup) this.target;
                    // Ends the parent's pending transition for the given child view.
                    viewGroup.endViewTransition((View) this.message);
                    return;
                }
            case 12:
                // Built by the two-argument constructor, which stores the process in message and
                // the stream in target.
                ExternalParser.b((Process) this.message, (InputStream) this.target);
                return;
            case 13:
                AsyncProcessor.a((AsyncProcessor) this.target, (TotalCounter) this.message);
                return;
            case 14:
                ((Relay) this.target).receiver.receive(this.message);
                return;
            case 15:
                ((FontCallback) this.target).applyTypeface((Typeface) this.message);
                return;
            case 16:
                ((Relay) this.target).receiver.receive(this.message);
                return;
            case 17:
                {
                    // getAndSet makes the reply once-only: if the flag was already set, this
                    // timeout stays silent; otherwise it marks the read as answered and sends a
                    // failure with code timeout.
                    AtomicBoolean atomicBoolean = (AtomicBoolean) this.target;
                    Function1 replyChannel = (Function1) this.message;
                    Log.w("ClipboardOverlay", "Clipboard read timed out after 5000ms");
                    if (!atomicBoolean.getAndSet(true)) {
                        replyChannel.invoke(new Failed("timeout", "Превышено время ожидания чтения буфера"));
                        return;
                    }
                    return;
                }
            case 18:
                {
                    WindowManager windowManager = (WindowManager) this.target;
                    TextView textView = (TextView) this.message;
                    // Removal can throw, for example if the view is no longer attached; the
                    // failure is logged and the state cleanup below still runs.
                    try {
                        windowManager.removeView(textView);
                    } catch (Exception e) {
                        Log.w("OverlayToast", "Failed to remove overlay toast", e);
                    }
                    // Global toast state is cleared only if it still refers to this view, so a
                    // newer toast shown in the meantime keeps its handler and runnable.
                    if (ToastState.overlay == textView) {
                        ToastState.overlay = null;
                        ToastState.overlayHandler = null;
                        ToastState.overlayRunnable = null;
                        return;
                    }
                    return;
                }
            case 19:
                {
                    String str = (String) this.target;
                    Map map = (Map) this.message;
                    // The sink and the flag are each read once into locals, so the check and the
                    // send use the same values.
                    EventChannel.EventSink headlessSink = EventBus.headlessSink;
                    final boolean isHeadlessSink = EventBus.headlessActive;
                    if (isHeadlessSink && headlessSink != null) {
                        // Events carry the type, a millisecond wall-clock timestamp and the data
                        // map; without an active sink they are logged and dropped, not queued.
                        headlessSink.success((Serializable) MapsKt.mapOf(new Pair("type", str), new Pair("timestamp", Long.valueOf(System.currentTimeMillis())), new Pair("data", map)));
                        return;
                    } else {
                        Log.d("QuavirexEventBus", "EventBus.sendEvent(" + str + ") DROPPED: headless sink not active (isHeadlessSink=" + isHeadlessSink + ")");
                        return;
                    }
                }
            case 20:
                {
                    MethodChannel serviceClient = (MethodChannel) this.target;
                    Function1 resultListener = (Function1) this.message;
                    // Codes 20, 23, 24 and the default each call one service method with no
                    // arguments and hand the reply to ResultAdapter with a different mode number.
                    serviceClient.invokeMethod("getActiveLogFiles", null, new ResultAdapter(resultListener, 0));
                    return;
                }
            case 21:
                {
                    PingState pingState = (PingState) this.target;
                    Function1 replyChannel = (Function1) this.message;
                    // The finished flag belongs to the same PingState passed to PingCallback in
                    // code 22; if it is already set the timeout does nothing, otherwise it sets
                    // it, resets channel readiness and replies false.
                    if (!pingState.finished) {
                        pingState.finished = true;
                        ServiceState serviceState = QuavirexForegroundService.state;
                        AlarmScheduler.resetChannelReady();
                        replyChannel.invoke(Boolean.valueOf(false));
                        return;
                    }
                    return;
                }
            case 22:
                {
                    MethodChannel serviceClient = (MethodChannel) this.target;
                    Function1 replyChannel = (Function1) this.message;
                    // Answers false if the ping gets no reply within 500 ms
                    Handler handler = new Handler(Looper.getMainLooper());
                    PingState pingState = new PingState();
                    // The timeout runnable shares the PingState and the reply function; it, the
                    // handler and the state all go to PingCallback with the ping call.
                    DispatchRunnable timeout = new DispatchRunnable(pingState, 21, replyChannel);
                    handler.postDelayed(timeout, 500L);
                    // The ping is sent after the timeout is scheduled, so even an immediate reply
                    // finds the timeout already posted.
                    serviceClient.invokeMethod("ping", null, new PingCallback(pingState, handler, timeout, replyChannel));
                    return;
                }
            case 23:
                {
                    MethodChannel serviceClient = (MethodChannel) this.target;
                    Function1 resultListener = (Function1) this.message;
                    serviceClient.invokeMethod("getHealthStatus", null, new ResultAdapter(resultListener, 1));
                    return;
                }
            case 24:
                {
                    MethodChannel serviceClient = (MethodChannel) this.target;
                    Function1 resultListener = (Function1) this.message;
                    serviceClient.invokeMethod("getRunningMacros", null, new ResultAdapter(resultListener, 3));
                    return;
                }
            default:
                {
                    MethodChannel serviceClient = (MethodChannel) this.target;
                    Function1 resultListener = (Function1) this.message;
                    serviceClient.invokeMethod("getRunningCounts", null, new ResultAdapter(resultListener, 2));
                    return;
                }
        }
    }

    /**
     * Sets code 12 and stores the process as message and the stream as target, the reverse of the
     * general constructor's argument order, matching how case 12 reads them.
     */
    public DispatchRunnable(Process process, InputStream inputStream) {
        this.messageCode = 12;
        this.message = process;
        this.target = inputStream;
    }
}
