/*
 * Connects a LauncherDelegate's timer text view to its onClickTimerView handler and disconnects it
 * again. The constructor looks up the required view in the source tree and installs a debouncing
 * click listener. Unbind clears that listener and both references, and throws if it is called a
 * second time.
 */
package com.qualevo.latte_ec.launcher;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qualevo.latte_ec.R;

public class LauncherDelegate_ViewBinding<T extends LauncherDelegate> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the listener it set.
   */
  private View view2131755248;

  @UiThread
  public LauncherDelegate_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_launcher_timer, "method 'onClickTimerView'");
    view2131755248 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTimerView();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131755248.setOnClickListener(null);
    view2131755248 = null;

    this.target = null;
  }
}
