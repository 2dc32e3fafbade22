/*
 * Background task that builds share text from its two arguments: the second, a newline, then the
 * first. It delivers the result to the listener on the main thread. For example, execute(link,
 * "List") yields "List\n" followed by the link.
 */
package app.shopper.core.share;

import android.os.AsyncTask;

/**
 * Joins the shared text and the document link in the background and hands the result to the
 * listener. Executed with the link first, then the text.
 */
public class ShareTask extends AsyncTask<Object, Void, String> {
    private final ShareTaskListener listener;

    public ShareTask(ShareTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Object... params) {
        return params[1] + "\n" + params[0];
    }

    @Override
    protected void onPostExecute(String text) {
        listener.onShare(text);
    }

    public interface ShareTaskListener {
        void onShare(String text);
    }
}
