package com;

import com.base.LogCtrl;

/**
 * A LogCtrl tagged with the calling class's simple name.
 */
public class LogView {
    public static LogCtrl getLog() {
        String className = new RuntimeException().getStackTrace()[1].getClassName();
        return LogCtrl.getLog(className.substring(className.lastIndexOf('.') + 1));
    }
}
