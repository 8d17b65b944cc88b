/*
 * Base for the app's screens: it draws each window edge to edge under a transparent status bar,
 * then in onStart moves an optional title bar below the status bar and wires its back icon to
 * onBackPressed. Subclasses get two modal dialog helpers, a toast helper, and empty connection
 * callbacks that they override only as needed. onStart finds the title bar by id, so it depends on
 * the subclass having set its content view during onCreate.
 */
package com.zenrelor.marggoo.base;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.kit.ble.event.ConnectEvent;
import app.kit.ble.exception.BleException;

import com.zenrelor.marggoo.R;
import com.zenrelor.marggoo.ble.listener.ConnectListener;
import com.zenrelor.marggoo.util.AppUtils;

public abstract class BaseActivity extends AppCompatActivity implements ConnectListener {

    /**
     * The window flags are set before super.onCreate, so they are already in place when a subclass
     * inflates its layout after calling super.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 布局延伸到状态栏下，状态栏使用深色图标
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //判断版本
            getWindow().setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent)); //设置状态栏颜色
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Screens with no view carrying this id skip all title handling, including the back icon.
        View titleLayout = findViewById(R.id.titleLayout);
        if (titleLayout == null) {
            return;
        }
        // The top margin is assigned rather than added to, so running this again on every onStart
        // does not stack offsets.
        AppUtils.adjustTitleLayout(this, titleLayout);
        View view = titleLayout.findViewById(R.id.title_ivBack);
        if (view != null) view.setOnClickListener(v -> onBackClick(v));
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * Shows a dialog that back presses and outside taps cannot close; only Cancel dismisses it.
     * The confirm listener is attached as given and does not dismiss, so it should close the
     * returned dialog itself. Both ints are string resource ids.
     */
    protected AlertDialog showConfirmDialog(int tittleSrc, int contentSrc, View.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_confirm, null);
        builder.setView(view);
        final AlertDialog dialog = builder.show();
        dialog.setCancelable(false);
        TextView tittle = view.findViewById(R.id.dc_tvTittle);
        TextView cancel = view.findViewById(R.id.dc_tvCancel);
        TextView sure = view.findViewById(R.id.dc_tvSure);
        TextView content = view.findViewById(R.id.dc_tvContent);
        tittle.setText(getText(tittleSrc));
        content.setText(getText(contentSrc));
        sure.setOnClickListener(listener);
        cancel.setOnClickListener(v -> dialog.dismiss());
        return dialog;
    }

    /**
     * Works like showConfirmDialog, but Confirm hands the field's current text, possibly empty, to
     * inputCallback and leaves the dialog open. With a null callback, Confirm does nothing.
     */
    protected AlertDialog showInputDialog(int tittleSrc, InputCallback inputCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_input, null);
        builder.setView(view);
        final AlertDialog dialog = builder.show();
        dialog.setCancelable(false);
        TextView tittle = view.findViewById(R.id.di_tvTittle);
        TextView cancel = view.findViewById(R.id.di_tvCancel);
        TextView sure = view.findViewById(R.id.di_tvSure);
        EditText etName = view.findViewById(R.id.di_etName);
        tittle.setText(tittleSrc);
        sure.setOnClickListener(v -> {
            if (inputCallback != null) {
                inputCallback.onInput(etName.getText().toString());
            }
        });
        cancel.setOnClickListener(v -> dialog.dismiss());
        return dialog;
    }

    /**
     * These connection callbacks do nothing here, so a subclass overrides only the ones it uses.
     */
    @Override
    public void onConnectSuccess(ConnectEvent event) {
    }

    @Override
    public void onDisconnect(boolean isActive) {
    }

    @Override
    public void onConnectFailure(BleException exception) {
    }

    public void showToast(int srcId) {
        Toast.makeText(this, srcId, Toast.LENGTH_SHORT).show();
    }
}
