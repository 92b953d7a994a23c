/*
 * A Runnable that restarts the given widget's download through DownloadCtaWidget.startDownload.
 */
package axis.android.sdk.app.downloads.ui;

class DownloadRetryTask implements Runnable {
    final DownloadCtaWidget widget;

    DownloadRetryTask(DownloadCtaWidget widget) {
        this.widget = widget;
    }

    @Override
    public void run() {
        DownloadCtaWidget.startDownload(widget);
    }
}
