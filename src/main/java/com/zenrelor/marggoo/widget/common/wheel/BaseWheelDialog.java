/*
 * Builds the wheel layout in the constructor and routes its buttons and the dialog's show and
 * dismiss events into abstract hooks, so subclasses only fill the wheels and react. The hooks run
 * as onCreate on the first show, onShow on every show, onCancel or onConfirm from the buttons, and
 * onDismiss on dismissal. Neither button dismisses the dialog here; that is left to the hooks.
 */
package com.zenrelor.marggoo.widget.common.wheel;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenrelor.marggoo.R;
import com.zenrelor.marggoo.widget.common.dialog.BaseDialog;
import com.zenrelor.marggoo.widget.dialog.wheel.view.WheelView;

/**
 * Bottom dialog with one or two wheels, each with a label, and cancel and confirm. The views exist
 * once the constructor returns.
 */
public abstract class BaseWheelDialog extends BaseDialog {

    public enum WheelMode {ONE, TWO}

    protected WheelView firstWheel;
    protected WheelView secondWheel;
    protected TextView firstLabel;
    protected TextView secondLabel;

    public BaseWheelDialog(Context context) {
        super(context);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_wheel, null);
        setDialogView(view);
        firstWheel = view.findViewById(R.id.dw_firstWheel);
        secondWheel = view.findViewById(R.id.dw_secondWheel);
        firstLabel = view.findViewById(R.id.dw_firstLabel);
        secondLabel = view.findViewById(R.id.dw_secondLabel);
        view.findViewById(R.id.dw_tvCancel).setOnClickListener(v -> onCancel());
        view.findViewById(R.id.dw_tvConfirm).setOnClickListener(v -> onConfirm());
        // These are the dialog's only show and dismiss listeners, so a later setOnShowListener or
        // setOnDismissListener call replaces the hooks.
        setOnShowListener(dialog -> onShow());
        setOnDismissListener(dialog -> onDismiss());
    }

    /** ONE hides the second wheel and its label. */
    public void setWheelMode(WheelMode mode) {
        // Only ONE hides them; TWO makes the second wheel and its label visible again.
        int visibility = mode == WheelMode.ONE ? View.GONE : View.VISIBLE;
        secondWheel.setVisibility(visibility);
        secondLabel.setVisibility(visibility);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs the subclass hook after the platform's onCreate, once per dialog, when it is first
        // shown.
        onCreate();
    }

    protected abstract void onCreate();

    protected abstract void onShow();

    protected abstract void onDismiss();

    /** Cancel was pressed. */
    protected abstract void onCancel();

    /** Confirm was pressed. */
    protected abstract void onConfirm();
}
