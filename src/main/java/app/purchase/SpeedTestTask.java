/*
 * Download speed test run on a worker thread. It opens the URL and reads the body in 1 MiB chunks,
 * adding each chunk to the activity's downloadedBytes. It reports progress, completion and failure
 * to the activity's handler as 100, 101 and 102. The activity's durationMs is set before each 100
 * and 101 message.
 */
package app.purchase;

import android.os.Message;
import android.widget.Toast;

import com.android.free.vpn.ui.VpnSpeedActivity;
import com.v2.vpn.security.free.R;

import app.vpn.config.VpnCfgManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SpeedTestTask implements Runnable {

    public final VpnSpeedActivity activity;
    public final String url;


    public SpeedTestTask(VpnSpeedActivity activity, String url, long speed) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            VpnCfgManager.INSTANCE.logEvent("start_connect_file", "");
            conn = (HttpURLConnection) new URL(this.url).openConnection();
            // Both timeouts are 10 seconds. Redirects are not followed, so any reply other than
            // 200 just disconnects without sending a message.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(false);
            int code = conn.getResponseCode();

            //connected
            if (code == HttpURLConnection.HTTP_OK) {

                //Connected OK
                VpnCfgManager.INSTANCE.logEvent("start_download_file", "");

                // Get the InputStream for reading data
                InputStream inputStream = conn.getInputStream();
                // Read bytes to the Buffer when there is data to read
                int byteSize = 1024 * 1024;
                byte[] buffer = new byte[byteSize];
                long startTime = System.currentTimeMillis();
                long refreshTime = System.currentTimeMillis();
                long curTime;
                // The cap is 10 x 1 MiB = 10,485,760 bytes. It is compared with the activity's
                // running downloadedBytes total.
                long maxFileSize = byteSize * 10;
                while (true) {
                    // Read the bytes
                    int read = inputStream.read(buffer);
                    // At end of stream, or when the thread is interrupted, the loop closes the
                    // stream and stops without sending 101.
                    if (read != -1 && !Thread.currentThread().isInterrupted()) {
                        activity.downloadedBytes += read;
                        curTime = System.currentTimeMillis();
                        // Progress is sent only after more than 50 ms since the last send. For
                        // example, reads at 30 ms and 60 ms send one message, at 60 ms.
                        if (curTime - refreshTime > 50) {
                            Message message = new Message();
                            message.what = 100;
                            activity.durationMs = System.currentTimeMillis() - startTime;
                            activity.handler.sendMessage(message);
                            refreshTime = curTime;
                        }
                        // Reading continues until the total passes the cap. Then the final
                        // duration is recorded and 101 is sent.
                        if (activity.downloadedBytes <= maxFileSize) {
                            continue;
                        }
                        // Enough data downloaded: report the final result
                        activity.durationMs = System.currentTimeMillis() - startTime;
                        activity.handler.sendEmptyMessage(101);
                    }
                    inputStream.close();
                    break;
                }
            }

            conn.disconnect();
        } catch (Exception ex) {
            ex.printStackTrace();
            // a failed read leaves the stream and socket to the connection to close
            if (conn != null) conn.disconnect();
            // On failure the handler gets 102. The toast is posted to the UI thread, and
            // stopSpeedTest is called from this worker thread.
            activity.handler.sendEmptyMessage(102);

            VpnCfgManager.INSTANCE.logEvent("connect_file_failed", "");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, R.string.connected_failed, Toast.LENGTH_SHORT).show();
                }
            });
            activity.stopSpeedTest();
        }
    }
}
