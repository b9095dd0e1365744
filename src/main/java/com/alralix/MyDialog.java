/*
 * Shows one shared loading dialog at a time through static state in showUploading. Each show
 * overload builds a fresh dialog (optionally with custom colors), shows it, and starts an
 * AsyncTask that sleeps for the given milliseconds, then closes the dialog and, in the callback
 * overloads, calls onFinshMyDialog. close clears boolTishi and dismisses. The timer acts only
 * while the dialog still shows and boolTishi is true, so an earlier close turns it into a no-op.
 * Uploading and showUploading() give an instance-style wrapper over the same static state.
 */
package com.alralix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;

import com.module.view.R;

public class MyDialog {
    public static String TAG="Dialog-->";
    private static AlertDialog.Builder builder;
    private static AlertDialog customDialog;

    //等待提示框
    public static class showUploading {
        private showUploading() {}

        private static Dialog dialog;
        /**
         * True from a show until close. Timers read it to know whether their dialog is still
         * wanted, and getBoolTishi exposes it.
         */
        public static boolean boolTishi = false;
        /**
         * Only the latest timer is kept; each show cancels the earlier timer, so it cannot close
         * the newer dialog.
         */
        public static AsyncTask<Void, Void, Void> thread;

        /**
         * timer is in milliseconds, since it goes to Thread.sleep; 3000 keeps the dialog up for
         * three seconds unless it is closed first. A null context returns without touching any
         * earlier dialog.
         */
        public static void show(Context context, final int timer) {

            if (context == null) {
                return;
            }

            init(context);
            dialog.show();
            boolTishi = true;
            thread = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    try {
                        // The sleep runs off the UI thread. cancel(true) from init or close can
                        // interrupt it, and a cancelled AsyncTask gets onCancelled instead of
                        // onPostExecute.
                        Thread.sleep(timer);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    // onPostExecute runs on the main thread, so dismissing here is done on the UI
                    // thread.
                    if (dialog.isShowing() && boolTishi) {
                        close();
                    }
                }
            };
            thread.execute();
        }

        /**
         * The callback fires only when the timer itself closes the dialog; a close() call or the
         * back key beforehand means it never runs.
         */
        public static void show(Context context, final int time, final onFinshCallBack onCallback) {

            if (context == null) {
                return;
            }

            init(context);
            dialog.show();
            boolTishi = true;
            thread = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    try {
                        Thread.sleep(time);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    if (dialog.isShowing() && boolTishi) {
                        close();
                        onCallback.onFinshMyDialog();
                    }
                }
            };
            thread.execute();
        }

        /**
         * bg_color and tint_color are color values, not resource ids, because they go straight to
         * setCardBackgroundColor and ColorStateList.valueOf.
         */
        public static void show(Context context, final int time, int bg_color, int tint_color, final onFinshCallBack onCallback) {
            if (context == null) {
                return;
            }

            init(context, bg_color, tint_color);
            dialog.show();
            boolTishi = true;
            thread = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    try {
                        Thread.sleep(time);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    if (dialog.isShowing() && boolTishi) {
                        close();
                        onCallback.onFinshMyDialog();
                    }
                }
            };
            thread.execute();
        }

        public static void show(Context context, final int time, int bg_color, int tint_color) {
            if (context == null) {
                return;
            }

            init(context, bg_color, tint_color);
            dialog.show();
            boolTishi = true;
            thread = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    try {
                        Thread.sleep(time);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    if (dialog.isShowing() && boolTishi) {
                        close();
                    }
                }
            };
            thread.execute();
        }

        private static void init(Context context, int bg_color, int tint_color) {
            // The previous dialog is dismissed before being replaced, so only one loading view
            // stays on screen, and its timer is cancelled so it cannot close the new one.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
            if (thread != null) {
                thread.cancel(true);
            }

            if (context == null) {
                return;
            }

            dialog = new Dialog(context, R.style.mDialog);
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.mydialog_loading, null);
            dialog.addContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The back key dismisses directly rather than cancelling; boolTishi stays true, but
            // the later timer sees that the dialog is not showing and does nothing. Every key is
            // consumed.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                        dialog.dismiss();
                    return true;
                }
            });
            dialog.setCancelable(false);
            CardView bg = view.findViewById(R.id.myDialog_bg);
            // These override the card background and progress tint from the layout with the
            // caller's colors.
            bg.setCardBackgroundColor(bg_color);
            ProgressBar pBar = view.findViewById(R.id.myDialog_pBar);
            pBar.setIndeterminateTintList(ColorStateList.valueOf(tint_color));
        }

        /**
         * Same steps as the colored init, but the layout's own colors are kept.
         */
        private static void init(Context context) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
            if (thread != null) {
                thread.cancel(true);
            }

            if (context == null) {
                return;
            }

            dialog = new Dialog(context, R.style.mDialog);
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.mydialog_loading, null);
            dialog.addContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                        dialog.dismiss();
                    return true;
                }
            });
            dialog.setCancelable(false);
        }

        public static void close() {
            // The flag is cleared even when nothing is showing; the timer is cancelled only if a
            // dialog was actually dismissed.
            boolTishi = false;
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                if (thread != null) {
                    thread.cancel(true);
                }
            }
        }
    }

    /** Instance form for Kotlin callers writing MyDialog.showUploading().show(...): hands on to the static one. */
    public static Uploading showUploading() { return new Uploading(); }

    /**
     * Each method forwards to the static class, so every wrapper drives the same single dialog.
     * The colored overloads are not offered here.
     */
    public static class Uploading {
        public void show(Context context, int time) { showUploading.show(context, time); }
        public void show(Context context, int time, onFinshCallBack onCallback) { showUploading.show(context, time, onCallback); }
        public void close() { showUploading.close(); }
        public boolean getBoolTishi() { return showUploading.boolTishi; }
    }

    /**
     * Called once after a timed close in the callback overloads.
     */
    public interface onFinshCallBack {
        void onFinshMyDialog();
    }
}
