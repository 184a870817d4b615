package com.qualevo.latte_core.bottom;

import com.qualevo.latte_core.delegates.LatteDelegate;

/**
 * A bottom tab's screen.
 */
public abstract class BottomItemDelegate extends LatteDelegate {
}
