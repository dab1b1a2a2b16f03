/*
 * Groups one-line static helpers, each forwarding its arguments to a single Android framework or
 * library call on the object passed first and returning that call's result unchanged. No state is
 * shared and the methods can be called in any order; all but one are named m and are told apart
 * only by their parameter types.
 */
package androidx.transition;

import android.app.Application;
import android.app.Notification;
import android.app.job.JobParameters;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.WindowManager;

import androidx.viewpager2.widget.ViewPager2;
import androidx.work.impl.background.systemjob.SystemJobService;
import androidx.work.impl.foreground.SystemForegroundService;

import com.cynovik.bikeometer.activities.MainActivity;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.analytics.AnalyticsJobService;

public final /* synthetic */ class CanvasUtils$$ExternalSyntheticApiModelOutline1 {
    public static /* synthetic */ Application m(SystemJobService systemJobService) {
        return systemJobService.getApplication();
    }

    /**
     * startForegroundService exists from Android 8.0 (API 26); the ComponentName it returns is
     * handed back to the caller as is.
     */
    public static /* synthetic */ ComponentName m(MainActivity mainActivity, Intent intent) {
        return mainActivity.startForegroundService(intent);
    }

    /**
     * Named m_2 because Java cannot overload by return type alone, and m(SystemJobService) already
     * exists returning Application.
     */
    public static /* synthetic */ Context m_2(SystemJobService systemJobService) {
        return systemJobService.getApplicationContext();
    }

    public static /* synthetic */ Context m(JobInfoSchedulerService jobInfoSchedulerService) {
        return jobInfoSchedulerService.getApplicationContext();
    }

    /**
     * Writes the field directly with whatever cutout mode the caller passes; no range check
     * happens here.
     */
    public static /* synthetic */ void m(WindowManager.LayoutParams layoutParams, int i) {
        layoutParams.layoutInDisplayCutoutMode = i;
    }

    /**
     * saveAttributeDataForStyleable is available from API 29; all six arguments pass through
     * unchanged.
     */
    public static /* synthetic */ void m(ViewPager2 viewPager2, Context context, int[] iArr, AttributeSet attributeSet, TypedArray typedArray, int i, int i2) {
        viewPager2.saveAttributeDataForStyleable(context, iArr, attributeSet, typedArray, i, i2);
    }

    /**
     * Passing true asks the job scheduler to reschedule this job; false marks it done.
     */
    public static /* synthetic */ void m(SystemJobService systemJobService, JobParameters jobParameters, boolean z) {
        systemJobService.jobFinished(jobParameters, z);
    }

    /**
     * This three-argument startForeground, whose last argument is the foreground service type,
     * exists from Android 10 (API 29).
     */
    public static /* synthetic */ void m(SystemForegroundService systemForegroundService, int i, Notification notification, int i2) {
        systemForegroundService.startForeground(i, notification, i2);
    }

    public static /* synthetic */ void m(JobInfoSchedulerService jobInfoSchedulerService, JobParameters jobParameters, boolean z) {
        jobInfoSchedulerService.jobFinished(jobParameters, z);
    }

    public static /* synthetic */ void m(AnalyticsJobService analyticsJobService, JobParameters jobParameters, boolean z) {
        analyticsJobService.jobFinished(jobParameters, z);
    }

    /**
     * stopSelfResult stops the service and returns true only when the given start id matches its
     * most recent start.
     */
    public static /* synthetic */ boolean m(AnalyticsJobService analyticsJobService, int i) {
        return analyticsJobService.stopSelfResult(i);
    }
}
