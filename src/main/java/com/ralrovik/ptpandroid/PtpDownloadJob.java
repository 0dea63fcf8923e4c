/*
 * On API 34 and above, each started job attaches the notification that PtpDownloadService builds
 * for the job's id and then keeps running. Below 34 it runs without one.
 */
package com.ralrovik.ptpandroid;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

/**
 * User-initiated job that stands in for PtpDownloadService on API 34 and above: it holds the
 * notification of its job id (9999 bulk download, 8888 connection, 7777 auto-download) and runs
 * until the session cancels the job.
 */
public class PtpDownloadJob extends JobService {
    public static short currentJobId;

    @Override
    public boolean onStartJob(JobParameters params) {
        if (Build.VERSION.SDK_INT >= 34) {
            int id = params.getJobId();
            setNotification(params, id, PtpDownloadService.buildNotification(this, id),
                    JobService.JOB_END_NOTIFICATION_POLICY_REMOVE);
        }
        // True tells the scheduler that the work continues after this returns, so the job stays
        // active until it is finished or stopped.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
