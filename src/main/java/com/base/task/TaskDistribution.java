/*
 * Contract that each module's dispatcher implements to open the screen named by a path.
 */
package com.base.task;

import android.content.Context;

/**
 * 调度中心--用户Action的定向跳转
 */
public interface TaskDistribution {
    public void distribution(Context context, String activityName, Object... object);
}
