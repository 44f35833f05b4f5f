/*
 * Runs handleCommand on a new thread and starts a two-second Timer. If the thread is still alive
 * when the timer fires, errorCode becomes -1, the thread is interrupted and the listener is
 * notified. Each execute creates a fresh thread and timer.
 */
package com.telriza.nswitch.sdk;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

abstract class ThreadCommand {
  public interface OnCommandCompletedListener {
    public void onCommandCompleted(ThreadCommand command);
  }

  /**
   * Held weakly, so a listener that has been collected is skipped silently by fire.
   */
  protected WeakReference<OnCommandCompletedListener> onCommandCompletedListener = null;
  private TimerTask task = null;
  private Timer timer = null;
  protected int errorCode = 0;
  protected Thread thread = null;

  /**
   * Only valid after execute, since the thread is created there. Interrupting only requests a
   * stop, and handleCommand has to notice it.
   */
  public void cancel() {
    thread.interrupt();
  }

  public void execute() {
    thread = new Thread(new Runnable() {
      @Override
      public void run() {
        handleCommand();
      }
    });
    final Timer taskTimer = new Timer();
    task = new TimerTask() {
      @Override
      public void run() {
        if (thread.isAlive()) {
          errorCode = -1;
          ThreadCommand.this.cancel();
          fire();
        }
        // The timer is cancelled in both cases so its background thread ends after this single
        // check.
        taskTimer.cancel();
      }
    };
    timer = taskTimer;

    thread.start();
    timer.schedule(task, 2000);
  }

  public void fire() {
    OnCommandCompletedListener listener = null;
    if (onCommandCompletedListener != null) {
      listener = onCommandCompletedListener.get();
      if (listener != null) listener.onCommandCompleted(this);
    }
  }

  public int getErrorCode() {
    return errorCode;
  }

  public void setOnCommandResult(OnCommandCompletedListener listener) {
    onCommandCompletedListener = new WeakReference<OnCommandCompletedListener>(listener);
  }

  public abstract void handleCommand();
}
