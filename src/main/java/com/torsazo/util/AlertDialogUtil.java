package com.torsazo.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

/**
 * Shows the app's confirm dialogs. A button whose text is empty is left out; a button whose
 * listener is null just dismisses the dialog.
 */
public class AlertDialogUtil {
    private static AlertDialogUtil instance;

    private AlertDialogUtil() {
    }

    public static synchronized AlertDialogUtil getInstance() {
        if (instance == null) {
            instance = new AlertDialogUtil();
        }
        return instance;
    }

    /**
     * @param title           标题
     * @param message         内容
     * @param cancelText      取消按钮文字
     * @param confirmText     确定按钮文字
     * @param cancelListener  取消回调，null 时只关闭
     * @param confirmListener 确定回调，null 时只关闭
     * @param cancelable      返回键和点外面能否关闭
     */
    public AlertDialog showAlert(Activity activity, String title, String message,
                                 String cancelText, String confirmText,
                                 DialogInterface.OnClickListener cancelListener,
                                 DialogInterface.OnClickListener confirmListener,
                                 boolean cancelable) {
        return showAlert(activity, title, message, 0, cancelText, confirmText,
                cancelListener, confirmListener, false, cancelable);
    }

    /**
     * @param icon     标题图标资源，0 为不显示
     * @param blocking true 时点对话框外面不会关闭（返回键仍看 cancelable）
     * @param cancelable 返回键能否关闭；不 blocking 时也决定点外面能否关闭
     * @return the shown dialog, or null when the activity is gone
     */
    public AlertDialog showAlert(Activity activity, String title, String message, int icon,
                                 String cancelText, String confirmText,
                                 DialogInterface.OnClickListener cancelListener,
                                 DialogInterface.OnClickListener confirmListener,
                                 boolean blocking, boolean cancelable) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (icon != 0) {
            builder.setIcon(icon);
        }
        builder.setMessage(message);
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, orDismiss(cancelListener));
        }
        if (!TextUtils.isEmpty(confirmText)) {
            builder.setPositiveButton(confirmText, orDismiss(confirmListener));
        }
        AlertDialog dialog = builder.create();
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable && !blocking);
        dialog.show();
        return dialog;
    }

    private static DialogInterface.OnClickListener orDismiss(DialogInterface.OnClickListener listener) {
        if (listener != null) {
            return listener;
        }
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
    }
}
