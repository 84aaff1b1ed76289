/*
 * Shows progress dialogs, alerts and toasts for one activity-like object, which is cast to Context
 * at every use, so T must be a Context. At most one progress dialog is tracked in pbar, optionally
 * with a view disabled while it is up. Every display method first calls dismiss when pbar is set,
 * so showing a new message closes the old one and re-enables its view. Callers end a progress
 * dialog with dismiss.
 */
package dev.and.txx.show.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import dev.and.common.AndroidUtils;
import dev.and.common.Logger;

public class DisplayMessageHandler<T> {

    private ProgressDialog pbar = null;
    private View curView = null;
    private T activity;

    public DisplayMessageHandler(T activity) {
        this.activity = activity;
    }

    /*
     * 提示信息对话框(通用)
     */
    public void displayMessage(String title, String message) {
        displayMessage(title, message, null);
    }

    /**
     * If no listener is given, the dialog cannot be cancelled with the back key. With a listener,
     * it is cancelable and the listener is told on cancel. Any failure to show, such as a bad
     * cast, is caught and only logged.
     */
    public void displayMessage(String title, String message, DialogInterface.OnCancelListener listener) {
        if (pbar != null) {
            dismiss();
        }

        try {
            if (listener == null) {
                pbar = ProgressDialog.show((Context) activity, title, message, true);
            } else {
                pbar = ProgressDialog.show((Context) activity, title, message, true, true, listener);
            }
            pbar.show();
        } catch (Exception ex) {

            Logger.e("displayMessageCancelable.ex=" + ex.getMessage());
        }
    }

    /*
     * 提示判断信息对话框
     */
    public boolean displayJudgeMessage(String title, String message, boolean judgeNetwork, boolean judgeGps, View view) {
        return displayJudgeMessage(title, message, judgeNetwork, judgeGps, view, null);
    }

    public boolean displayJudgeMessage(String title, String message, boolean judgeNetwork, boolean judgeGps, View view,
                                       DialogInterface.OnCancelListener listener) {
        // This dismiss runs before curView is replaced, so it re-enables the view from the
        // previous call, not the one passed in now.
        if (pbar != null) {
            dismiss();
        }
        // The view is disabled before the checks. If a check fails, the dismiss that follows
        // re-enables it at once, so it stays disabled only while the progress dialog is shown.
        curView = view;
        if (view != null) {
            view.setEnabled(false);
        }

        // The network is checked before GPS. When both are off, only the network alert appears and
        // the method returns false without showing progress.
        if (judgeNetwork && !AndroidUtils.isConnectingToInternet((Context) activity)) {
            Dialog dialog = new AlertDialog.Builder((Context) activity)
                    .setTitle("网络连接提示")
                    .setMessage("当前网络连接不可用，请手动设置连接网络！")
                    .setPositiveButton("关闭", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create();
            dialog.show();
            dismiss();
            return false;
        } else if (judgeGps && !AndroidUtils.getGpsState((Context) activity)) {
            Dialog dialog = new AlertDialog.Builder((Context) activity)
                    .setTitle("GPS使用提示")
                    .setMessage("当前GPS不可用，请手动设置打开GPS！")
                    .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create();
            dialog.show();

            dismiss();
            return false;
        } else {
            try {
                if (listener == null) {
                    pbar = ProgressDialog.show((Context) activity, title, message, true);
                } else {
                    pbar = ProgressDialog.show((Context) activity, title, message, true, true, listener);
                }
                pbar.show();
            } catch (Exception ex) {
                Logger.e("displayMessage.ex=" + ex.getMessage());

            }

            // True means both requested checks passed. It is returned even if showing the progress
            // dialog threw and was only logged.
            return true;
        }

    }

    /*
     * 消除信息对话框(通用)
     */
    public void dismiss() {

        // Each part is cleared after use, so a second call does nothing. pbar is nulled so display
        // methods know no dialog is open.
        if (pbar != null) {
            pbar.dismiss();
            pbar = null;
        }

        if (curView != null) {
            curView.setEnabled(true);
            curView = null;
        }

    }

    /**
     * 长显示向导窗口消息
     */
    public void showSmallMsgLong(String message) {
        if (pbar != null) {
            dismiss();
        }
        try {
            // The toast uses the application context, so it does not depend on the activity
            // window. A bad cast is caught and logged instead.
            Context context = ((Context) activity).getApplicationContext();

            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            Logger.e("showSmallMsgLong.ex=" + ex.getMessage());
        }
    }

    /**
     * 对话框窗口消息(通用)
     */
    public void showDlgMsg(String title, String message) {
        if (pbar != null) {
            dismiss();
        }

        // This alert is not stored in pbar, so dismiss never closes it. The empty button handler
        // relies on the default behaviour of closing the dialog. There is no try here, so a
        // non-Context T throws.
        Dialog dialog = new AlertDialog.Builder((Context) activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("关闭", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
        dialog.show();
    }

}
