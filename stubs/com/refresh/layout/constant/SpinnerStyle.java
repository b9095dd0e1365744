// Stand-in for the pull-to-refresh library's SpinnerStyle: small working replacement, members the app calls only.
package com.refresh.layout.constant;

/** How a footer moves: Translate slides in with the content, FixedBehind stays put behind it. */
public class SpinnerStyle {
    public static final SpinnerStyle Translate = new SpinnerStyle(false);
    public static final SpinnerStyle FixedBehind = new SpinnerStyle(true);

    public final boolean fixed;

    protected SpinnerStyle(boolean fixed) {
        this.fixed = fixed;
    }
}
