/*
 * Runs one of several UI and service tasks on a single target, picked by a code at construction.
 * Code 0 drives a fling auto-scroll: each run computes one frame's scroll from the eased scroller
 * value and reposts itself on the view's animation loop until the session stops. Other codes
 * resume or disconnect a connection, fire dialog and fragment callbacks, fade a scrollbar and
 * flush pending item animations. Still others show a toolbar overflow menu or act as a watchdog
 * that reschedules itself while the headless event sink is active and stops the foreground service
 * once it is not.
 */
package app.ui;

import app.compat.FetchPagesRangeJob;

import app.connection.ClientHost;
import app.connection.ConnectionController;

import app.client.ApiClient;

import app.event.ConnectionEvent;

import app.base.DecoderBase;

import app.fragment.DialogController;
import app.fragment.DialogFragmentBase;
import app.fragment.FragmentHost;

import app.recycler.ItemAnimation;
import app.recycler.PendingItemAnimator;
import app.recycler.ScrollbarFader;

import app.helper.ItemHelper;

import io.flutter.plugin.common.EventChannel;

import android.animation.ValueAnimator;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.y_2;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.activity.FragmentExecutor;

import com.quavirex.app.QuavirexForegroundService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;

import app.widget.OverflowMenuPresenter;
import app.widget.ScrollableView;

import app.channel.EventBus;
import app.channel.ServiceState;

public final class RunnableTask implements Runnable {
    public final int disambiguation;
    public final Object target;

    public RunnableTask(Object obj, int i) {
        this.disambiguation = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.disambiguation) {
            case 0:
                {
                    FlingSession flingSession = (FlingSession) this.target;
                    ScrollableView scrollableView = flingSession.targetView;
                    FlingScroller flingScroller = flingSession.scroller;
                    // A session that is not animating does nothing and is not reposted, which ends
                    // the frame loop.
                    if (flingSession.animating) {
                        if (flingSession.needsReset) {
                            // A reset restarts the scroller clock: start and last-frame time
                            // become now, a stop time of -1 marks it as not stopping, and the stop
                            // value is set to 0.5.
                            flingSession.needsReset = false;
                            long startTime = flingScroller.startTime = AnimationUtils.currentAnimationTimeMillis();
                            flingScroller.stopTime = -1L;
                            flingScroller.lastFrameTime = startTime;
                            flingScroller.stopValue = 0.5f;
                        }
                        // Stops once a stop time is set and the ramp-down after it has passed, or
                        // when the session reports it should not animate; with stop time 1000 and
                        // ramp-down 500, the loop stops on any frame after 1500.
                        if (flingScroller.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > flingScroller.stopTime + flingScroller.rampDownDuration || !flingSession.shouldAnimate()) {
                            flingSession.animating = false;
                        } else {
                            if (flingSession.needsCancel) {
                                flingSession.needsCancel = false;
                                long uptimeMillis = SystemClock.uptimeMillis();
                                // Action 3 is ACTION_CANCEL; sending it once makes the view drop
                                // any touch gesture in progress before the programmatic scrolling
                                // begins.
                                MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                                scrollableView.onTouchEvent(obtain);
                                obtain.recycle();
                            }
                            // A zero last-frame time means start() was never run, so there is no
                            // previous frame to measure elapsed time from.
                            if (flingScroller.lastFrameTime == 0L) {
                                throw new RuntimeException("Cannot compute scroll delta before calling start()");
                            }
                            long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                            float value = flingScroller.valueAt(currentAnimationTimeMillis);
                            long elapsed = currentAnimationTimeMillis - flingScroller.lastFrameTime;
                            // Updating the last-frame time right after measuring keeps each
                            // frame's elapsed time to the gap since the previous frame.
                            flingScroller.lastFrameTime = currentAnimationTimeMillis;
                            // Eased value times elapsed time and target velocity gives this frame's scroll
                            int scrollBy = (int) (elapsed * (value * 4.0f + -4.0f * value * value) * flingScroller.targetVelocity);
                            // The easing term 4v(1-v) peaks at 1 when v is 0.5; v 0.25 gives 0.75,
                            // so 16 ms at velocity 2 scrolls by 24.
                            flingSession.listView.scrollListBy(scrollBy);
                            Field field = FetchPagesRangeJob.reflectedField;
                            // Reposting on the next animation frame continues the loop; only the
                            // stop check above ends it.
                            scrollableView.postOnAnimation(this);
                        }
                    }
                    return;
                }
            case 1:
                ((ConnectionController) this.target).resume();
                return;
            case 2:
                {
                    // Reaches the client through the target's owner, cast to ConnectionController.
                    ApiClient apiClient = ((ConnectionController) ((DecoderBase) this.target).owner).client;
                    // The reason names the client's runtime class; a plain ApiClient gives
                    // "app.client.ApiClient disconnecting because it was signed out."
                    apiClient.disconnect(apiClient.getClass().getName().concat(" disconnecting because it was signed out."));
                    return;
                }
            case 3:
                ((ClientHost) this.target).callback.report(new ConnectionEvent(4));
                return;
            case 4:
                {
                    DialogFragmentBase dialogFragmentBase = (DialogFragmentBase) this.target;
                    // Passes the dialog itself, not the fragment, to the dismiss listener.
                    dialogFragmentBase.dismissListener.onDismiss(dialogFragmentBase.dialog);
                    return;
                }
            case 5:
                {
                    FragmentHost fragmentHost = (FragmentHost) this.target;
                    if (fragmentHost.view != null) {
                        fragmentHost.info().getClass();
                        return;
                    }
                    return;
                }
            case 6:
                ((DialogController) this.target).executePending(true);
                return;
            case 7:
                {
                    Object obj;
                    y_2 liveData = (y_2) this.target;
                    // Only the swap of the stored value happens under the lock; the taken value is
                    // handed on after the lock is released.
                    synchronized (liveData.a) {
                        obj = liveData.f;
                        liveData.f = y_2.k;
                    }
                    liveData.h(obj);
                    return;
                }
            case 8:
                try {
                    // Runs the executor's back-press handling; the catch clauses below decide
                    // which failures are ignored.
                    FragmentExecutor.runBackPressed((FragmentExecutor) this.target);
                    return;
                } catch (IllegalStateException e) {
                    // Two known failures are swallowed by exact message: a fragment action after
                    // state save and a missing host handler. Any other exception, or either of
                    // these types with other text, is rethrown.
                    if (!TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        throw e;
                    }
                    return;
                } catch (NullPointerException e2) {
                    if (!TextUtils.equals(e2.getMessage(), "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                        throw e2;
                    }
                    return;
                }
            case 9:
                {
                    ScrollbarFader scrollbarFader = (ScrollbarFader) this.target;
                    ValueAnimator valueAnimator = scrollbarFader.animator;
                    int state = scrollbarFader.animationState;
                    // State 1 cancels the running animator first, state 2 fades from wherever it
                    // is, and any other state leaves the scrollbar alone.
                    if (state != 1) {
                        if (state != 2) {
                            return;
                        }
                    } else {
                        valueAnimator.cancel();
                    }
                    // State 3 is set before restarting, so a second run while the bar is fading
                    // returns early.
                    scrollbarFader.animationState = 3;
                    // Fades from the current animated value to 0 over 500 ms, so a bar at 0.5
                    // animates from 0.5 to 0 rather than jumping; the getAnimatedValue cast
                    // requires a float animator.
                    valueAnimator.setFloatValues(new float[]{((Float) valueAnimator.getAnimatedValue()).floatValue(), 0.0f});
                    valueAnimator.setDuration(500);
                    valueAnimator.start();
                    return;
                }
            case 10:
                {
                    ItemAnimation itemAnimation = ((RecyclerView) this.target).K;
                    // With no item animator set, nothing is flushed.
                    if (itemAnimation != null) {
                        PendingItemAnimator animator = (PendingItemAnimator) itemAnimation;
                        ArrayList pendingRemovals = animator.pendingRemovals;
                        ArrayList additionsList = animator.additionsList;
                        ArrayList changesList = animator.changesList;
                        ArrayList movesList = animator.movesList;
                        boolean removalsEmpty = pendingRemovals.isEmpty();
                        ArrayList pendingMoves = animator.pendingMoves;
                        boolean movesEmpty = pendingMoves.isEmpty();
                        ArrayList pendingChanges = animator.pendingChanges;
                        boolean changesEmpty = pendingChanges.isEmpty();
                        ArrayList pendingAdditions = animator.pendingAdditions;
                        boolean additionsEmpty = pendingAdditions.isEmpty();
                        // Runs only when at least one pending list has entries; emptiness is
                        // sampled before any list is cleared, so later branches still know what
                        // was pending.
                        if (!removalsEmpty || !movesEmpty || !additionsEmpty || !changesEmpty) {
                            Iterator it = pendingRemovals.iterator();
                            if (it.hasNext()) {
                                it.next().getClass();
                                throw new ClassCastException();
                            }
                            pendingRemovals.clear();
                            if (!movesEmpty) {
                                ArrayList moves = new ArrayList<>();
                                // Pending moves are copied into a new batch registered in the
                                // moves list, and the pending list is cleared so new moves queue
                                // separately.
                                moves.addAll(pendingMoves);
                                movesList.add(moves);
                                pendingMoves.clear();
                                if (!removalsEmpty) {
                                    ItemHelper.check(moves.get(0));
                                    throw null;
                                }
                                Iterator it2 = moves.iterator();
                                if (it2.hasNext()) {
                                    ItemHelper.check(it2.next());
                                    throw null;
                                }
                                moves.clear();
                                movesList.remove(moves);
                            }
                            if (!changesEmpty) {
                                // Changes and additions follow the same batch-then-clear steps as
                                // moves.
                                ArrayList changes = new ArrayList<>();
                                changes.addAll(pendingChanges);
                                changesList.add(changes);
                                pendingChanges.clear();
                                if (!removalsEmpty) {
                                    ItemHelper.check(changes.get(0));
                                    throw null;
                                }
                                if (changes.size() > 0) {
                                    ItemHelper.check(changes.get(0));
                                    throw null;
                                }
                                changes.clear();
                                changesList.remove(changes);
                            }
                            if (!additionsEmpty) {
                                ArrayList additions = new ArrayList<>();
                                additions.addAll(pendingAdditions);
                                additionsList.add(additions);
                                pendingAdditions.clear();
                                if (!removalsEmpty || !movesEmpty || !changesEmpty) {
                                    Math.max(!movesEmpty ? animator.moveDuration : 0L, !changesEmpty ? animator.changeDuration : 0L);
                                    additions.get(0).getClass();
                                    throw new ClassCastException();
                                }
                                Iterator it3 = additions.iterator();
                                if (it3.hasNext()) {
                                    it3.next().getClass();
                                    throw new ClassCastException();
                                }
                                additions.clear();
                                additionsList.remove(additions);
                            }
                        }
                    }
                    return;
                }
            case 11:
                ((StaggeredGridLayoutManager) this.target).J();
                return;
            case 12:
                {
                    ScrollableView scrollableView = (ScrollableView) this.target;
                    // The runnable reference is dropped before the drawable-state refresh, so the
                    // view no longer holds this finished task.
                    scrollableView.hoverRunnable = null;
                    scrollableView.drawableStateChanged();
                    return;
                }
            case 13:
                {
                    ActionMenuView actionMenuView = ((Toolbar) this.target).h;
                    // Shows the overflow menu only when the toolbar has a menu view and that view
                    // has a presenter; otherwise nothing happens.
                    if (actionMenuView != null) {
                        OverflowMenuPresenter presenter = actionMenuView.z;
                        if (presenter != null) {
                            presenter.showMenu();
                            return;
                        }
                        return;
                    }
                    return;
                }
            case 14:
                {
                    EventChannel.EventSink headlessSink = EventBus.headlessSink;
                    if (EventBus.headlessActive) {
                        // Check again in a minute while the headless sink is alive
                        QuavirexForegroundService.mainHandler.postDelayed(this, 60000L);
                        return;
                    }
                    // Once the sink is inactive, the watchdog stops the service with a reason
                    // string and is not rescheduled.
                    QuavirexForegroundService quavirexForegroundService = (QuavirexForegroundService) this.target;
                    ServiceState serviceState = QuavirexForegroundService.state;
                    quavirexForegroundService.stopWithReason("watchdog: headless sink inactive, engine is dead");
                    return;
                }
            default:
                {
                    Object owner = ((DecoderBase) this.target).owner;
                    return;
                }
        }
    }

    public RunnableTask(DecoderBase decoderBase, int variant) {
        // Always selects code 15, the default branch.
        this.disambiguation = 15;
        this.target = decoderBase;
    }
}
