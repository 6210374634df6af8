/*
 * Downloads an APK through the system DownloadManager and opens the package installer for it once
 * the download finishes. A bound client calls startDownload through DownloadBinder, which deletes
 * any earlier copy, enqueues the request and records the download id against the target path in
 * mApkPaths; getProgress polls the manager by that id. The DOWNLOAD_COMPLETE receiver is
 * registered in onCreate and removed in onDestroy. It looks up the finished id in the same map
 * and, when a path is found, makes the file world-readable and launches the install intent. The
 * map lives only as long as this service instance.
 */
package com.torsazo.zhu.Service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.util.LongSparseArray;

import java.io.File;

public class DownloadService extends Service {
    private DownloadManager mDownloadManager;
    private DownloadFinishReceiver mReceiver;
    /**
     * Maps each id returned by enqueue to the absolute path of its file; entries are added in
     * startDownload and never removed.
     */
    private LongSparseArray<String> mApkPaths;
    private DownloadBinder mBinder = new DownloadBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        mDownloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        mApkPaths = new LongSparseArray<>();
        mReceiver = new DownloadFinishReceiver();
        // Completions are handled only between this registration and the unregister in onDestroy.
        registerReceiver(mReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    private class DownloadFinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts for downloads this instance did not start, or ones without the extra (id
            // -1), find no entry and fall through to the error log.
            long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            String apkPath = mApkPaths.get(reference);
            Log.d("DownloadFinishReceiver", String.valueOf(apkPath));
            if (apkPath != null && !apkPath.isEmpty()) {
                setPermission(apkPath);
                installNormal(context, apkPath);
            } else {
                Log.e("DownloadFinishReceiver", "apkPath is null");
            }
        }
    }

    public class DownloadBinder extends Binder {

        /**
         * 开始下载
         * @param url   apk下载地址
         * @return  下载请求唯一id
         */
        public long startDownload(String url) {
            // Removes the previous copy first, so the fixed name points to this download's file.
            clearApk(DownloadService.this, "xutaapp.apk");
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // Same directory and file name that clearApk uses, so the delete above targets exactly
            // this file.
            File apkFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "xutaapp.apk");
            request.setDestinationUri(Uri.fromFile(apkFile));
            long id = mDownloadManager.enqueue(request);
            // Recorded before returning so the completion receiver can map the id back to this
            // path.
            mApkPaths.put(id, apkFile.getAbsolutePath());
            return id;
        }

        /**
         * 获取下载进度，会查询系统download管理器运行记录
         * @param id    开始下载请求的返回值
         * @return  下载进度，0-100的整数
         */
        public int getProgress(long id) {
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
            int result = 0;
            Cursor cursor = null;
            try {
                cursor = mDownloadManager.query(query);
                // An unknown id gives an empty cursor, which leaves the result at 0.
                if (cursor != null && cursor.moveToFirst()) {
                    // Example: 2,500,000 of 10,000,000 bytes gives 2,500,000 * 1.0f / 10,000,000 =
                    // 0.25, times 100 = 25; the float math keeps integer division from truncating
                    // to 0.
                    int downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    int total = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    // The total is -1 until it is known.
                    result = total > 0 ? (int) (downloaded * 1.0f / total * 100) : 0;
                }
            } finally {
                // Closed in finally so the cursor is released even if a column lookup throws.
                if (cursor != null) cursor.close();
            }

            return result;
        }
    }

    /**
     * 清除指定apk
     * @param apkName 不带路径的apk文件名
     */
    public static File clearApk(Context context, String apkName) {
        // Builds the path even when no file exists there and returns it, so the caller gets the
        // target File either way.
        File outputFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), apkName);
        if (outputFile.exists()) {
            outputFile.delete();
        }
        return outputFile;
    }

    private static void installNormal(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the context here may be the receiver's rather than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 对目标应用临时授权该Uri所代表的文件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file = new File(apkPath);
            // 由于没有在Activity环境下启动Activity,设置下面的标签
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri apkUri = FileProvider.getUriForFile(context, "com.yunju.xunta" + ".fileProvider",
                    file);
            //Granting Temporary Permissions to a URI
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            // Below 7.0 a plain file URI is passed, so the installer must be able to read the
            // file, which setPermission arranges beforehand.
            intent.setDataAndType(Uri.fromFile(new File(apkPath)),
                    "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    /**
     * 修改文件权限
     * @param filePath 要修改文件的路径
     */
    public static void setPermission(String filePath){
        File file = new File(filePath);
        // ownerOnly false makes the file readable by every app, including the installer; a failure
        // is only logged and the install still proceeds.
        if (!file.setReadable(true, false)) {
            Log.e("DownloadService", "setReadable failed: " + filePath);
        }
    }
}
